/*
 * Static helpers around SharedPreferences. Most values live in the "DATA_PREF" file, and per-song
 * play counts live in a separate "play" file. Every save opens an editor, writes one value and
 * calls commit, so the write finishes before the method returns. Coin balances are kept as strings
 * passed through MyMessage.getJAM under the key of the negated user id. loadCoins also moves an
 * older plain-int entry stored under the positive id over to that form.
 */
package com.mg.fingerktv_edit;

import android.content.Context;
import android.content.SharedPreferences;

import client.MyMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class Pref {
	
	/**
	 * 保存数据的文件名
	 */
	public static final String PREFNAME = "DATA_PREF";
	
	/** 用户id */
	public static final String ACCOUNT = "account";
	
	/**密码*/
	public static final String PASSWORD = "password";
	
	/**
	 * 是否第一次运行程序
	 */
	public static final String FIRST = "first";
	
	/**
	 * 保存服务器地址
	 */
	public static final String URL = "url";
	
	public static final String VO = "vo";
    public static final String HO = "ho";
    public static final String ZHEN_GAME = "zhen1";
	
	/** 存放数据到sharedpreferences
	* @param context 上下文
	* @param preKey 键
	* @param arg 值
	*/
	public static void saveBoolean(Context context,String preKey, boolean arg) {
		SharedPreferences sp = context.getSharedPreferences(PREFNAME,Context.MODE_PRIVATE);	
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(preKey ,arg);
		ed.commit();
	}
	
	/**
	* 从sharedpreferences读取数据
	* @param context 上下文
	* @param preKey 键
	* @return boolean，默认true
	*/
	public static boolean loadBoolean(Context context,String preKey) {
		// Defaults to true, so a key such as FIRST that was never saved reads as true.
		return context.getSharedPreferences(PREFNAME,Context.MODE_PRIVATE).
				getBoolean(preKey,true);
	}
	
	public static void saveString(Context context,String preKey,String text)
	{
		SharedPreferences sp=context.getSharedPreferences(PREFNAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed=sp.edit();
		ed.putString(preKey, text);
		ed.commit();
	}
	
	public static String loadString(Context context,String preKey)
	{
		// Returns null when the key was never saved.
		return context.getSharedPreferences(PREFNAME, 
				Context.MODE_PRIVATE).getString(preKey, null);
	}
	
	/**
	 * coin经MyMessage.getJAM编码后以字符串存放，键为-userID
	 */
	public static void saveCoins(Context con,int userID,int coins)
	{
		SharedPreferences sp = con.getSharedPreferences("DATA_PREF",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// For userID 42 the key is "-42", which keeps it apart from the older int entry stored
		// under "42".
		ed.putString(String.valueOf(-userID), MyMessage.getJAM(String.valueOf(coins)));
		ed.commit();
	}
	
	public static int loadCoins(Context con,int userID)
	{
		int coin;
		SharedPreferences sp = con.getSharedPreferences("DATA_PREF",Context.MODE_PRIVATE);
		String key = String.valueOf(userID);
		// If an old int entry exists, it is migrated and its value returned. Otherwise the value
		// is read from the string entry.
		if(sp.contains(key))//old coin
		{
			coin = sp.getInt(key, -1);
			SharedPreferences.Editor ed = con.getSharedPreferences("DATA_PREF",Context.MODE_PRIVATE).edit();
			//-1币不写入
			if(coin!=-1)
				ed.putString(String.valueOf(-userID), MyMessage.getJAM(String.valueOf(coin)));
			// The old key is removed even when its value was -1, so the migration runs at most
			// once per user.
			ed.remove(key);
			ed.commit();
		}
		else
		{
			String coinS = sp.getString(String.valueOf(-userID), null);
			if(coinS != null)
			{
				coinS = MyMessage.getJEM(coinS);
				// A missing entry, or a result that is not all digits, gives -1. For example,
				// "150" gives 150.
				if(!coinS.matches("[0-9]+"))
					coin = -1;
				else
					coin = Integer.parseInt(coinS);
			}
			else
				coin = -1;
		}
		return coin;
	}
	
	/**
	 * The parameter shadows the class constant, so the file emptied is whichever name is passed
	 * in, for example "play" for the play records.
	 */
	public static void clear(Context con,String PREFNAME)
	{
		SharedPreferences.Editor ed = con.getSharedPreferences(PREFNAME,Context.MODE_PRIVATE).edit();
		ed.clear();
		ed.commit();
	}

	/* 练歌记录 */
    static final String playRecord="play";
    /**
     * 记录该歌曲播放的次数
     * @param con 上下文
     * @param songId 歌曲id
     */
    public static void addPlayRecord(Context con,int songId)
    {
    	SharedPreferences sp=con.getSharedPreferences(playRecord,  Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed=sp.edit();
    	int count=sp.getInt(String.valueOf(songId), -1);
    	// The -1 default marks a song with no record, so its first play stores 1 and each later
    	// play adds one.
    	if(count==-1)
    	{	ed.putInt(String.valueOf(songId), 1);}
    	else
    	{	ed.putInt(String.valueOf(songId),count+1);}
    	ed.commit();
    }
    
    /**
     * collect the play record as JSON
     * @param con 上下文
     * @return JSON string, or null if there is no record
     */
    public static String getPlayData(Context con)
    {    	
    	JSONObject json=new JSONObject();
    	SharedPreferences sp=con.getSharedPreferences(playRecord,  Context.MODE_PRIVATE);
    	Map<String, ?> map=sp.getAll();
    	// An empty record gives null rather than "{}".
    	if(map.size()==0)
    		return null;
    	Set<?> set=map.entrySet();
    	Entry<String, ?> entry;
    	for (Iterator<?> iter = set.iterator(); iter.hasNext(); ) 
    	{
    		entry=(Entry<String, ?>)iter.next();
    		try {
				// Each key is a song id string and each value is its count, for example {"17":3}.
				// A failing entry is printed and skipped.
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return json.toString();
    }

    /**
	 * 存放数据到sharedpreferences(int)
	 * @param context 上下文
	 * @param preKey 键
	 * @param arg 值
	 */
	public static void saveInt(Context context, String preKey, int arg) {
		SharedPreferences sp = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(preKey, arg);
		ed.commit();
	}

    public static int loadInt(Context context, String preKey) {
 		// Defaults to -1, so a stored -1 cannot be told apart from a missing key.
 		return context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE).
 			getInt(preKey, -1);
 	}
}
