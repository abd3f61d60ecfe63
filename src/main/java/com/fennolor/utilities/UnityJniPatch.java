/*
 * Reads the asset unity_jni_patch.xml as text and passes its contents to a native routine; if
 * opening or reading throws IOException, it is swallowed and the native routine is not called.
 */
package com.fennolor.utilities;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;

public class UnityJniPatch {
    public static void afterUnityActivityOnCreate(UnityPlayerActivity unityActivity)
    {
        String xmlspec = null;
        try {
            InputStream in = unityActivity.getAssets().open("unity_jni_patch.xml");
            // available() is taken as the asset's full length, and read is called once.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();

            xmlspec = new String(buffer);
        }
        catch(IOException ex)
        {
        }

        if(xmlspec != null)
        {
            Log.d("UnityJniPatch", "config loaded, try start patching");
            nativeAfterUnityActivityOnCreate(xmlspec);
        }
    }

    private static native void nativeAfterUnityActivityOnCreate(String xmlspec);
}
