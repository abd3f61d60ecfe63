/*
 * Shows a full-screen, non-cancelable logo image over an activity for a set time, then reports
 * completion through a callback. Callers give the images and time with setLogo and the activity
 * with setActivity before calling show. show picks the landscape or portrait asset by the current
 * orientation; if none loads, it calls the callback at once and marks itself finished. Otherwise
 * it posts a LogoRunnable on a new Handler after showTime milliseconds. The package-private fields
 * are read and cleared from outside this class within the package, and the finished flag and a
 * non-null handler make repeated show calls return early.
 */
package com.fennolor.sdk.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;

public class SplashLogoManager
{
	final static String logTag = SplashLogoManager.class.getName();

	// 单例对象
	private static SplashLogoManager instance = null;

	/**
	 * Passed to postDelayed as the delay; at zero showLogoDialog loads no image, so the logo is
	 * skipped.
	 */
	private int showTime = 0;
	private int bkColor = Color.WHITE;
	private String logoPath = null;
	private String landscapeImage = null;
	private String portraitImage = null;
	
	/**
	 * Set when the logo ends or is skipped; nothing in this class sets it back to false, so after
	 * that show never displays again.
	 */
	boolean finished = false;
	
	/**
	 * A non-null handler marks a logo already on screen with its timer posted; handler, callback
	 * and dialog are set back to null when the logo ends.
	 */
	Dialog logoDialog = null;
	Handler handler = null;
	Activity activity = null;
	
	public interface LogoCallback
	{
		public void onFinish();
	}
	
	LogoCallback callback = null;

	private SplashLogoManager() {	}

	public static SplashLogoManager getInstance()
	{
		if (instance == null) instance = new SplashLogoManager();
		return instance;
	}
	
	public final void setLogo(String landscape, String portrait, int second, int bkColor)
	{
		this.portraitImage = portrait;
		this.landscapeImage = landscape;
		// Negative times clamp to 0, e.g. -3 becomes 0, which makes show report finish at once
		// without a dialog.
		this.showTime = second > 0 ? second: 0;
		this.bkColor = bkColor;
	}
	
	public final void setActivity(Activity _activity)
	{
		activity = _activity; 
	}	
	
	/**
	 * 展示logo
	 * @param callBack
	 */
	public final void show(LogoCallback callBack)
	{
		// A finished manager ignores the call, and the new callback is not stored or called.
		if (finished) return ;
		
		// Stored before the handler check, so a second call while the logo is up replaces the
		// callback kept for the end of the display.
		this.callback = callBack;
		if (handler != null) return;			

		String logoFile = null;
		LogUtil.i(logTag, "show logo, file = " + logoFile + ", time = " + showTime);
		if (showLogoDialog()) {
			handler = new Handler();
			LogoRunnable runner = new LogoRunnable(this);
			handler.postDelayed(runner, showTime);
			
			if (handler == null)
			{
				LogUtil.i(logTag, "begin show logo, create timer failed!, " + (handler != null ?false:true) + ",false");
			}
			else
			{
				LogUtil.i(logTag, "begin show logo");
			}
			
		} else {
			// Nothing could be shown: the callback runs synchronously within this call, and
			// finished is set so later show calls do nothing.
			LogUtil.i(logTag, "no logo image or load image failded!");
			if (callback != null)
				callback.onFinish();
			else 
				LogUtil.e(logTag, "logo callback not exit!!");
			finished = true;
			this.callback = null;
		}
	}
	
	@SuppressLint("NewApi")
	private boolean showLogoDialog() {	
		InputStream input = null;
		
		try {
			// 加载图片
			if (showTime > 0 && activity != null) {
				// Only landscape and portrait are matched; any other orientation value, or a null
				// path for the current one, leaves input null and the logo is skipped.
				int orientation = activity.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeImage != null) {
					input = activity.getAssets().open(landscapeImage);
				}else if (orientation == Configuration.ORIENTATION_PORTRAIT && portraitImage != null) {
					input = activity.getAssets().open(portraitImage);
				}				
			}
		} catch (Exception e) {
			// An asset that fails to open is printed and then treated like a missing image.
			e.printStackTrace();
		}
		
		if (input != null) {
			Drawable d = new BitmapDrawable(activity.getResources(), BitmapFactory
							.decodeStream(input));
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageView logoImage = new ImageView(activity);
			// The background colour fills whatever part of the full-screen view the fit-centred
			// image leaves uncovered.
			logoImage.setBackgroundColor(bkColor);
			logoImage.setImageDrawable(d);
			logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 创建LOGO 控件
			logoDialog = new Dialog(activity);
			// Android requires window features to be requested before setContentView, so this must
			// stay ahead of it.
			logoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			logoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			logoDialog.setContentView(logoImage,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Not cancelable, so the back key cannot close the logo before its timer ends.
			logoDialog.setCancelable(false);
			// A transparent window background and a MATCH_PARENT layout make the image view fill
			// the screen with no dialog frame.
			logoDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			logoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			logoDialog.show();
			
			return true;
		} else {
			return false;
		}
	}
}
