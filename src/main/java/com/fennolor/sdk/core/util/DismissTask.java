/*
 * Ends a splash logo through the owner's manager: dismisses its dialog, runs the finish callback,
 * then marks it finished and drops handler, callback and dialog.
 */
package com.fennolor.sdk.core.util;

final class DismissTask implements Runnable
{
	private LogoRunnable owner = null;

	DismissTask(LogoRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (owner.manager.logoDialog != null)
			owner.manager.logoDialog.dismiss();
		
		if (owner.manager.callback != null)
			owner.manager.callback.onFinish();
		
		owner.manager.finished = true;
		owner.manager.handler = null;
		owner.manager.callback = null;
		owner.manager.logoDialog = null;
	}
}
