/*
 * Queues Android runtime-permission requests for one activity and takes each through a sequence of
 * up to three dialogs plus the system prompt. GetPermission enqueues a request, and _GetPermission
 * makes it the single current request and shows its first dialog, whose confirm button sends the
 * system request. The answer is only handled when the static OnRequestPermissionsResult() is
 * called. That call re-checks every live instance's current request: a grant is reported, a first
 * denial leads to a rationale or settings dialog, and a later answer is final. Critical requests
 * restore their first-answer state on confirm, so further denials keep returning to a follow-up
 * dialog. Outcomes go to a static callback shared by all instances, and also to native code for
 * requests flagged as native.
 */
package com.fennolor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

public class ZLPermission {
    /**
     * Receives each reported outcome; the single registered callback is shared by every
     * ZLPermission instance.
     */
    public static interface PermissionCallback{
        public void onResult(String permissionStr, boolean isGranted);
    }

    /**
     * Holds the four texts of one dialog; a null or empty cancel text leaves that dialog with only
     * a confirm button.
     */
    public static class AlterDialogStr {
        private String m_Title = null;
        private String m_Content = null;
        private String m_ConfirmButtonStr = null;
        private String m_CancelButtonStr = null;

        public AlterDialogStr(String title, String content, String confirmButtonStr, String cancelButtonStr) {
            m_Title = title;
            m_Content = content;
            m_ConfirmButtonStr = confirmButtonStr;
            m_CancelButtonStr = cancelButtonStr;
        }

        public final String GetTitle() {
            return m_Title;
        }

        public final String GetContent() {
            return m_Content;
        }

        public final String GetConfirmButtonStr() {
            return m_ConfirmButtonStr;
        }

        public final String GetCancelButtonStr() {
            return m_CancelButtonStr;
        }
    }

    /**
     * One queued request. Its dialog list is read by index: 0 before the first system prompt, 1
     * after a denial when the system would no longer prompt (offers app settings), 2 after a
     * denial when it still would (asks again).
     */
    private class OneRequest {
        private boolean m_IsNativeReq = true;
        /**
         * True while the next system answer counts as the first one, so a denial can still lead to
         * a follow-up dialog; false once a follow-up has been shown, so the next answer is
         * reported as final.
         */
        private boolean m_IsFirstReq = false;
        private String m_PermissionStr = null;
        private boolean m_IsCritical = false;
        private List<AlterDialogStr> m_AlterDialogStrList = null;

        public OneRequest(boolean isNativeReq, String permissionStr, boolean isCritical, List<AlterDialogStr> alterDialogStrList) {
            m_IsNativeReq = isNativeReq;
            m_PermissionStr = permissionStr;
            m_IsCritical = isCritical;
            m_AlterDialogStrList = alterDialogStrList;
        }

        public final boolean IsNativeReq() {
            return m_IsNativeReq;
        }

        public final boolean IsFirstReq() {
            return m_IsFirstReq;
        }

        public void SetFirstReq(boolean isFirstReq) {
            m_IsFirstReq = isFirstReq;
        }

        public final String GetPermissionStr() {
            return m_PermissionStr;
        }

        public final boolean IsCritical() {
            return m_IsCritical;
        }

        /**
         * Returns null past the end, e.g. index 2 on a two-entry list, which
         * OnRequestPermissionsResultInner takes to mean no follow-up dialog for that case.
         */
        public final AlterDialogStr GetAlterDialogStr(int index) {
            return index >= m_AlterDialogStrList.size() ? null : m_AlterDialogStrList.get(index);
        }
    }

    /**
     * Request code sent with every system request; the answer is read by re-checking the
     * permission, not by matching this code.
     */
    private static final int MY_PERMISSIONS_REQUEST = 0x19a;
    /**
     * Weak keys let instances be collected without explicit removal; the Boolean values are only
     * stored, never read.
     */
    private static WeakHashMap<ZLPermission, Boolean> m_instanceMap = new WeakHashMap<ZLPermission, Boolean>();
    private static PermissionCallback m_permissionCallBack = null;

    private Activity m_Activity = null;
    /**
     * Pending requests in arrival order; m_CurrRequest is the one whose dialog or system prompt is
     * active, and while it is non-null nothing is dequeued.
     */
    private Queue<OneRequest> requestQueue = new LinkedList<OneRequest>();
    private OneRequest m_CurrRequest = null;

    public ZLPermission(Activity activity) {
        m_Activity = activity;
        // Registration is what lets the static OnRequestPermissionsResult() reach this instance.
        m_instanceMap.put(this, true);
    }

    public static void SetPermissionCallback(PermissionCallback callback) {
        m_permissionCallBack = callback;
    }

    /**
     * Confirm sends the system request, whose answer arrives through OnRequestPermissionsResult();
     * cancel reports a denial at once and starts the next queued request.
     */
    private void _RequestPermissons(final boolean isNativeReq, final String permissionStr, final boolean isCritical, String title, String content, String confirmButtonStr, String cancelButtonStr) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                m_Activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle(title);
        dialog.setMessage(content);

        dialog.setPositiveButton(confirmButtonStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For a critical request this restores first-answer state, so another denial again
                // leads to a follow-up dialog; a non-critical request keeps its flag, which is
                // false after a follow-up, so its next answer is final.
                if (isCritical) {
                    m_CurrRequest.SetFirstReq(true);
                }
                _RealRequestPermissons(permissionStr);
            }
        });
        // Without a cancel text the dialog can only be confirmed, so the user cannot decline at
        // this step.
        if (cancelButtonStr != null && !cancelButtonStr.isEmpty()) {
            dialog.setNegativeButton(cancelButtonStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    if (isCritical) {
                        m_CurrRequest.SetFirstReq(true);
                    }
                    if (isNativeReq){
                        OnRequestPermissionsResult(false, permissionStr);
                    }
                    if (m_permissionCallBack != null){
                        m_permissionCallBack.onResult(permissionStr,false);
                    }
                    // Clearing the current request frees the slot so _GetPermission can start the
                    // next queued one.
                    m_CurrRequest = null;
                    _GetPermission();
                }
            });
        }

        // The dialog cannot be dismissed by back or an outside touch, so the request always ends
        // through a button handler; a silent dismissal would leave m_CurrRequest set and block the
        // queue.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void _RealRequestPermissons(final String permissionStr) {
        // The system request is issued on the UI thread.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat
                        .requestPermissions(
                                m_Activity,
                                new String[] { permissionStr },
                                MY_PERMISSIONS_REQUEST);
            }
        });
    }

    /**
     * Returns -1 when a request is active, otherwise 0, including when the queue is empty and
     * nothing starts.
     */
    private int _GetPermission() {
        int ret = 0;
        // Only one request is shown at a time; a caller gets -1 while another is active, and its
        // request stays queued until the active one ends and frees the slot.
        if (m_CurrRequest != null) {
            String permissionStr = m_CurrRequest.GetPermissionStr();
            System.out.println("Wait currRequest to finish  " + permissionStr);
            return -1;
        }
        OneRequest request = requestQueue.poll();
        if (request != null) {
            m_CurrRequest = request;
            // A freshly started request always begins in first-answer state.
            request.SetFirstReq(true);
            // Precondition: the list's first entry is the dialog shown before the system prompt.
            AlterDialogStr alterDialogStr = request.GetAlterDialogStr(0);
            _RequestPermissons(request.IsNativeReq(), request.GetPermissionStr(), request.IsCritical(), alterDialogStr.GetTitle(), alterDialogStr.GetContent(), alterDialogStr.GetConfirmButtonStr(), alterDialogStr.GetCancelButtonStr());
        }
        return ret;
    }

    /**
     * Opens this app's page in system settings, where a permission can still be granted after the
     * system stops prompting.
     */
    public void GetAppDetailSettingIntent() {
        Context context = m_Activity.getApplicationContext();
        Intent localIntent = new Intent();
        // Required because the activity is started from the application context rather than from
        // an activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above use the standard app-details action with a package URI; API 8 and below
        // open the legacy settings screen directly, passing the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * Returns false when no activity is set. Called after a denial, false means the system will no
     * longer show its prompt, true means it can ask again.
     */
    public boolean ShouldShowRequestPermissionRationale(String permissionStr){
        if (m_Activity != null){
            return ActivityCompat.shouldShowRequestPermissionRationale(m_Activity, permissionStr);
        }
        return false;
    }

    /**
     * Returns whether the permission is granted now, or false if the package lookup or a check
     * throws.
     */
    public boolean CheckSelfPermission(String permissionStr) {
        Context context = m_Activity.getApplicationContext();
        try
        {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = pinfo.applicationInfo.targetSdkVersion;
            boolean isHasPermission = false;

            // Below API 23 permissions are granted at install, so the result is true. On 23+ a
            // target of 23+ uses the plain check; an older target uses PermissionChecker, which
            // also consults app-ops, since the plain check reports granted for legacy apps even
            // after the user revokes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    isHasPermission = ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED;
                }
                else {
                    isHasPermission = PermissionChecker.checkSelfPermission(context, permissionStr) == PermissionChecker.PERMISSION_GRANTED;
                }
            }
            else {
                isHasPermission = true;
            }
            return isHasPermission;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the list in index order, so reqAlterDlg is entry 0, noPermissionAlterDlg entry 1
     * (settings case) and forbidPermissionAlterDlg entry 2 (ask-again case).
     */
    public int GetPermission(boolean isNativeReq, String permissionStr, boolean isCritical, AlterDialogStr reqAlterDlg, AlterDialogStr noPermissionAlterDlg, AlterDialogStr forbidPermissionAlterDlg){
        List<AlterDialogStr> alterDialogStrList = new ArrayList<AlterDialogStr>();
        alterDialogStrList.add(reqAlterDlg);
        alterDialogStrList.add(noPermissionAlterDlg);
        alterDialogStrList.add(forbidPermissionAlterDlg);
        return GetPermission(isNativeReq, permissionStr, isCritical, alterDialogStrList);
    }

    /**
     * Enqueues and tries to start the head of the queue. Returns -1 when the request waits behind
     * an active one, else 0; the outcome arrives later through the callback and, for native
     * requests, the native method.
     */
    public int GetPermission(boolean isNativeReq, String permissionStr, boolean isCritical, List<AlterDialogStr> alterDialogStrList) {
        int ret = 0;
        OneRequest request = new OneRequest(isNativeReq, permissionStr, isCritical, alterDialogStrList);
        requestQueue.offer(request);
        ret = _GetPermission();
        return ret;
    }

    /**
     * Same as above with isCritical false.
     */
    public int GetPermission(boolean isNativeReq, String permissionStr, List<AlterDialogStr> alterDialogStrList) {
        return GetPermission(isNativeReq, permissionStr, false, alterDialogStrList);
    }

    public void ShowAppDetailSettingAlterDialog(final boolean isNativeReq, final String permissionStr, String title, String content, String confirmButtonStr, String cancelButtonStr) {
        ShowAppDetailSettingAlterDialogInner(isNativeReq, permissionStr, false, title, content, confirmButtonStr, cancelButtonStr);
    }

    /**
     * Dialog for a denial the system will no longer prompt for. Confirm opens settings and reports
     * a denial right away; a non-critical request also ends there.
     */
    private void ShowAppDetailSettingAlterDialogInner(final boolean isNativeReq, final String permissionStr, final boolean isCritical, String title, String content, String confirmButtonStr, String cancelButtonStr) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                m_Activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle(title);
        dialog.setMessage(content);

        dialog.setPositiveButton(confirmButtonStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A critical request stays current in first-answer state, so _GetPermission below
                // returns -1 and the request is re-checked the next time
                // OnRequestPermissionsResult() runs.
                if (isCritical) {
                    m_CurrRequest.SetFirstReq(true);
                }
                else{
                    m_CurrRequest = null;
                }
                // The denial is reported regardless of what the user then does in settings.
                GetAppDetailSettingIntent();
                if (isNativeReq) {
                    OnRequestPermissionsResult(false, permissionStr);
                }
                if (m_permissionCallBack != null) {
                    m_permissionCallBack.onResult(permissionStr, false);
                }
                _GetPermission();
            }
        });
        if (cancelButtonStr != null && !cancelButtonStr.isEmpty()) {
            dialog.setNegativeButton(cancelButtonStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    if (isNativeReq) {
                        OnRequestPermissionsResult(false, permissionStr);
                    }
                    if (m_permissionCallBack != null) {
                        m_permissionCallBack.onResult(permissionStr, false);
                    }
                    // A declined critical request is not cleared; it stays current, blocking the
                    // queue, until OnRequestPermissionsResult() runs again and re-checks it as a
                    // first answer.
                    if (isCritical){
                        m_CurrRequest.SetFirstReq(true);
                    }
                    else{
                        m_CurrRequest = null;
                        _GetPermission();
                    }
                }
            });
        }

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Entry point for the system's answer, to be called once a permission request completes; it
     * advances the current request of every live instance, and instances with nothing active just
     * try to start their next queued request.
     */
    public static void OnRequestPermissionsResult() {
        Set<ZLPermission> keys = m_instanceMap.keySet();
        for (ZLPermission key : keys) {
            if (key != null) {
                key.OnRequestPermissionsResultInner();
            }
        }
    }

    /**
     * Example, non-critical: a first denial while a rationale should be shown sets the flag false
     * and shows entry 2; confirming asks again, and that second answer takes the early branch and
     * is reported as final, granted or not.
     */
    private void OnRequestPermissionsResultInner() {
        if (m_CurrRequest != null) {
            String permissionStr = m_CurrRequest.GetPermissionStr();
            Log.i("ZLUtility", "OnRequestPermissionsResult: " + permissionStr + " " + m_CurrRequest.IsFirstReq());
            if (!m_CurrRequest.IsFirstReq()) {
                // 以前弹过该权限的通知框
                boolean isHasPermission = CheckSelfPermission(permissionStr);
                if (m_CurrRequest.IsNativeReq()) {
                    OnRequestPermissionsResult(isHasPermission, permissionStr);
                }
                if (m_permissionCallBack != null) {
                    m_permissionCallBack.onResult(permissionStr,isHasPermission);
                }
                m_CurrRequest = null;
                _GetPermission();
                return;
            }

            // 之前没有请求过该权限显示的通知框，直接判断是否有该权限
            if (CheckSelfPermission(permissionStr)) {
                if (m_CurrRequest.IsNativeReq()) {
                    OnRequestPermissionsResult(true, permissionStr);
                }
                if (m_permissionCallBack != null) {
                    m_permissionCallBack.onResult(permissionStr,true);
                }
                m_CurrRequest = null;
                _GetPermission();
                return;
            }

            // A follow-up dialog is shown from here: entry 2 when the system would still prompt
            // again, entry 1 when it would not.
            m_CurrRequest.SetFirstReq(false);
            // A list without the follow-up dialog for this case makes the denial final, and the
            // early branch above reports it.
            if (m_CurrRequest.GetAlterDialogStr(ShouldShowRequestPermissionRationale(permissionStr) ? 2 : 1) == null) {
                OnRequestPermissionsResultInner();
                return;
            }
            if (!ShouldShowRequestPermissionRationale(permissionStr)) {
                // 点击了设置到禁止权限
                AlterDialogStr alterDialogStr = m_CurrRequest.GetAlterDialogStr(1);
                // The settings dialog inherits the request's critical flag, which decides whether
                // its buttons end the request.
                ShowAppDetailSettingAlterDialogInner(m_CurrRequest.IsNativeReq(), permissionStr, m_CurrRequest.IsCritical(), alterDialogStr.GetTitle(), alterDialogStr.GetContent(), alterDialogStr.GetConfirmButtonStr(), alterDialogStr.GetCancelButtonStr());
            } else {
                // 第一次点击到禁止权限
                AlterDialogStr alterDialogStr = m_CurrRequest.GetAlterDialogStr(2);
                // Confirming this dialog sends a second system request for the same permission.
                _RequestPermissons(m_CurrRequest.IsNativeReq(), permissionStr, m_CurrRequest.IsCritical(), alterDialogStr.GetTitle(), alterDialogStr.GetContent(), alterDialogStr.GetConfirmButtonStr(), alterDialogStr.GetCancelButtonStr());
            }
        }
        // Reached with no current request, or after a follow-up dialog was shown, in which case
        // this returns -1 and starts nothing.
        _GetPermission();
    }

    /**
     * Implemented in native code; every call in this class passes a request's outcome, and only
     * when that request's native flag is set.
     */
    public static native void OnRequestPermissionsResult(boolean isHasPermission, String permissionStr);
}
