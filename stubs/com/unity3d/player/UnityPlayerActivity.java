// Stand-in for the Unity engine's UnityPlayerActivity: the game activities extend it and only call
// the Activity methods through super, so it is a plain Activity (the engine view itself is not rebuilt).
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's class, this does not create a UnityPlayer or pass pause, resume and focus events
 * to one.
 */
public class UnityPlayerActivity extends Activity {
}
