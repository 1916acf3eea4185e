/*
 * Static helpers for a reader app: writing error logs to a dated file, MD5 hex digests,
 * classifying the network, converting between dp, sp and px, navigation bar and notch sizes,
 * package and channel info, login state from preferences, and a shelf lookup. Shared static state
 * includes a cached notch height, the last click time and two reusable dialogs. The show methods
 * create each dialog once and reuse it. hideLoadingDialog dismisses a showing dialog and clears
 * its field, so the next show builds a new one.
 */
package com.ixderen.read.noveltells.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SDCardUtils;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.smartnovel.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.view.LoaddingDialog;

import org.litepal.LitePal;

public class Utils {
	private static final int MIN_DELAY_TIME = 1000;
	/**
	 * Shared progress dialog reused by showLoadingDialog; hideLoadingDialog dismisses it and sets
	 * it back to null so the next show builds a fresh one.
	 */
	public static LoaddingDialog mDialog;
	/**
	 * Shared recharge dialog, handled the same way by showRechargeDialog and hideLoadingDialog.
	 */
	public static Dialog rechargeDialog;
	public static final String TAG = "Utils";
	/**
	 * Cached notch height; -1 means not loaded yet, so the first GETNotchHeight call reads the
	 * stored value (default 0) and later calls skip preferences.
	 */
	private static int NotchHeight = -1;

	public static int  GETNotchHeight(Activity activity){
		if(NotchHeight == -1){
			NotchHeight = ShareUitls.getInt(activity,"NotchHeight",0);
		}
		return NotchHeight;
	}
	/**
	 * Clears all app preferences, which removes the token and uid read by isLogin, getToken and
	 * getUID, then ends the process with System.exit so no in-memory state survives.
	 */
	public static void clearUserToken() {
		AppPrefs.clear(ReaderApplication.getAppContext());
		System.exit(0);
	}

	/**
	 * Logs the throwable to logcat, then appends its stack trace and a newline to a file named
	 * with the yyyy_MM_dd pattern under the SD card log directory, so all errors from one calendar
	 * day share a file.
	 */
	public static final void printException(final Throwable throwable) {
		Log.e("ReaderAppError", "", throwable);
		FileWriter fileWriter = null;
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy_MM_dd");
			String date = s.format(new Date());
			String logDir = FileManager.getSDCardRoot()
					+ ReaderConfig.newInstance().getLocalLogDir()
					+ "errorlog/android_errorlog_"
					+ date + ".log";
			final File logFile = new File(logDir);
			// Parent directories are created first because createNewFile fails when the folder is
			// missing.
			if (!logFile.exists()) {
				logFile.getParentFile().mkdirs();
				logFile.createNewFile();
			}
			// Append mode keeps earlier entries from the same day.
			fileWriter = new FileWriter(logDir, true);
			throwable.printStackTrace(new PrintWriter(fileWriter));
			fileWriter.write("\n");
		} catch (Exception ex) {
			Log.e("ReaderError", "", ex);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					Log.e("ReaderError", "", e);
				}
			}
		}
	}

	/**
	 * Formats the current date as yyyy-MM-dd; adding zero days leaves the calendar at now, so the
	 * result is today's date, and null is returned only if formatting throws.
	 */
	public static String LastFiveMinute() {
		try {
			DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 0);
			return df1.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Hashes the UTF-8 bytes of str with MD5 and returns 32 uppercase hex characters; each byte is
	 * masked with 255 so a negative byte such as -1 prints as ff rather than a sign-extended
	 * value. On any exception, including a null str, the error is logged and null is returned.
	 */
	public static String MD5(String str) {
		String resultstr = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes("utf-8"));

			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : digest.digest()) {
				stringBuffer.append(String.format("%02x",
						Integer.valueOf(b & 255)));
			}
			resultstr = stringBuffer.toString();
			return resultstr.toUpperCase();
		} catch (Exception e) {
			printException(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Updates both the in-memory cache and preferences, so GETNotchHeight returns the new value
	 * without rereading.
	 */
	public static void PUTNotchHeightE(Activity activity,int height) {
		NotchHeight = height;
		ShareUitls.putInt(activity,"NotchHeight",height);
	}

	/**
	 * Returns null when StringUtil.isNotEmpty rejects str, otherwise a reader over its bytes using
	 * the platform default charset for both encoding and decoding.
	 */
	public static BufferedReader StringToBufferedReader(String str){
		BufferedReader bufferedReader =null;
		if(StringUtil.isNotEmpty(str)){
			ByteArrayInputStream inputStream = new ByteArrayInputStream(str.getBytes());
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		}



		return bufferedReader;
	}

	/**
	 * Classifies the active connection as none, wifi, mobile split by radio subtype into 2G, 3G or
	 * 4G, or unknown for other transports. A mobile subtype in none of the three lists leaves the
	 * initial TYPE_NONE. Synchronized so concurrent callers run one at a time.
	 */
	public static synchronized NetType checkNet(Context context) {
		NetType netType = NetType.TYPE_NONE;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
				// Both isConnected and the CONNECTED state must hold; a network that is still
				// connecting counts as none.
				if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()
						|| activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
					return NetType.TYPE_NONE;
				} else if (ConnectivityManager.TYPE_WIFI == activeNetworkInfo.getType()) {

					netType = NetType.TYPE_WIFI;
				} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

					if (TelephonyManager.NETWORK_TYPE_GPRS == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_EDGE == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_CDMA == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_1xRTT == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_IDEN == activeNetworkInfo.getSubtype()) {
						netType = NetType.TYPE_2G;
					} else if (TelephonyManager.NETWORK_TYPE_EVDO_0 == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_EVDO_A == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_EVDO_B == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_UMTS == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_HSDPA == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_HSUPA == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_HSPA == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_EHRPD == activeNetworkInfo.getSubtype()
							|| TelephonyManager.NETWORK_TYPE_HSPAP == activeNetworkInfo.getSubtype()) {
						netType = NetType.TYPE_3G;
					} else if (TelephonyManager.NETWORK_TYPE_LTE == activeNetworkInfo.getSubtype()) {
						netType = NetType.TYPE_4G;
					}
				} else {
					netType = NetType.TYPE_UNKNOWN;
				}
			}
		} catch (Exception e) {
			printException(e);
		}
		return netType;
	}

	/**
	 * Falls back to the current activity when context is null; adding 0.5 before the cast rounds
	 * to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
	 */
	public static int dip2px(Context context, float paramFloat) {
		if (context == null) {
			context = AppManager.getCurrentActivity();
		}
		return (int) (0.5F + paramFloat * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns the unrounded float, unlike dip2px.
	 */
	public static float dpToPx(float paramFloat, Resources paramResources) {
		return TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paramFloat, paramResources.getDisplayMetrics());
	}

	public static String getAppID(Context context) {
		return context.getPackageName();
	}

	/**
	 * Returns an empty string when the version name is null or empty or the lookup fails.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if ((versionName == null) || (versionName.length() <= 0)) {
				return "";
			}
		} catch (Exception e) {
			printException(e);
		}
		return versionName;
	}

	/**
	 * Reads the channel entry from the application meta-data; String.valueOf turns a missing key
	 * into the text "null", and that text is also returned when the lookup fails, so callers never
	 * receive a Java null.
	 */
	public static String getChannelName(Context context) {
		String channelName=null;
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						channelName = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ((channelName==null) || channelName.equals("null")) ? "null" : channelName;
	}

	/**
	 * Prefers the current activity's resources and falls back to the application context when no
	 * activity is tracked.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		Activity activity = AppManager.getCurrentActivity();
		if (activity != null) {
			return activity.getResources().getDisplayMetrics();
		}
		return ReaderApplication.getAppContext().getResources().getDisplayMetrics();
	}

	/**
	 * Storage sizes here and below are passed through from SDCardUtils unchanged.
	 */
	public static long getExternalAvailableSize() {
		return SDCardUtils.getExternalAvailableSize();
	}

	public static long getExternalTotalSize() {
		return SDCardUtils.getExternalTotalSize();
	}

	public static long getInternalAvailableSize() {
		return SDCardUtils.getInternalAvailableSize();
	}

	public static long getInternalTotalSize() {
		return SDCardUtils.getInternalTotalSize();
	}

	// Reads the hidden "qemu.hw.mainkeys" system property through reflection.
	private static String getNavBarOverride() {
		String sNavBarOverride = null;
		// Below API 19 the property is not read and null is returned.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", new Class[]{String.class});
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null, new Object[]{"qemu.hw.mainkeys"});
			} catch (Throwable ignored) {
			}
		}
		return sNavBarOverride;
	}

	/**
	 * Returns 0 when hasNavBar is false or the platform dimen is missing, otherwise the pixel size
	 * of the system navigation_bar_height resource.
	 */
	public static int getNavigationBarHeight(Context context) {
		int navigationBarHeight = 0;
		if (!hasNavBar(context)) {
			return navigationBarHeight;
		}
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return navigationBarHeight;
	}

	public static String getOsType() {
		return "2";
	}

	/**
	 * Maps the package name to a product code string; an unknown package falls back to "1", the
	 * same code as the first listed package.
	 */
	public static String getProduct(Context context) {
		String appID = getAppID(context);
		if ("com.ixderen.read.noveltells".equals(appID)) {
			return "1";
		}
		if ("com.ixderen.read.forNovel".equals(appID)) {
			return "8";
		}
		if ("com.ixderen.read.heyNovel".equals(appID)) {
			return "9";
		}
		if ("com.wordsfly.read.Bounovel".equals(appID)) {
			return "10";
		}
		if ("com.wordsfly.read.ReadFun".equals(appID)) {
			return "11";
		}
		return "1";
	}

	/**
	 * Reads system resources rather than those of an activity.
	 */
	public static int getScreenWidth() {

		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * A null from preferences is turned into an empty string.
	 */
	public static String getToken(Context context) {
		String token = AppPrefs.getSharedString(context, "token", "");
		return (token == null) ? "" : token;
	}

	/**
	 * An empty or null stored uid becomes "none", so the result is never empty.
	 */
	public static String getUID(Context context) {
		String uid = "";

		uid = AppPrefs.getSharedString(context, "uid", "");
		if (TextUtils.isEmpty(uid)) {
			uid = "none";
		}
		return uid;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static boolean hasNavBar(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id != 0) {
			boolean hasNav = resources.getBoolean(id);
			String sNavBarOverride = getNavBarOverride();
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		}
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	/**
	 * Dismisses whichever shared dialog is showing and clears its field. rechargeDialog is nulled
	 * before dismiss, so a failing dismiss still leaves the field cleared, while mDialog is nulled
	 * only after a successful dismiss. A dialog that exists but is hidden keeps its reference.
	 */
	public static void hideLoadingDialog() {
		try {
			if ((rechargeDialog != null) && rechargeDialog.isShowing()) {
				printLog(TAG + "---monitor", "---hideloading");
				Dialog dialog = rechargeDialog;
				rechargeDialog = null;
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}

			if ((mDialog != null) && mDialog.isShowing()) {
				printLog(TAG + "---monitor", "---hideloading");
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
		}

		return;
	}

	/**
	 * Tests bit value 2 of the application flags; any exception yields false.
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			return (context.getApplicationInfo().flags & 2) !=0;
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Looks up shelf rows by book_id and inspects only the first: {true,false} when it belongs to
	 * the current uid, {false,true} when stored under "temp", and {false,false} when absent or
	 * owned by another uid.
	 */
	public static boolean[] isBookInShelf(Context context, String book_id) {
		List<BaseBook> bookinshelf = (List<BaseBook>) LitePal.where("book_id = ?", new String[]{book_id}).find(BaseBook.class);
		if (bookinshelf.size() == 0) {
			return new boolean[]{false, false};
		}
		if ((bookinshelf.get(0)).getUid().equals(getUID(context))) {
			return new boolean[]{true, false};
		}
		if ((bookinshelf.get(0)).getUid().equals("temp")) {
			return new boolean[]{false, true};
		}
		return new boolean[]{false, false};
	}

	/**
	 * Non-activity contexts are never reported destroyed; a finishing activity counts as
	 * destroyed, and isDestroyed is only consulted on API 17 and above.
	 */
	public static boolean isDestory(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if ((activity == null) || activity.isFinishing()) {
				return true;
			}
			return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
		}
		return false;
	}

	/**
	 * Time of the previous isFastClick call, shared by every caller.
	 */
	private static long lastClickTime;

	/**
	 * Reports whether this call came under 1000 ms after the previous one and always records the
	 * current time, so taps 600 ms apart keep returning true because each call moves the reference
	 * point.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		boolean flag = time - lastClickTime < 1000;
		lastClickTime = time;
		return flag;
	}

	/**
	 * Logged in means a non-empty stored token.
	 */
	public static boolean isLogin(Context context) {
		String token = AppPrefs.getSharedString(context, "token", "");

		return (!TextUtils.isEmpty(token));
	}

	/**
	 * Scales a size meant for a 720x1080 reference screen by the smaller of the width and height
	 * ratios so text fits both, e.g. 1080x1920 gives min(1.5, 1.78) = 1.5, so 20 becomes 30.
	 */
	public static int paintTextSize(Context context, int customTextSize) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float ratio = Math.min(dm.widthPixels / 720.0F, dm.heightPixels / 1080.0F);
		return Math.round(customTextSize * ratio);
	}

	public static void printLog(String tag, String text) {
	}

	public static void printLogByE(String tag, String text) {
	}

	/**
	 * Truncates toward zero, e.g. 25 px at scaledDensity 3 gives 8 sp.
	 */
	public static int pxToSp(int px) {
		return (int) (px / getDisplayMetrics().scaledDensity);
	}

	@SuppressLint({"HandlerLeak"})
	public static Handler setDelayedHandle(int time, final DelayedHandle delayedHandle) {
		Handler handler = new Handler() {
		};
		handler.postDelayed(new Runnable() {
			public void run() {
				delayedHandle.handle();
			}
		}, time);
		return handler;
	}

	/**
	 * Creates the shared progress dialog on first use, reshows a hidden one, and rebuilds it if
	 * reshowing throws; all other errors are swallowed.
	 */
	public static void showLoadingDialog(Context context) {
		try {
			if (mDialog == null) {
				mDialog = showProgressBar(context);
				mDialog.show();
				printLog(TAG + "---monitor", "---showdialog--3");
			} else if (!mDialog.isShowing()) {
				try {
					mDialog.show();
				} catch (Exception e) {
					mDialog = showProgressBar(context);
					mDialog.show();
				}
				printLog(TAG + "---monitor", "---showdialog--4");
			}
		} catch (Exception e) {
		}
		return;
	}

	public static LoaddingDialog showProgressBar(Context paramContext) {
		return showProgressBar(paramContext, "Loading");
	}

	public static LoaddingDialog showProgressBar(Context paramContext, String paramString) {
		return showProgressBar(paramContext, paramString, true);
	}

	/**
	 * Creates the dialog and calls its showDialog before returning it.
	 */
	public static LoaddingDialog showProgressBar(Context paramContext, String paramString, boolean paramBoolean) {
		LoaddingDialog localDialog = new LoaddingDialog(paramContext);
		localDialog.showDialog();
		return localDialog;
	}

	/**
	 * Builds a non-cancelable, centred, wrap-content dialog whose layout and spinner image depend
	 * on the theme number, starts a linear rotation on the spinner and shows it. Theme numbers not
	 * listed use the default layout and keep the layout's own image.
	 */
	public static Dialog showRecharge(Context context) {
		Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
		View view = null;
		int theme = AppThemesUtils.getInstance().getAppTheme();
		if (theme == 2 || theme == 3) {
			view = View.inflate(context, R.layout.loading_recharge_dialog_heynovel, null);
		} else if (theme == 4) {
			view = View.inflate(context, R.layout.loading_recharge_dialog_readfun, null);
		} else {
			view = View.inflate(context, R.layout.loading_recharge_dialog, null);
		}
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialog.setCancelable(false);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView progress_drawable = (ImageView) view.findViewById(R.id.progress_drawable);
		if (theme == 1) {
			progress_drawable.setImageResource(R.mipmap.red_loading_fornovel);
		} else if (theme == 3) {
			progress_drawable.setImageResource(R.mipmap.red_loading_bounovel);
		} else if (theme == 4) {
			progress_drawable.setImageResource(R.mipmap.red_loading_readfun);
		}
		Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		loadAnimation.setInterpolator(lin);
		progress_drawable.startAnimation(loadAnimation);

		dialog.show();
		return dialog;
	}

	public static void showLongToastByDebug(String text) {
	}

	/**
	 * Unlike showLoadingDialog, a failing reshow is not rebuilt; the exception is swallowed and
	 * the old dialog is kept.
	 */
	public static void showRechargeDialog(Context context) {
		try {
			if (rechargeDialog == null) {
				rechargeDialog = showRecharge(context);
				rechargeDialog.show();
				printLog(TAG + "---monitor", "---showdialog--1");
			} else if (!rechargeDialog.isShowing()) {
				rechargeDialog.show();
				printLog(TAG + "---monitor", "---showdialog--2");
			}
		} catch (Exception e) {
		}
	}

	public static void showShortToastByDebug(String text) {
	}

	/**
	 * Rounds to nearest like dip2px but with scaledDensity, e.g. 14 sp at 3.0 gives 42.5, cast to
	 * 42.
	 */
	public static int sp2px(Context context, float fontScale) {
		return (int) (fontScale * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * Truncates the result, unlike sp2px, and uses the current activity's metrics through
	 * getDisplayMetrics.
	 */
	public static int spToPx(int textSize) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getDisplayMetrics());
	}

	public static int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
	}

	/**
	 * Callback run by setDelayedHandle on the handler's thread.
	 */
	public interface DelayedHandle {
		void handle();
	}
}
