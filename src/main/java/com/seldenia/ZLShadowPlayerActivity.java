/*
 * Runs the Unity game's player activity and holds back every key, touch and generic-motion event
 * until InitFinish is called. Native libraries load once, in a fixed order, when the class is
 * loaded. onCreate starts the Unity player, logs a step code and starts the voice engine. Activity
 * results go on to ZLUtility. Both memory callbacks lead to _onLowMemory, an empty protected hook.
 */
package com.seldenia;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;
import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.nx.bilogutil.NXBiLogUtil;

import java.util.HashMap;
import java.util.Map;

public class ZLShadowPlayerActivity extends UnityPlayerActivity
{
	/**
	 * While this is false, each gated input handler below returns true, which marks the event
	 * consumed so UnityPlayerActivity never receives it; only InitFinish sets it and onCreate
	 * clears it.
	 */
	protected boolean bEnableInput = false;

	private static final String BILOG_STEPCODE_LBS_INIT_START	= "20701";
	private static final String BILOG_STEPCODE_LBS_INIT_END		= "20702";
	private static final String BILOG_STEPCODE_GVOICE_INIT_END	= "20703";
	private static final String BILOG_STEPCODE_ONCREATE_END		= "20704";

	private static final String BILOG_GAME_ID 			= "212";
	private static final String BILOG_SERVER_URL 		= "http://log.studio.example/clientBiLog";
	private static final String BILOG_SERVER_BACKUP_URL = "http://203.0.113.68/clientBiLog";

	static {
        // Runs once at class load, before any lifecycle method; the ZLUtility calls bracket the
        // AzureMobile load, so their position relative to the two loads must be kept.
        System.loadLibrary("preluajit");//加载顺序
        ZLUtility.beforeLoadLuajit();
		System.loadLibrary("AzureMobile");
		ZLUtility.afterLoadLuajit();
    }
	
	public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Context context = null;
        public UncaughtExceptionHandler (Context c) {
            context = c;
        }
        @Override
        public void uncaughtException(Thread t, Throwable e) {
        	
        	Log.e("ZLShadowPlayerActivity","Exception caught by ZLShadowPlayerActivity");
			Map<String, String> dumpUserData = new HashMap<String, String>();
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// 开始渲染，不接收输入
		bEnableInput = false;
		
		// Input is cleared before the Unity player is created, so events arriving during startup
		// are swallowed.
		super.onCreate(savedInstanceState);
		
		//BILog上传onCreate完成埋点
		NXBiLogUtil.logByCode(BILOG_STEPCODE_ONCREATE_END, "", "");
		
		//初始化GVoice引擎
		GCloudVoiceEngine mEngine = GCloudVoiceEngine.getInstance();
        // A nonzero result is only logged at info level; onCreate still completes normally.
        int ret = mEngine.init(getApplicationContext(), this);//这里用的是Application的context
        if(ret != 0){
            Log.i("ZLShadowPlayerActivity","To Init GVoiceEngine Failed ...........");
        }
        
	} 
  
	@Override 
	protected void onRestart() 
	{
		super.onRestart(); 		
	}
	
	@Override
	protected void onResume() 
	{
		// Runs before the Unity player resumes.
		ZLUtility.checkForceANR(this);
		super.onResume(); 		
	}
	
	@Override 
	//Activity被覆盖时
	protected void onPause() 
	{
		super.onPause(); 		

	} 

	
	@Override 
	//完全看不到Activity时
	protected void onStop() 
	{
		super.onStop();

	} 

	
	@Override 
	protected void onDestroy() 
	{
		super.onDestroy();
		Log.i("ZLShadowPlayerActivity", "onDestroy");
	} 
	
	//前置Layer Activity的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("ZLShadowPlayerActivity", "onActivityResult");
        // Forwarded after the superclass and the log, with the arguments unchanged.
        ZLUtility.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.i("ZLShadowPlayerActivity", "onNewIntent");
		super.onNewIntent(intent);
	}
	
	/**
	 * Empty here; both onTrimMemory and onLowMemory funnel into it with an Android trim level.
	 */
	protected void _onLowMemory(int level) 
	{
	}
	
	@Override
	public void onTrimMemory (int level)
	{
		// The level is passed on as received, e.g. TRIM_MEMORY_RUNNING_LOW reaches _onLowMemory as
		// that same constant.
		_onLowMemory(level);
	}
	
	@Override
	public void onLowMemory()
	{
		// onLowMemory has no level, so the most severe trim level is passed to the same handler
		// that onTrimMemory uses.
		_onLowMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
	}
	
	public void InitFinish()
	{
		// After this, every gated handler defers to UnityPlayerActivity until the next onCreate.
		bEnableInput = true;
	}
	
	// 初始化完成之前屏蔽输入事件
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
			// Consuming here stops the key from being dispatched at all, so the checks in onKeyUp
			// and onKeyDown act as a second guard.
			if (!bEnableInput)
			{
				return true;
			}
            return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        if (!bEnableInput)
        {
            return true;
        }
        return super.onKeyUp(keyCode, msg);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!bEnableInput)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
  	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!bEnableInput)
		{
			return true;
		}
        return super.onTouchEvent(event);
	}
	
  	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
  		if (!bEnableInput)
		{
			return true;
		}
        return super.onGenericMotionEvent(event);
	}
  	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Consuming here means onTouchEvent is not reached for this touch.
		if(!bEnableInput)
			return true;
		
		return super.dispatchTouchEvent(event);
	}
}
