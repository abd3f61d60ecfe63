package com.fennolor.sdk.core.util;

/**
 * Delayed task posted by SplashLogoManager.show; when the logo time is up it ends the logo on the
 * UI thread through a DismissTask.
 */
final class LogoRunnable implements Runnable
{
	SplashLogoManager manager = null;

	LogoRunnable(SplashLogoManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		// This runs on the thread whose Handler posted it, and the dismiss work is sent on to the
		// activity's UI thread.
		manager.activity.runOnUiThread(new DismissTask(this));
	}
}
