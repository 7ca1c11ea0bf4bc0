/*
 * Holds one song's metadata and where its project, theme data and mp3 come from, along with
 * constant XML tag names and file names. SongDialog reads its name, singer, time, play count,
 * coins and difficulty flags to fill its texts and choose which buttons to show.
 */
package com.menu;

public class SongMessage
{
	public static final String smFileName="/song.xml";
	
	//xml标签
	static final String SONGTIME="s_time";
	public static final String MUSICTYPE="s_type";
	public static final String DOWNTIME="s_downTime";
	static final String LANG="s_lang";
	static final String SONGER="s_songer";
	public static final String TIME="Time";
	public static final String COINS="Coins";
	public static final String COUNT="Counter";
	public static final String CREATTIME="CreatTime";

	public static final String ID="Id";
	public static final String NAME="Name";
	public static final String SINGER="Singer";
	public static final String MESSAGE="songMsg";
	public static final String PLAYCOUNT="PlayCount";
	public static final String LANGUAGE="Language";
	public static final String VCODE="vCode";
	static final String ONAME="s_oname";
	public static final String TYPE="Type";
	
	static final String SONGPATH="s_path";
	static final String PNAME="s_pname";
	static final String THEME="s_theme";
	/**
	 * These match the names SongLabel appends to projectPath for asset songs and for SD card
	 * songs.
	 */
	static final String icon="/icon.png";
	static final String icon_ = "/icon.png_";
	public static final String iconSuffix=".dat";
	
	
	static final String loading="/l.png";
	
	static final String scoreFileName="score.xml";
	public static final String[] savfiles={
									"0.xml",
									"1.xml",
									"2.xml"};
	
	public int musicType=0; 		//歌曲类型
	/**
	 * id and language start at -1, and downTime starts at 0, until they are filled in.
	 */
	public int id=-1;
	public long downTime=0;
	public int language=-1;
	public int vCode;
	public String singer;
	public String totalTime;
	public String oName;
	public int selectedDiff;
	/**
	 * One flag per difficulty; SongDialog sets btn_diff[i] visible only where difficult[i] is
	 * true.
	 */
	public boolean[] difficult;
	/**
	 * Package-private; SongDialog shows both as text in the store modes.
	 */
	int playCount;
	int coins;
	
	//音乐地址信息
	public byte projectFrom=0;
	public byte themeDataFrom=0;
	public byte mp3From=0;
	public String projectPath;
	public String projectName;
	public int themeType;
	public String themeDataPath;
	public String mp3Path;
	
	
	
	/**
	 * from is where the song comes from (1 assets, 2 editor project, 3 downloaded, 4 server), kept
	 * as projectFrom.
	 */
	public SongMessage(byte from)
	{
		// Replaces the field initializer's 0, so a new message has musicType -1; all three
		// difficulties start enabled.
		musicType=-1;
		singer="";
		totalTime="";
		oName="";
		difficult=new boolean[]{true,true,true};
		projectFrom=from;
	}
}
