/*
 * Tests text for emptiness, treating the text "null" as empty too, converts between lists and
 * comma-joined strings, formats clock times, durations and counts with the 万 and 亿 units, reads
 * screen sizes, copies to the clipboard and masks strings with asterisks, all through static
 * methods that keep no state. toArrList, empytDefaultValue and midleReplaceStar go through
 * isEmpty(String), so null, "" and "null" behave alike in all three.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StringUtil {

	public static boolean isEmpty(String s){
		// Whitespace such as " " is not empty here; isJumpEmpty trims first to catch it.
		return (s==null || ((s.equals("")) || (s.equals("null")) || (s.length() == 0)));
	}

	public static boolean isJumpEmpty(String s){
		return (s==null || ((s.equals("")) || (s.equals("null")) || (s.trim().length() == 0)));
	}

	public static boolean isNotEmpty(String s){
		return !isEmpty(s);
	}

	/**
	 * Java picks this overload when the argument's static type is not String; here the text "null"
	 * is not empty, and any object other than a List or a String never is.
	 */
	public static boolean isEmpty(Object object) {
		if (object == null) return true;
		if (object instanceof List) return ((List) object).size() == 0;
		if (object instanceof String) return ((String) object).isEmpty();
		return false;
	}


	/**
	 * ["a","b"] gives "a,b" with no trailing comma, an empty list gives "", and a null element
	 * appears as "null".
	 */
	public static String arrListtoString(List<String> list){
		StringBuffer sb =new StringBuffer();
		for(int i=0;i<list.size();i++){
			sb.append(list.get(i));
			if(i!=list.size()-1){
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Scales widthSize against a reference of 702 onto the screen width, truncated toward zero.
	 * For example, 351 on a screen 1080 wide gives 540.
	 */
	public static int getCustomPopWindowWidth(Context context, int widthSize) {

		float widthFloat = Float.valueOf(widthSize);
		float standardScreenWidthFloat = Float.valueOf(702f);
		float compareValueFloat = widthFloat / standardScreenWidthFloat;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		float result = width * compareValueFloat;
		int finalResult = (int) result;
		return finalResult;
	}

	/**
	 * Returns the default display's height in pixels; a Context that is not an Activity throws
	 * ClassCastException at the cast.
	 */
	public static int getMaxWindowHeight(Context context) {
		WindowManager wm = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getHeight();
		return width;
	}


	/**
	 * String.split drops trailing empty parts, so "a,b," gives [a, b], while "a,,b" keeps an empty
	 * middle entry.
	 */
	public static List<String> toArrList(String a){
		List<String> arrList= new ArrayList<>();
		if(isNotEmpty(a)){
			String[] sequenceNo_ab = a.split(",");
			for (String s : sequenceNo_ab)
				arrList.add(s);
		}
		return arrList;
	}

	/**
	 * list转string，每个元素后追加分隔符，去掉最后一个字符
	 *
	 * @param list
	 * @param split
	 * @return
	 */
	public static String listToString(List list, String split) {
		StringBuilder su = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			su.append(list.get(i));
			su.append(split);
		}
		// Only one character is cut, which removes the whole separator only when split has length
		// 1; an empty list makes the end index -1, so substring throws
		// StringIndexOutOfBoundsException.
		return su.toString().substring(0, (su.toString().length() - 1));
	}

	/**
	 * list转string
	 *@param list
	 * @param split
	 * @return
	 */
	public static String listToString2(List list, String split) {
		StringBuilder su = new StringBuilder();
		su.append("[");
		for (int i = 0; i < list.size(); i++) {
			su.append("\"");
			su.append(list.get(i));
			su.append("\"");
			su.append(split);
		}
		// Elements a and b with "," give ["a","b"]; an empty list leaves only "[", which is cut to
		// "", so the result is "]".
		String substring = su.toString().substring(0, (su.toString().length() - 1));
		return substring+"]";
	}

	/**
	 * string转list
	 * @param s
	 * @return
	 */
	public static List<String> stringToList(String s) {
		// Unlike toArrList there is no empty check: null throws NullPointerException and "" gives
		// a list holding one "".
		String[] arr = s.split(",");
		List<String> myList = new ArrayList<>();
		for(int i = 0; i < arr.length; i++) {
			myList.add(arr[i]);
		}
		return myList;
	}


	/**
	 * time is in seconds: 3725 gives "01:02:05", hours above 99 keep all their digits, and zero or
	 * less gives "00:00:00".
	 */
	public static String getHarvestTime(long time) {
		if (time > 0) {
			long hour = time / 3600;
			long minute = (time % 3600) / 60;
			long second = time % 60;

			StringBuffer sb = new StringBuffer();

			if (hour > 9) {
				sb.append(hour);
			} else {
				sb.append("0" + hour);
			}
			sb.append(":");

			if (minute > 9) {
				sb.append(minute);
			} else {
				sb.append("0" + minute);
			}
			sb.append(":");

			if (second > 9) {
				sb.append(second);
			} else {
				sb.append("0" + second);
			}

			return sb.toString();
		} else {
			return "00:00:00";
		}
	}


	/**
	 * 复制到剪贴板
	 */
	public static void copy(Context context,String content) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText(null, content);
		cm.setPrimaryClip(mClipData);
	}



	/**
	 * 获取当前时间戳
	 * @return 时间戳单位：秒
	 */
	public static long getTimeStame() {
		// UTC时间
		long timestamp = System.currentTimeMillis() / 1000;
		return timestamp;
	}

	/**
	 * 返回默认文本
	 *
	 * @param resouece
	 * @param target
	 * @return
	 */
	public static String empytDefaultValue(String resouece, String target) {

		return isEmpty(resouece) ? target : resouece;
	}


	/**
	 *判断字符串中是否存在数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		// A single digit or dot anywhere is enough, so "a1" and "." pass, "" fails and null throws
		// NullPointerException.
		for (int i = 0; i < str.length(); i++) {
			String str1 = String.valueOf(str.charAt(i));
			if (str1.equals("1")
					|| str1.equals("2")
					|| str1.equals("3")
					|| str1.equals("4")
					|| str1.equals("5")
					|| str1.equals("6")
					|| str1.equals("7")
					|| str1.equals("8")
					|| str1.equals("9")
					|| str1.equals("0")
					||str1.equals(".")
					) {
				return true;
			}
		}
		return false;
	}

	public static String isNumeric2(BigDecimal number) {
		// Keeps at most three fraction digits and drops trailing zeros, so 1.23456 gives "1.235"
		// and 2.500 gives "2.5".
		DecimalFormat df = new DecimalFormat("#.###");
		String str = df.format(number);
		return str;
	}

	/**
	 * 格式化数量，按万、亿显示
	 * @param sourceStr   需要格式化输入字符串
	 * @param cap   true：大于999(999+)，false:
	 * @return
	 */
	public static String formatNum(String sourceStr,Boolean cap){
		StringBuffer stringBuffer = new StringBuffer();
		// This test only requires one digit or '.', so new BigDecimal below may still reject
		// input like "12a", which then also gives "0".
		if(!isNumeric(sourceStr)){
			return "0";
		}
		// A null cap is treated as false, so the 万/亿 formatting below applies.
		if(cap==null){
			 cap = false;
		}
		BigDecimal thousand = new BigDecimal("1000");// 1000
		BigDecimal decadeTenThousand = new BigDecimal("10000"); // 10000
		BigDecimal HundredMillion = new BigDecimal("100000000"); // 100000000
		BigDecimal sourceBigdecimal;
		try {
			sourceBigdecimal = new BigDecimal(sourceStr);
		} catch (NumberFormatException e) {
			return "0";
		}
		String pointStr = "";
		String unitStr = "";
		// Below 1000 the original text comes back unparsed, so "0012" stays "0012".
		if (cap){
			if (sourceBigdecimal.compareTo(thousand) == 0
					|| sourceBigdecimal.compareTo(thousand) == 1) {
				return "999+";
			}else {
				return sourceStr;
			}
		}
		// Values below 10000 stop here, so the next branch covers 10000 up to but not including
		// 100000000, and the last one all larger values.
		if (sourceBigdecimal.compareTo(decadeTenThousand) == -1) {  // 比较  //     -1 -表示第一个数字小于第二个数字，0=，1 > 大于号
			// 小于1万 显示原值
			stringBuffer.append(sourceBigdecimal.toString());
		} else if (sourceBigdecimal.compareTo(decadeTenThousand) == 0 && sourceBigdecimal.compareTo(decadeTenThousand) == 1 || (sourceBigdecimal.compareTo(HundredMillion) == -1)) {
			// 不小于1万 并且 小于1亿 单位 万
			pointStr = sourceBigdecimal.divide(decadeTenThousand).toString();
			// Dividing by a power of ten is always exact, so divide needs no rounding mode; 123456
			// gives "12.3456".
			unitStr = "万";
		} else if (sourceBigdecimal.compareTo(HundredMillion) == 0|| sourceBigdecimal.compareTo(HundredMillion) == 1) {
			// 大于等于1亿 单位 亿
			pointStr = sourceBigdecimal.divide(HundredMillion).toString();
			unitStr = "亿";
		}

		if (!"".equals(pointStr)) {
			// The first fraction digit is kept without rounding unless it is 0: "12.3456" gives
			// "12.3万", "12.05" gives "12万", and a dotless "2" from 20000 gives "2万".
			int pointIntIndex = pointStr.indexOf("."); //  indexOf()方法可返回某个指定的字符串值在字符串中首次出现的位置
			if (pointIntIndex == -1) {
				stringBuffer.append(pointStr);
				stringBuffer.append(unitStr);
			} else {
				if (!pointStr.substring(pointIntIndex + 1,pointIntIndex + 1 + 1).equals("0")) {
					// 小数点值 不为0 显示1位
					stringBuffer.append(pointStr.substring(0,pointIntIndex + 1 + 1));
					stringBuffer.append(unitStr);
				} else {
					// 为0 保留 小数点前值
					stringBuffer.append(pointStr.substring(0,pointIntIndex + 1 - 1));
					stringBuffer.append(unitStr);
				}
			}
		}

		if (stringBuffer.length() == 0) {
			return "0";
		} else {
			return stringBuffer.toString();
		}
	}

	// 手机号中间部分替换为星号
	public static String midleReplaceStar(String phone) {
		if (StringUtil.isNotEmpty(phone)) {
			if (phone.length() >= 7) {
				// Exactly four asterisks replace the middle whatever its length: "abcdefghijk"
				// gives "abc****hijk" and "1234567" gives "123****4567"; text shorter than 7 is
				// returned unchanged.
				phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
			}
		} else {
			phone = null;
		}
		return phone;
	}

	// 显示 上午 下午 中午 晚上
	public static String getDate(){
		String data="";
		// 将当前时间转换成数字
		Date date = new Date();
		// The hour is 0 to 23 in the default time zone, so 6 still counts as 凌晨, 12 as 上午, 13 as
		// 中午 and 14 as 下午.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
		String nowTime = dateFormat.format(date);
		int num = Integer.parseInt(nowTime);
		// 时间规则为:
		// 凌晨[0,6]，上午(6,12],中午(12,13],下午(13,18],晚上(18,24]
		if (num >= 0 && num <= 6) {
			data="凌晨";
		} else if (num > 6 && num <= 12) {
			data="上午";
		} else if (num > 12 && num <= 13) {
			data="中午";
		} else if (num > 13 && num <= 18) {
			data="下午";
		} else if (num > 18 && num <= 24) {
			data="晚上";
		}else {
			data="下午";
		}
		return data;
	}


	/**
	 * Remainders below a second are dropped and a zero hour part is left out entirely, so 65000
	 * gives "01:05" and 3725000 gives "01:02:05".
	 */
	public static String getDurationText(long milliseconds) {
		int hour = 0;
		int minute = 0;
		int second = 0;

		hour = (int) (milliseconds / (60 * 60 * 1000));
		minute = (int) ((milliseconds % (60 * 60 * 1000)) / (60 * 1000));
		second = (int) ((milliseconds % (60 * 1000)) / 1000);

		String result = "";

		if (hour > 0) {
			if (hour < 10) {
				result = "0" + hour + ":";
			} else {
				result = hour + ":";
			}
		}

		if (minute > 0) {
			if (minute < 10) {
				result += "0" + minute + ":";
			} else {
				result += minute + ":";
			}
		} else {
			result += "00:";
		}

		if (second > 0) {
			if (second < 10) {
				result += "0" + second;
			} else {
				result += second;
			}
		} else {
			result += "00";
		}

		return result;
	}

	/**
	 * 将字符串中间三位替换为星号
	 * @param str 需要加密的字符串
	 * @return
	 */
	public static String encryption(String str){
		if(str==null||str.length()<3){
			return null;
		}
		String asterisk="***";
		String replaceStr=null;
		int index=0;

		// Lengths 3 and 4 leave index at 0, so "abc" becomes "***" and "1234" becomes "***4".
		if(str.length()==3){
		}else{
			// For even n the index is n/2-2, so "123456" gives "1***56". For odd n the index is
			// n/2-1, so "12345" gives index 1 and "1***5".
			if(str.length()%2==0) {
				// 偶数据
				index = str.length()/2 -2;
			}else{
				// 奇数据 数据 向下取整
				index= Math.round(str.length()/2) - 1;
			}
		}

		StringBuilder sb = new StringBuilder(str);
		try {
			sb.replace(index, index + 3, asterisk);
		} catch (Exception e) {
			return str;
		}
		replaceStr = sb.toString();

		return replaceStr;
	}


}
