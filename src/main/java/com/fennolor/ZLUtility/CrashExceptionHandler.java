package com.fennolor.ZLUtility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default uncaught-exception handler: writes the crash to crash.log in the app's files folder,
 * logs it, then hands it on to the handler it replaced. restore puts that handler back.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashExceptionHandler";
    private static final String CRASH_FILE_NAME = "crash.log";
    /**
     * Created eagerly, and init and restore both work on this single instance, so there is only
     * one saved previous handler.
     */
    private static CrashExceptionHandler instance = new CrashExceptionHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashExceptionHandler getInstance() {
        return instance;
    }

    /**
     * A second init while this handler is installed keeps the handler saved the first time, so a
     * crash is never handed back to this one.
     */
    public void init(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Only undoes this handler. If another handler was installed after this one, that one stays in
     * place.
     */
    public void restore() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        // The crash is written before the previous handler runs, because that handler may end the
        // process.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        try {
            File file = new File(mContext.getFilesDir(), CRASH_FILE_NAME);
            // FileWriter opens without append, so each crash overwrites the file and only the
            // latest one is kept.
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
            Log.i(TAG, "crash saved to " + file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "failed to save crash info", e);
        }
    }
}
