/*
 * Package-private callback interface; implementers get one argument-free onFinish notification.
 */
package com.fennolor.util;

interface OnExplainFinishCallback {

	/**
	 * 解释Dialog结束
	 */
	void onFinish();
}
