/*
 * Lets an activity save a bitmap as a PNG into the public DCIM/Camera folder and start the system
 * camera or gallery to obtain an image. getImage offers both choices in a dialog;
 * getImageWithCamera and getImageWithAlbum set a busy flag so only one request is started, then
 * launch the intent on the UI thread with request code GETIAMGE_WITH_CAMERA or
 * GETIAMGE_WITH_ALBUM. Results arrive in the caller's onActivityResult, where getImageUri gives
 * the camera output Uri. Until reSetGetImage clears the flag and Uri, further requests are
 * rejected; checkNeedReSetGetImage does so on every fifth call. All callers share one singleton
 * plus static fields, so they share one busy flag and one Uri.
 */
package com.fennolor.sdk.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZLPhotoUtils {
    private static final String TAG = ZLPhotoUtils.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult, so the caller's onActivityResult can tell
     * which flow returned.
     */
    public static final int GETIAMGE_WITH_CAMERA = 10000;// 通过相机获取图片
    public static final int GETIAMGE_WITH_ALBUM = 10001;// 通过相册获取图片

    // 类实例
    private static ZLPhotoUtils instance = null;
    /**
     * Static and shared by all callers; set when a camera capture starts and cleared by
     * reSetGetImage, while the album flow never sets it.
     */
    private static Uri imageUri = null;// 拍照后得到的地址文件
    /**
     * Counts checkNeedReSetGetImage calls across all callers; it is static while TRY_TIMES is a
     * per-instance constant.
     */
    private static int reSetTimes = 0;

    /**
     * Public, non-final message strings passed to onFail or written to the log, so callers can
     * compare the text they receive.
     */
    public static String SAVEIMAGE_GET_PERMISSION_ERROR = "save image get permission error!";
    public static String SAVEIMAGE_ERROR = "save image error!";
    public static String SAVEIMAGE_PARAMS_ERROR = "save image params error!";
    public static String GETIMAGE_ACTIVITY_ERROR = "get image activity error!";
    public static String GETIMAGE_PARAMS_ERROR = "get image params error!";
    public static String GETIMAGE_STATE_ERROR = "get image state error!";
    public static String INTENT_GETIAMGE_TYPE_NAME = "get_image_type";    // 自定义意图传参key

    // 弹窗相关
    private static String GET_IAMGE_CAMERA_STR = "拍摄照片";
    private static String GET_IAMGE_ALBUM_STR = "相册导入";

    private final int TRY_TIMES = 5;// 尝试次数

    // 是否正在取图片
    private boolean _getImage = false;

    public interface ZLSaveImageCallBack {
        void onSuccess();

        void onFail(String error);
    }

    /**
     * Locks the class, so concurrent first calls still create a single instance.
     */
    public static ZLPhotoUtils getInstance() {
        synchronized (ZLPhotoUtils.class) {
            if (instance == null) instance = new ZLPhotoUtils();
            return instance;
        }
    }

    public boolean isGetImage() {
        return _getImage;
    }

    public void setGetImage(boolean isGetImage) {
        _getImage = isGetImage;
    }


    /**
     * 保存图片到相册里,通过不同的页面来设置
     *
     * @param mActivity            页面
     * @param bitmap               图片对象
     * @param imageName            图片名称
     * @param zlSaveImageCallBack  回调
     */
    public synchronized void saveBitmaptoAlbum(final Activity mActivity, final Bitmap bitmap, final String imageName, final ZLSaveImageCallBack zlSaveImageCallBack) {
        // A null activity, bitmap or callback fails at once, and the callback hears of it only
        // when it exists; imageName may be null or empty.
        if (mActivity == null || bitmap == null || zlSaveImageCallBack == null) {
            Log.e(TAG, "saveBitmaptoAlbum error!  :" + SAVEIMAGE_PARAMS_ERROR);
            if (zlSaveImageCallBack != null) {
                zlSaveImageCallBack.onFail(SAVEIMAGE_PARAMS_ERROR);
            }
            return;
        }
        // 跳转主线程
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String localPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
                    File file = new File(localPath);
                    // mkdir creates only the last folder level and its result is not checked; a
                    // folder that still does not exist surfaces as an IOException from
                    // FileOutputStream and is reported as SAVEIMAGE_ERROR.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String fileName = "";
                    // "photo" gives photo.png, and an existing file of that name is overwritten;
                    // without a name the millisecond clock is used, e.g. 12345 gives 12345.png.
                    if (imageName != null && !TextUtils.isEmpty(imageName)) {
                        fileName = imageName + ".png";
                    } else {
                        fileName = String.valueOf(System.currentTimeMillis()) + ".png";
                    }
                    file = new File(file, fileName);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    boolean success;
                    try {
                        // PNG is lossless, so Android ignores the quality value 80.
                        success = bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                        outputStream.flush();
                    } finally {
                        // The stream is closed even when compress or flush throws.
                        outputStream.close();
                    }
                    Uri uri = Uri.fromFile(file);
                    // The media scan broadcast lets gallery apps list the file; it is sent before
                    // the result is reported, whether or not compress succeeded.
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    if (success) {
                        zlSaveImageCallBack.onSuccess();
                    } else {
                        zlSaveImageCallBack.onFail(SAVEIMAGE_ERROR);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    zlSaveImageCallBack.onFail(SAVEIMAGE_ERROR);
                }
            }
        });

    }


    public void getImage(final Activity mActivity) {
        // No callback exists in this flow, so a null activity is only logged.
        if (mActivity == null){
            Log.e(TAG, "getImage error!  :" + GETIMAGE_PARAMS_ERROR);
            return;
        }
        String[] optionItems = { GET_IAMGE_CAMERA_STR,GET_IAMGE_ALBUM_STR };
        new AlertDialog.Builder(mActivity).setItems(optionItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // which is the tapped index into optionItems: 0 is camera, 1 is album, and any
                    // other value does nothing.
                    switch (which) {
                        case 0: // 拍摄照片
                            getImageWithCamera(mActivity);
                            break;
                        case 1: // 相册导入
                            getImageWithAlbum(mActivity);
                            break;
                        default:
                            break;
                    }
                }
        }).show();

    }

    /**
     * 通过相机获取图片【异步】
     */
    public synchronized void getImageWithCamera(final Activity activity) {
        // While an earlier request is still marked busy, this call only logs and no result ever
        // arrives for it.
        if (isGetImage()) {
            Log.e(TAG, "getImageWithCamera error!  :" + GETIMAGE_STATE_ERROR);
            return;
        }
        // The flag is set before the UI-thread runnable runs, so a second call in between is
        // rejected too.
        setGetImage(true);
        onStartGetImageWithCamera(activity);
    }

    /**
     * 通过相机获取图片(回调是或否均交给 onActivityResult() 接收)
     * @param mActivity   页面
     */
    private void onStartGetImageWithCamera(final Activity mActivity) {
        // 跳转主线程
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String localPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                            + "/Camera";
                    // The name uses whole seconds, e.g. a clock of 1700000000123 ms gives
                    // zl_Camera_1700000000.jpg, so two captures in the same second get the same
                    // path.
                    String MIDFILE_mImageFileLocation = localPath
                            + "/zl_Camera_"
                            + System.currentTimeMillis()/ 1000 +".jpg";
                    File dir = new File(localPath);
                    if(!dir.exists()){
                        dir.mkdir();
                    }
                    File cameraFile = new File(MIDFILE_mImageFileLocation);
                    Intent contentSelectionIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentSelectionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
                        imageUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        contentSelectionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imageUri = Uri.fromFile(cameraFile);
                    }
                    if (contentSelectionIntent == null) {
                        Log.e(TAG, "contentSelectionIntent is null get image error!");
                    } else {
                        contentSelectionIntent.putExtra("orientation", 0);
                        // The camera app writes the full image to imageUri, which onActivityResult
                        // reads back through getImageUri.
                        contentSelectionIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                imageUri);
                        mActivity.startActivityForResult(contentSelectionIntent, GETIAMGE_WITH_CAMERA);
                    }

                } catch (Exception e) {
                    // Any failure before launch, such as no activity handling the intent, clears
                    // the busy flag and Uri so a new request can start; the log shows the request
                    // code.
                    e.printStackTrace();
                    Log.e(TAG, "onStartGetImageWithCamera error!  :"
                            + GETIAMGE_WITH_CAMERA);
                    reSetGetImage();
                }
            }
        });
    }

    /**
     * 通过相册获取图片【异步】
     */
    public synchronized void getImageWithAlbum(final Activity activity) {
        if (isGetImage()) {
            Log.e(TAG, "getImageWithAlbum error!  :" + GETIMAGE_STATE_ERROR);
            return;
        }
        setGetImage(true);
        onStartGetImageWithAlbum(activity);
    }

    /**
     * 通过相册获取图片(回调是或否均交给 onActivityResult() 接收)
     * @param mActivity   页面
     */
    private void onStartGetImageWithAlbum(final Activity mActivity) {
        // 跳转主线程
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The picked image comes back as the data of the result Intent; imageUri is
                    // not set on this path.
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK);
                    contentSelectionIntent.setType("image/*");
                    contentSelectionIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mActivity.startActivityForResult(contentSelectionIntent, GETIAMGE_WITH_ALBUM);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "onStartGetImageWithAlbum error!  :"+GETIAMGE_WITH_ALBUM);
                    reSetGetImage();
                }
            }
        });

    }

    /**
     * 返回图片资源
     */
    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * 重置取图片功能
     */
    public void reSetGetImage() {
        // Clears the busy flag and the camera Uri, letting the next request through.
        setGetImage(false);
        imageUri = null;
    }

    /**
     * 检查是否需要重置取图片功能
     */
    public void checkNeedReSetGetImage() {
        // Only every fifth call resets: calls 1 to 4 only count, the 5th zeroes the counter and
        // clears the state, the 10th does so again.
        reSetTimes++;
        if (reSetTimes >= TRY_TIMES) {
            reSetTimes = 0;
            reSetGetImage();
        }
    }
}
