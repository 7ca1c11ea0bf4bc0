/*
 * Reads and writes boolean flags in one private shared preference file named by PREFNAME. Writes
 * use commit, so they finish before the method returns.
 */
package valmenix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好工具类
 * 
 */
public class Pref {
	public static final String PREFNAME = "DATA_PREF";
	
	public static final String ZHEN_EDIT = "zhen2";

	public static final String PRE_AUTO = "preview";
	
	/**
	 * 保存布尔值
	 */
	public static void saveBoolean(Context mContext, String key, boolean isZD) {
		SharedPreferences tSP = mContext.getSharedPreferences(PREFNAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor tSPEdit = tSP.edit();
		tSPEdit.putBoolean(key, isZD);
		tSPEdit.commit();
	}

	/**
	 * 读取震动开关，默认开启
	 */
	public static boolean loadZD(Context mContext) {
		SharedPreferences tSP = mContext.getSharedPreferences(PREFNAME,
				Context.MODE_PRIVATE);
		// A missing key gives true, so vibration counts as on until a value is saved, and again
		// after clear.
		return tSP.getBoolean(ZHEN_EDIT, true);
	}

	public static boolean loadBoolean(Context mContext,String key) {
		SharedPreferences tSP = mContext.getSharedPreferences(PREFNAME,
				Context.MODE_PRIVATE);
		// Unlike loadZD, a missing key gives false here.
		return tSP.getBoolean(key, false);
	}

	/**
	 * 清除所有记录
	 */
	public static void clear(Context mContext) {
		SharedPreferences tSP = mContext.getSharedPreferences(PREFNAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor tSPEdit = tSP.edit();
		// Removes every key in this file, including the vibration flag.
		tSPEdit.clear();
		tSPEdit.commit();
	}
}
