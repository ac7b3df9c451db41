/*
 * Static helpers for validating, trimming, parsing and comparing user-entered text, plus form
 * checks that return a RegularFeedBack holding a user-facing message. Most methods first pass
 * their input through isValidValue (non-null and non-blank after trimming), and fall back to "",
 * false, null or a caller-supplied default when it fails. All numeric comparisons print both sides
 * as decimal strings and send them through compareNumStrings, so they are compared with
 * BigDecimal. Regex patterns are compiled on every call, and the class keeps no shared state.
 */
package com.rentafen.android.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

	/**
	 * 获取keyValueStr中的值（按seperator分隔）
	 * 
	 * @param keyValueStr
	 * @param seperator
	 *            正则表达式split第一个参数的格式：如：split("\\|")和split("[|]"),不是split("|")
	 *  
	 */
	private static int[] splitIntPair(String keyValueStr, String seperator) {
		// results stays null when the input is blank, splits into fewer than two parts, or either
		// of its first two parts fails isInteger. Any parts after the second are ignored.
		int[] results = null;
		if (seperator == null)
			throw new NullPointerException("the seperator is not null");
		if (isValidValue(keyValueStr)) {
			// seperator is a regex, so "12-34-56" split on "-" gives {12, 34}.
			String[] strings = keyValueStr.split(seperator);
			if (strings != null && strings.length > 1) {
				if (isInteger(strings[0]) && isInteger(strings[1])) {
					results = new int[] { Integer.parseInt(strings[0]),
							Integer.parseInt(strings[1]) };
				}
			}
		}
		return results;
	};

	/**
	 * 比较float和double的大小关系
	 * @param f1
	 * @param d2

	 */
	public static int compareDoubleFloat(float f1, double d2) {
		// Float.toString prints the shortest decimal that identifies the float, so 0.1f becomes
		// "0.1" and compares equal to the double 0.1. Widening 0.1f to a double would give
		// 0.10000000149... instead. NaN and Infinity print as words that BigDecimal rejects, so
		// they yield -2.
		String f = Float.toString(f1);
		String d = Double.toString(d2);
		return compareNumStrings(f, d);
	}

	/**
	 * 比较double和String型大小关系
	 * @param f1
	 * @param str

	 */
    public static int compareDoubleString(double f1,String str){
    	// If str is not a plain decimal literal, the result is -2 rather than an ordering.
    	String f = Double.toString(f1);
    	return compareNumStrings(f, str);
    }
    
    /**
	 * 比较float和String型大小关系
	 * @param f1
	 * @param str

	 */
    public static int compareFloatString(float f1,String str){
    	String f = Float.toString(f1);
    	return compareNumStrings(f, str);
    }

	/**
	 * 比较double型数字大小关系
	 * @param num1
	 * @param num2

	 */
	public static int compareInDoubles(double num1, double num2) {
		// Comparing through printed decimals means 0.1 and 0.10 compare as 0, because
		// BigDecimal.compareTo ignores scale.
		return compareNumStrings(Double.toString(num1),
				Double.toString(num2));
	}

	/**
	 * 浮点数的比较
	 * 
	 * @param num1
	 * @param num2

	 */
	public static int compareInFloats(float num1, float num2) {
		return compareNumStrings(Float.toString(num1),
				Float.toString(num2));
	}

	/**
	 * 字符串型数字比较
	 * @param num1Str
	 * @param num2Str

	 */
	public static int compareNumStrings(String num1Str, String num2Str) {
		// The result is -1, 0 or 1 as from compareTo, or -2 when either string fails to parse, so
		// callers must treat -2 separately from "less than".
		BigDecimal b1;
		BigDecimal b2;
		try {
			// A null string makes BigDecimal throw NullPointerException, and this
			// NumberFormatException handler does not catch it.
			b1 = new BigDecimal(num1Str);
			b2 = new BigDecimal(num2Str);
		} catch (NumberFormatException e) {
			return -2;
		}
		return b1.compareTo(b2);
	};

	/**
	 * 缩简大数字
	 * 
	 * @param num
	 *            数字
	 */
	public static String convertCount(int num) {
		String unit = "万";
		String result;
		// Values below 10000, including negatives, are returned unchanged.
		if (num < 10000) {
			result = String.valueOf(num);
		} else {
			// For example 12345 gives 1.2345, which rounds half-up to 1.2 and becomes "1.2万". The
			// rounding runs on the exact binary value of the double.
			BigDecimal bd = new BigDecimal(num / 10000.0);
			result = String.valueOf(bd.setScale(1, BigDecimal.ROUND_HALF_UP)
					.floatValue());
			int len = result.length();
			char lastChar = result.charAt(len - 1);
			// A result like "2.0" (from 20000) ends in '0', so ".0" is replaced by the unit,
			// giving "2万". "2.5" simply gets the unit appended.
			if (lastChar == '0') {
				result = result.replace(".0", unit);
			} else {
				result = result + unit;
			}
		}
		return result;
	}

	/**
	 * 提取数字类型
	 * 
	 * @return
	 */
	public static String extractDouble(String value) {
		if (!isValidValue(value)) {
			return "";
		}
		// Every character that is not a digit or a dot is removed, so "¥12.5元" gives "12.5". Signs
		// and exponents are dropped, and several dots can survive.
		Pattern pattern = Pattern.compile("[^0-9.]");
		Matcher matcher = pattern.matcher(value);
		return matcher.replaceAll("").trim();
	}

	public static String formatCityname(String str) {
		if (!isValidValue(str)) {
			return "";
		}
		String cityname = str.trim();
		// A lone "市" becomes "". Otherwise one trailing "市" is cut after trimming, so " 北京市 "
		// gives "北京".
		if (cityname.equals("市")) {
			return "";
		}
		if (cityname.endsWith("市")) {
			return cityname.substring(0, cityname.length() - 1);
		}
		return cityname;
	}

	/**
	 * 格式化整数（去前后空格和确保是整数）
	 * 
	 * @param originValue
	 * @param defaultValue
	 * @return
	 */
	public static String formatIntString(String originValue,
			String defaultValue) {
		String result = defaultValue;
		if (isValidValue(originValue)) {
			// The text is returned trimmed only if it parses as an int, so " 42 " gives "42" and
			// "4.2" gives defaultValue.
			try {
				Integer.parseInt(originValue.trim());
				result = originValue.trim();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * 去前后空格处理
	 * 
	 * @param text
	 * @return
	 */
	public static String formatString(String text, String defaultValue) {
		String aftertrim = defaultValue;

		if (isValidValue(text)) {
			aftertrim = text.trim();
		}
		return aftertrim;
	}

	/**
	 * TrimString
	 * 
	 * @param text
	 * @param defaultValue
	 * @return
	 */
	public static String formatString(CharSequence text, String defaultValue) {
		String aftertrim = defaultValue;
		// This is the CharSequence overload. It checks with isValidText and trims the toString()
		// form.
		if (isValidText(text)) {
			aftertrim = text.toString().trim();
		}
		return aftertrim;
	}

	/**
	 * 将分号和全角分号替换为全角逗号
	 * 
	 * @param str
	 * @return
	 */
	public static String formatTextReplaceSemicolon(String str) {
		if (!isValidText(str)) {
			return "";
		}
		// Both the ASCII ';' and the full-width '；' become a full-width comma, and trimming
		// happens after the replacement.
		Pattern par = Pattern.compile("[;；]");
		Matcher mc = par.matcher(str);
		return mc.replaceAll("，").trim();
	}

	/**
	 * 获取区域商圈id视图
	 * 
	 * @param key
	 * @return 区域id[0]，商圈id[1]
	 */
	public static int[] getCid(String key) {
		String seperator = "-";
		// "3-15" gives {3, 15}. "-3-15" splits into "", "3", "15", and its empty first part makes
		// the result null.
		return splitIntPair(key, seperator);
	}

	/**
	 * 获取区域或商圈id视图
	 * 
	 * @param key
	 * @return 区域id[0]，商圈id[1]
	 */
	public static int[] getRegBloId(String key) {
		String seperator = "-";
		// This behaves the same as getCid: it splits on "-" and returns the two integers or null.
		return splitIntPair(key, seperator);
	}

	/**
	 * 是否是长度6-16位的字符型和数字型组合
	 * 
	 * @param text
	 * @return
	 */
	public static boolean isCharNum(String text) {
		if (!isValidValue(text)) {
			return false;
		}
		// The pattern accepts 6–16 ASCII letters or digits in any mix, so all-digit and all-letter
		// strings pass too.
		String expression = "^[\\da-zA-Z]{6,16}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(text);

		return matcher.matches();
	}

	/**
	 * 判断是否为2010-03格式
	 * 
	 * @param text
	 * @return
	 */
	public static boolean isDate_YYYY_MM(String text) {
		if (!isValidValue(text)) {
			return false;
		}
		// Only the shape is checked, so "2010-13" passes.
		String expression = "^[0-9]{4}[-][0-9]{2}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}

	public static boolean isDate_YYYY_MM_DD(String text) {
		if (!isValidValue(text)) {
			return false;
		}
		// Only digit counts and dashes are checked, so "2010-02-31" passes.
		String expression = "^[0-9]{4}[-][0-9]{2}[-][0-9]{2}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();

	}

	/**
	 * 判断是否为一个double类型变量
	 * 

	 */
	public static boolean isDouble(String str) {
		if (str == null)
			return false;
		try {
			// Double.parseDouble also accepts forms that isInteger rejects, such as "1e3", "NaN",
			// "Infinity" and text with surrounding whitespace.
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 是否为整数
	 * 
	 * @param data
	 * @return
	 */
	public static boolean isInteger(String data) {
		if (data == null)
			return false;
		// The pattern allows an optional sign followed by digits, of any length, so it matches
		// regardless of magnitude.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
		return pattern.matcher(data).matches();
	}

	/**
	 * 是否只由数字组成
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Because of "*", the empty string matches and yields true.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 验证邮箱是否合法
	 * 
	 * @param email
	 * @return
	 */
	public static RegularFeedBack isRegexEmail(String email) {
		if (!isValidValue(email)) {
			return new RegularFeedBack(false, "邮箱不能为空");
		}

		// The checks run in order and the first failure's message is returned. The length is
		// measured on the untrimmed string.
		if ((email.length() < 6) || (email.length() > 40)) {
			return new RegularFeedBack(false, "邮箱长度6-40个字符，请重新输入");
		}

		if (email.startsWith("-")) {
			return new RegularFeedBack(false, "邮箱不能以\"-\"开头");
		}

		if (!isValidEmail(email)) {
			return new RegularFeedBack(false, "邮箱格式有误或含有非法字符");
		}

		return new RegularFeedBack(true, "");
	}

	/**
	 * 验证新密码
	 * 
	 * @param newPassword
	 * @param confirmPassword
	 * @return
	 */
	public static RegularFeedBack isRegexPassword(String newPassword,
			String confirmPassword) {
		if (!isValidValue(newPassword)) {
			return new RegularFeedBack(false, "密码不能为空");
		}

		// A null confirmPassword makes equals return false, so it is reported as a mismatch.
		if (!newPassword.equals(confirmPassword)) {
			return new RegularFeedBack(false, "两次密码输入不一致");
		}

		if ((newPassword.length() < 6) || (newPassword.length() > 16)) {
			return new RegularFeedBack(false, "密码有效字符数应在6-16个");
		}

		if (!isValidChatPsd(newPassword)) {
			return new RegularFeedBack(false, "密码含有非法字符");
		}
		return new RegularFeedBack(true, "");
	}

	/**
	 * 验证密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @param confirmPassword
	 * @return
	 */
	public static RegularFeedBack isRegexPassword(String oldPassword,
			String newPassword, String confirmPassword) {
		// The two passwords get separate length checks so the message can name which one is wrong.
		// The old password is never compared with the new one.
		if (!isValidValue(oldPassword) || !isValidValue(newPassword)) {
			return new RegularFeedBack(false, "密码不能为空");
		}

		if (!newPassword.equals(confirmPassword)) {
			return new RegularFeedBack(false, "两次密码输入不一致");
		}

		if ((oldPassword.length() < 6) || (oldPassword.length() > 16)) {
			return new RegularFeedBack(false, "原密码有效字符数应在6-16个");
		}

		if ((newPassword.length() < 6) || (newPassword.length() > 16)) {
			return new RegularFeedBack(false, "新密码有效字符数应在6-16个");
		}

		if (!isValidChatPsd(oldPassword) || !isValidChatPsd(newPassword)) {
			return new RegularFeedBack(false, "密码含有非法字符");
		}
		return new RegularFeedBack(true, "");
	}

	/**
	 * 是否是长度6-16位的字符型和数字型组合
	 * 
	 * @param password
	 * @return
	 */
	public static boolean isValidChatPsd(String password) {
		if (!isValidValue(password)) {
			return false;
		}
		// This is the same rule as isCharNum: 6–16 ASCII letters or digits.
		String expression = "^[\\da-zA-Z]{6,16}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(password);

		return matcher.matches();
	}

	/**
	 * 过滤非法日期</br> 正确示例：2011-11-30 02:04:09
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isValidDate(String date) {

		if (!isValidValue(date)) {
			return false;
		}

		// The year may have any number of digits, including none. Month is 1–12, and hour, minute
		// and second may drop the leading zero. Day and month are not checked against each other,
		// so "2011-2-31 2:4:9" matches, and the day part also admits "0".
		String expression = "^[\\d]*[-](([0]?[1-9])|([1][0-2]))[-](([3][0-1])|(([1-2])?[0-9])|([0]?[1-9]))[ ](([0-1]?[0-9])|([2][0-3]))([:]([0-5]?[0-9])){2}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(date);
		return matcher.matches();
	}

	/**
	 * 是否是一个有效的邮件地址
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isValidEmail(String email) {
		if (!isValidValue(email)) {
			return false;
		}
		String expression = "^[\\w][\\w-]*([.][\\w-]+){0,3}@[\\w-]+([.][\\w-]+){0,1}([.][\\w]{2,3}){1,3}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(email);

		return matcher.matches();
	}

	/**
	 * 是否是密码</br> 5-15个字母或数字
	 * 
	 * @param password
	 * @return
	 */
	public static boolean isValidPassword(String password) {
		if (!isValidValue(password)) {
			return false;
		}
		// This allows 5–15 characters, unlike the 6–16 range used by isValidChatPsd and
		// isRegexPassword.
		String expression = "^[0-9a-zA-Z]{5,15}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	/**
	 * 是否是有效字符串
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isValidText(CharSequence value) {
		// A string of only spaces, such as "   ", counts as invalid.
		return (value != null && value.toString().trim().length() > 0);
	}

	/**
	 * 是否是用户名</br> 5-15个字母、数字、下划线或中划线
	 * 
	 * @param userName
	 * @return
	 */
	public static boolean isValidUserName(String userName) {
		if (!isValidValue(userName)) {
			return false;
		}
		// \w already covers letters, digits and underscore, and "-" is added to it.
		String expression = "^[\\w-]{5,15}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(userName);

		return matcher.matches();
	}

	/**
	 * 是否是有效字符串
	 * 
	 * @param data
	 * @return
	 */
	public static boolean isValidValue(String data) {
		return (data != null && data.trim().length() > 0);
	}

	/**
	 * 转换有效值为整数
	 * 
	 * @param num
	 * @param defaultNum
	 * @return
	 */
	public static int parseIntStr(String num, int defaultNum) {
		int result = defaultNum;
		if (isValidValue(num)) {
			try {
				// The input is not trimmed before parsing, so " 42" throws and defaultNum is
				// returned. formatIntString trims first.
				result = Integer.parseInt(num);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 转换有效值为长整型
	 * 
	 * @param longStr
	 * @param defaultValue
	 * @return
	 */
	public static long parseLongStr(String longStr, long defaultValue) {
		long result = defaultValue;
		if (isValidValue(longStr)) {
			try {
				// As in parseIntStr, surrounding spaces make parsing fail and defaultValue is
				// returned.
				result = Long.parseLong(longStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取时间（2011-11-30 18:48:30为2011-11-30 18:48）
	 * 
	 * @param str
	 * @return 时间字符串
	 */
	public static String subStringDateTimess(String str) {

		if (str == null) {
			return "";
		}
		if (!isValidValue(str)) {
			return "";
		}
		// Everything from the last colon on is cut, so "2011-11-30 18:48:30" gives "2011-11-30
		// 18:48" and "18:48" gives "18". With no colon, or a colon at index 0, the string is
		// returned unchanged.
		int index = str.lastIndexOf(":");
		if (index > 0) {
			// 去除秒字符:ss
			return str.substring(0, index);
		}
		return str;
	}

	/**
	 * FeedBack
	 * 
	 */
	public static class RegularFeedBack {
		/**
		 * error holds the message to show the user and is "" when valid is true. Both fields can
		 * be changed through the setters.
		 */
		private boolean valid;
		private String error;

		public RegularFeedBack(boolean valid, String error) {
			this.valid = valid;
			this.error = error;
		}

		public String getError() {
			return error;
		}

		public boolean isValid() {
			return valid;
		}

		public void setError(String error) {
			this.error = error;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}

	}

}
