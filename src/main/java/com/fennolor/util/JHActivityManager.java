/*
 * Tracks the app's live activities as weak references through Application lifecycle callbacks so
 * that exit can finish them together. init must be called once with the Application; afterwards
 * each created activity is added unless already listed, and a destroyed one is removed if found.
 * The single eagerly built instance owns the list, and the weak references let an activity be
 * collected even if it never reaches onDestroy.
 */
package com.fennolor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class JHActivityManager {
    private static JHActivityManager m_instance = new JHActivityManager();
    /**
     * 记录所有活动的Activity
     */
    private List<WeakReference<Activity>> m_activityList = new ArrayList<WeakReference<Activity>>();

    public static JHActivityManager getInstance(){
        return m_instance;
    }

    public void init(Application application){
        //注册Activity生命周期回调
        application.registerActivityLifecycleCallbacks(mLifecycleCallbackBase);
    }

    /**
     * 退出
     */
    public void exit() {
        // Entries whose activity was already collected return null and are skipped; the list is
        // not cleared here, since removal happens as each activity is destroyed.
        for (WeakReference<Activity> ref : m_activityList) {
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private WeakReference<Activity> getRefActivity(Activity act) {
        for (WeakReference<Activity> ref : m_activityList) {
            if (act.equals(ref.get())) {
                return ref;
            }
        }
        return null;
    }

    private JHActivityLifecycleCallbackBase mLifecycleCallbackBase = new JHActivityLifecycleCallbackBase(){
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
            if (getRefActivity(activity) == null) {
                m_activityList.add(new WeakReference<Activity>(activity));
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            WeakReference<Activity> af = getRefActivity(activity);
            if (af != null) {
                m_activityList.remove(af);
            }
        }
    };

}
