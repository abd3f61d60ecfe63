package com.fennolor.util;

/**
 * Callback for the result of a custom action.
 */
public interface CustomActionCallback {

	/**
	 * 完成自定义动作
	 * @param result	动作结果
	 * @param reserved	附加标志
	 */
	void onComplete(String result, boolean reserved);
}
