/*
 * Static helpers with no shared state. Storage queries read the external storage state through
 * Environment and StatFs, and the files path comes from the application object. The string checks
 * run regular expressions or character scans on numbers, names and card ids. getLanguage turns
 * comma-separated locale codes into display names, and getChannel reads asset file names under the
 * channel folder. Each method stands alone, so no call order is needed.
 */
package com.bribeno.xingbooktv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.bribeno.xingbooktv.XTvApplication;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XbUtils {

	/** 获取SD卡可用空间(字节),只读返回-1,未挂载返回-2 */
	@SuppressLint("NewApi") 
	public static long getSDcardAvailableStorage() {
		long finalSize = 0;
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			File SDCardDir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(SDCardDir.getPath());
			// API 18 added the long StatFs getters. Older releases use the int getters, whose
			// values are widened to long before multiplying, so the product cannot overflow int;
			// 1000 blocks of 4096 bytes gives 4096000.
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				long blockSize = stat.getBlockSizeLong();
				long availCount = stat.getAvailableBlocksLong();
				finalSize = availCount * blockSize;
			} else {
				long blockSize = stat.getBlockSize();
				long availCount = stat.getAvailableBlocks();
				finalSize = availCount * blockSize;
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
			finalSize = -1;
		} else {
			// Any state other than mounted or read-only, such as removed, falls here.
			finalSize = -2;
		}
		return finalSize;
	}

	/**
	 * This is the app-private internal files folder, not external storage.
	 */
	public static String getRootDirectory() {
		return XTvApplication.getApplication().getFilesDir().getAbsolutePath();
	}

	public static boolean isNumeric(Object obj) {
		if (obj == null)
			return false;
		char[] chars = obj.toString().toCharArray();
		int length = chars.length;
		if (length < 1)
			return false;

		int i = 0;
		// The sign is skipped only when more characters follow, so "-12" passes while "-" and
		// "1.5" fail.
		if (length > 1 && chars[0] == '-')
			i = 1;

		for (; i < length; i++) {
			if (!Character.isDigit(chars[i])) {
				return false;
			}
		}
		return true;
	}

	public static String getLanguage(String language) {
		if (language == null)
			return "";
		StringBuffer sb = new StringBuffer();
		// "zh_CN" splits into a language and a country, while "en" is a language only. The display
		// names use the default locale and are joined by commas.
		if (language.contains(",")) {
			String[] langs = language.split(",");
			for (String lang : langs) {
				Locale locale;
				if (lang.contains("_")) {
					String[] cs = lang.split("_");
					locale = new Locale(cs[0], cs[1]);
				} else {
					locale = new Locale(lang);
				}
				if (sb.length() == 0) {
					sb.append(locale.getDisplayName());
				} else {
					sb.append(",").append(locale.getDisplayName());
				}
			}
		} else {
			Locale locale;
			if (language.contains("_")) {
				String[] cs = language.split("_");
				locale = new Locale(cs[0], cs[1]);
			} else {
				locale = new Locale(language);
			}
			sb.append(locale.getDisplayName());
		}
		return sb.toString();
	}

	/**
	 * Eleven digits in total: one of the listed three-digit prefixes, then exactly eight digits.
	 */
	public static final String PATTERN_CMCMOBILENUM = "^(134|135|136|137|138|139|147|150|151|152|157|158|159|178|182|183|184|186|187|188)[0-9]{8}$";

	/** 判断SD卡是否存在 */
	public static boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 判断有效手机号码 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits starting with 1 and a second digit of 3, 5, 7 or 8. The pattern is
		// compiled again on each call.
		Pattern p = Pattern.compile("^1[3578]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/** 判断有效中国移动手机号码 */
	public static boolean isChinaMobileNO(String mobiles) {
		Pattern p = Pattern.compile(PATTERN_CMCMOBILENUM);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/** 判断是否符合用户名的规格(中文,英文,数字,下划线) */
	public static boolean isRightUName(String uname) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]{2,20}$");
		Matcher m = p.matcher(uname);
		return m.matches();
	}

	/** 判断Email格式 */
	public static boolean isEmail(String email) {
		// This passes when the first @ sits after position 0: "a@" passes and "@a" fails.
		return email.indexOf("@") > 0;
	}

	/** 获取渠道号 */
	public static String getChannel(Context context) { // 获取渠道

		String channelID = "0";

		AssetManager am = context.getAssets();
		String files[];
		try {
			// On a read failure the default "0" is returned.
			files = am.list("channel");
		} catch (IOException e) {
			Log.e("cjp", e.getMessage());
			return channelID;
		}

		for (int i = 0; i < files.length; i++) {

			// "cid_123" splits into "" and "123", giving 123. The first name that splits into
			// exactly two parts wins, and "0" stays if none does.
			String[] ss = files[i].split("cid_");
			if (ss.length == 2) {
				channelID = ss[1];
				break;
			}
		}
		return channelID;

	}

	public static boolean isCardId(String id) {
		// Exactly sixteen ASCII digits; spaces or dashes fail.
		Pattern p = Pattern.compile("^\\d{16}$");
		Matcher m = p.matcher(id);
		return m.matches();
	}
}
