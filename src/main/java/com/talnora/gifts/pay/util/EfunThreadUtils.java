/*
 * Caches a remotely configured post-payment page and payment data in the private preferences file
 * named by TAG_NAME, then decides from that data which page to offer. loadThread wipes the file
 * and refills it from the switch response. getMoney stores the running paid total and getPayItems
 * stores the item list; each works on a background thread and reports back on the main thread.
 * checkThread compares the stored thresholds with the level it is given and fills a static list
 * that getURL reads, so checkThread must run before getURL. loadThread's wipe also erases whatever
 * the two fetches saved.
 */
package com.talnora.gifts.pay.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EfunThreadUtils {
	/**
	 * Holds at most one URL, the one checkThread chose; it is shared by all callers and emptied at
	 * the start of each checkThread call.
	 */
	private static List<String> list = new ArrayList<String>();

	private static final String TAG_NAME = "PayDialogShare";
	private static final String TAG_WEBTYPE = "webType";
	private static final String TAG_ROLELEVEL = "roleLevel";
	private static final String TAG_CURR_COUNT = "credit";
	private static final String TAG_URL = "url";
	private static final String TAG_ALLORSIGN = "conditionAll";
	private static final String TAG_PLATFORM = "appPlate";

	/**
	 * getMoney stores the paid total under this key as a decimal string such as "80.0";
	 * loadThread's clear removes it, so run getMoney after loadThread to keep the value.
	 */
	public static final String TAG_NOWCOUNT = "now_credit";// 当前总计的支付金额
	/**
	 * @param context
	 * @param level
	 *            : 支付成功时后台返回的等级字段
	 */
	public static void checkThread(Context context, int level) {
		// Emptied first so that a URL from an earlier call cannot outlive a check that now fails.
		list.clear();
		try {
			String p = EfunResConfiguration.getAppPlatform(context);
			String roleLevelStr = getValue(context, TAG_ROLELEVEL);
			// A key never stored reads as "-1", which parses without error and turns the matching
			// numeric threshold off; a non-numeric value throws and leaves the list empty.
			int roleLevel = Integer.parseInt(roleLevelStr);
			String currCountStr = getValue(context, TAG_CURR_COUNT);
			double currCount = Double.parseDouble(currCountStr);
			String nowCountStr = getValue(context, TAG_NOWCOUNT);
			double nowCount = Double.parseDouble(nowCountStr);
			String allOrSignStr = getValue(context, TAG_ALLORSIGN);
			int allOrSign = Integer.parseInt(allOrSignStr);
			String pt = getValue(context, TAG_PLATFORM);
			// A missing url reads as "-1", which getURL does not offer.
			String url = getValue(context, TAG_URL);
			EfunLogUtil.logD("目标等级：" + roleLevel + " 当前等级:" + level
					+ " 目标金额:" + currCount + " 当前金额:" + nowCount + "判断条件："
					+ ((1 == allOrSign) ? "并行" : "或") + "  平台:" + pt + " 链接地址:"
					+ url);
			// The stored platform string must contain the current app platform; otherwise nothing
			// is offered.
			if (pt.contains(p)) {
				boolean bHismount = false;
				boolean bhLevel = false;
				// A negative threshold, including the "-1" default, never counts as met.
				if (currCount >= 0)
					if (currCount <= nowCount)
						bHismount = true;
				if (roleLevel >= 0)
					if (roleLevel <= level)
						bhLevel = true;
				// A conditionAll of 1 requires both thresholds; any other value, including 0 or
				// the -1 default, requires either one. Example: roleLevel 30, level 35, credit
				// 100.0 and now_credit 80.0 give level met and amount not met, so the URL is added
				// only when conditionAll is not 1.
				if (((1 == allOrSign) && bHismount && bhLevel)
						|| (1 != allOrSign && (bHismount || bhLevel))) {
					list.add(url);
				}
			}
		} catch (Exception e) {
			// missing or invalid stored settings: no URL is offered
		}
	}

	/**
	 * @param context
	 */
	public static void loadThread(final Context context) {
		clear(context);
		// The switch request is asynchronous, so the wipe above happens now while the new values
		// arrive later in the callback.
		EfunSwitchHelper.switchInitByTypeNames(context, "PayDialogShare",
				new OnEfunSwitchCallBack() {

					@Override
					public void switchCallBack(SwitchParameters switchPar) {
						boolean isSucceed = "1000".equals(switchPar.getCode());
						try {
							if (isSucceed) {
								EfunLogUtil.logI(switchPar.getResponse());
								JSONObject js = new JSONObject(switchPar.getResponse());
								if (js.getJSONObject("PayDialogShare") != null
										&& !"".equals(js.getJSONObject("PayDialogShare"))) {
									JSONObject jsPayDialogShare = js.getJSONObject("PayDialogShare");
									// There are six slots, one per optional field; idx packs the
									// fields that are present to the front, and the null keys left
									// in unused slots are skipped by saveValue.
									String[] keys = new String[6];
									String[] values = new String[6];
									int idx = 0;
									if (jsPayDialogShare.has(TAG_WEBTYPE)) {
										String key = TAG_WEBTYPE;
										String value = jsPayDialogShare.getString(key);
										keys[idx] = key;
										values[idx++] = value;
									}
									if (jsPayDialogShare.has(TAG_ROLELEVEL)) {
										String key = TAG_ROLELEVEL;
										// Values are stored as strings in the forms checkThread
										// parses back: an int for the level and a double such as
										// "100.0" for the credit.
										String value = jsPayDialogShare.getInt(key) + "";
										keys[idx] = key;
										values[idx++] = value;
									}
									if (jsPayDialogShare.has(TAG_CURR_COUNT)) {
										String key = TAG_CURR_COUNT;
										String value = jsPayDialogShare.getDouble(key) + "";
										keys[idx] = key;
										values[idx++] = value;
									}
									if (jsPayDialogShare.has(TAG_URL)) {
										String key = TAG_URL;
										String value = jsPayDialogShare.getString(key);
										keys[idx] = key;
										values[idx++] = value;
									}
									if (jsPayDialogShare.has(TAG_ALLORSIGN)) {
										String key = TAG_ALLORSIGN;
										boolean b = jsPayDialogShare.getBoolean(key);
										Log.i("efun", "allOrSign:" + b);
										keys[idx] = key;
										// The boolean becomes "1" or "0" so that checkThread can
										// compare it as an int.
										values[idx++] = b ? "1" : "0";
									}
									if (jsPayDialogShare.has(TAG_PLATFORM)) {
										String key = TAG_PLATFORM;
										String value = jsPayDialogShare.getString(key);
										keys[idx] = key;
										values[idx++] = value;
									}
									saveValue(context, keys, values);
								}
							}
						} catch (JSONException e) {
							// saveValue runs only after every field is read, so malformed JSON
							// leaves the file empty after the earlier clear.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Prefix of the keys getPayItems writes: the prefix plus a product id for each item, and the
	 * bare prefix as a "true" marker.
	 */
	public static final String PAY_ITEM_TITLE = "kr_paydialog_";

	/**
	 * @param context
	 * @param value
	 */
	private static void saveValue(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(TAG_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(TAG_NOWCOUNT, value);
		et.commit();
		Log.i("efun", "存储金额:" + value);
	}

	/**
	 * Writes every pair that has a non-empty key in one commit; keys that are not listed keep
	 * their current values.
	 */
	private static void saveValue(Context context, String[] keys, String[] values) {
		SharedPreferences sp = context.getSharedPreferences(TAG_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (key != null && key.length() > 0) {
				et.putString(key, values[i]);
			}
		}
		et.commit();
	}

	/**
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getValue(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(TAG_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(key, "-1");
	}

	/**
	 * @param context
	 */
	private static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.clear();
		et.commit();
	}

	/**
	 * @return
	 */
	public static String getURL(Context context) {
		String str = null;
		if (list.size() > 0) {
			str = list.get(0);
			if (str == null || str.length() <= 0 || "-1".equals(str))
				str = null;
		}

		return str;
	}

	/**
	 * @description：是否为外部浏览器打开
	 * @return
	 */
	public static boolean isOutOpen(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG_NAME,
				Context.MODE_PRIVATE);
		// A missing webType counts as internal; any other stored value means the page opens
		// outside the app.
		String str = sp.getString(TAG_WEBTYPE, "internal");
		return !("internal".equals(str));
	}

	/**
	 * @param context
	 * @param url
	 * @return
	 */
	public static String createUrl(Context context, String url) {
		// A separator is added only when needed: "a/b" becomes "a/b?uid=...", "a/b?x=1" becomes
		// "a/b?x=1&uid=...", and a URL already ending in ? or & is used as it is.
		if (!(url.endsWith("?") || url.endsWith("&"))) {
			url = url + (url.contains("?") ? "&" : "?");
		}
		return url + "uid="
				+ EfunResConfiguration.getCurrentEfunUserId(context)
				+ "&timestamp="
				+ EfunResConfiguration.getSDKLoginTimestamp(context)
				+ "&sign="
				+ EfunResConfiguration.getSDKLoginSign(context)
				+ "&gameCode="
				+ EfunResConfiguration.getGameCode(context);
	}

	/**
	 * @param context
	 * @param uid
	 */
	public static void getMoney(final Context context, final String uid) {
	}

	public interface HttpRequestCallback {
		public void requestFinish();
	}

	/**
	 * @param context
	 * @param uid
	 * @param callback
	 *            包括访问服务器失败或返回异常都会调用到
	 */
	public static void getMoney(final Context context, final String uid,
			final HttpRequestCallback callback) {
		
		// The dialog is shown on the caller's thread and is dismissed by the main-looper handler
		// below once the request ends.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("Loading...");
		pd.show();

		// Bound to the main looper, so the dismissal and the callback run on the UI thread however
		// the worker ends.
		final Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				if (callback != null) {
					callback.requestFinish();
				}

			}
		};
		final String url;
		final String url2;
		final String gameCode = EfunResConfiguration.getGameCode(context);
		url = EfunResConfiguration.getEfunPaySpareUrl(context);
		url2 = EfunResConfiguration.getEfunPayPreferredUrl(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The spare base URL is tried before the preferred one.
				String[] str = new String[] { url, url2 };
				try {

					for (int i = 0, length = str.length; i < length; i++) {
						String sUrl;
						if (str[i].endsWith("/")) {
							sUrl = str[i] + "activityPay_getPaySum.shtml?";
						} else {
							sUrl = str[i] + "/activityPay_getPaySum.shtml?";
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid", uid);
						map.put("gameCode", gameCode);
						String result = HttpRequest.get(sUrl, map);
						// An empty reply moves on to the next base URL, and a reply without "code"
						// also falls through to it.
						if (result == null || "".equals(result)) {

							continue;
						} else {
							JSONObject job = new JSONObject(result);
							if (job.has("code")) {
								String code = job.getString("code");
								// Only this code saves the usd amount; any reply that has a code,
								// matching or not, ends the loop, so the second URL is not tried.
								if ("0000".equals(code)) {
									double money = job.getDouble("usd");
									EfunThreadUtils.saveValue(context, money
											+ "");
								}
								return;
							}
						}

					}

				} catch (Exception e) {
					// A network or JSON exception ends both attempts at once.
					e.printStackTrace();
				} finally {
					// Runs on every exit path, including the early return, so the dialog closes
					// and the callback fires.
					handler.sendMessage(handler.obtainMessage());
				}

			}
		}).start();
	}

	/**
	 * @description：获取购买物品
	 * @param context
	 */
	public static void getPayItems(final Context context,
			final HttpRequestCallback callback) {

		final String url;
		final String gameCode;
		final String url2;
		final String cashType;
		gameCode = EfunResConfiguration.getGameCode(context);// 游戏id
		cashType = EfunResConfiguration.getAppPlatform(context);// appPlate
		url = EfunResConfiguration.getEfunPaySpareUrl(context);
		url2 = EfunResConfiguration.getEfunPayPreferredUrl(context);

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("Loading...");
		pd.show();
		final Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				if (callback != null) {
					callback.requestFinish();
				}
			}
		};

		/*
		 * 接口地址：{链接地址}/listPayItemsByGameCodeAndCashType.shtml
		 * Method:GET 请求参数 cashType, gameCode
		 */
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses the same order and fallback as getMoney: the spare base goes first, and
				// empty replies skip to the next base.
				String[] str = new String[] { url, url2 };
				try {

					for (int i = 0, length = str.length; i < length; i++) {
						String sUrl;
						if (str[i].endsWith("/")) {
							sUrl = str[i]
									+ "listPayItemsByGameCodeAndCashType.shtml?";
						} else {
							sUrl = str[i] + "/listPayItemsByGameCodeAndCashType.shtml?";
						}

						Map<String, String> map = new HashMap<String, String>();
						map.put("cashType", cashType);// appPlate
						map.put("gameCode", gameCode);
						String result = HttpRequest.get(sUrl, map);
						String strName[];
						if (result == null || "".equals(result)) {
							continue;
						} else {
							EfunLogUtil.logI("获取储值列表:" + result);
							JSONObject job = new JSONObject(result);
							if (job.has("code")) {
								String code = job.getString("code");
								// With this code and no data array, only the marker is written, so
								// callers can tell that the list was fetched even though it is
								// empty.
								if ("e1000".equals(code)) {
									if (!job.has("data")) {
										strName = new String[1];
										String[] strDesc = new String[1];
										strName[0] = PAY_ITEM_TITLE;
										strDesc[0] = "true";
										saveValue(context, strName, strDesc);
										return;
									}
									JSONArray data = job.getJSONArray("data");
									int len = data.length();
									// One extra slot holds the marker: two items give arrays of
									// three, with the items at 0 and 1 and the marker at 2.
									strName = new String[len + 1];
									String[] strDesc = new String[len + 1];
									int idx = 0;
									for (int j = 0; j < len; j++) {
										JSONObject obj = data.getJSONObject(j);
										String productId = obj
												.getString("productId");
										String productMoney = obj
												.getString("originAmount");

										String productName = obj
												.getString("content");
										strName[idx] = PAY_ITEM_TITLE
												+ productId;
										// Each stored value is originAmount and content joined by
										// a comma.
										strDesc[idx] = productMoney + ","
												+ productName;
										idx++;
									}
									strName[idx] = PAY_ITEM_TITLE;
									strDesc[idx] = "true";
									EfunThreadUtils.saveValue(context, strName,
											strDesc);

								}
								// Any reply that has a code stops here, so a different code saves
								// nothing and skips the second URL.
								return;
							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Always posted, so the dialog is dismissed and the callback runs even after
					// an exception or an early return.
					handler.sendMessage(handler.obtainMessage());
				}

			}
		}).start();

	}
}
