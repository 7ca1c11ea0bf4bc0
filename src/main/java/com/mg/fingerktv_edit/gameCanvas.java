/*
 * Runs one play session of a track-based tapping game on an AngleUI canvas, from loading data
 * through per-frame logic to drawing. The constructor loads the note file first (loadNote), then
 * opens the music, then reads the theme (parseXML), which also builds the notes. canvasInit then
 * places the UI. The first draw call loads textures and starts play, and every later frame
 * alternates step (clock, note spawning, touch matching, effects) with draw. Effect pools
 * (aliveHD/deadHD), the TAG table, the light grid in SomeWithAnimation and VirtualTrack.glPoints
 * are static, so they are shared with any other instance and outlive this screen until UIclear
 * resets them.
 */
package com.mg.fingerktv_edit;

import android.util.Log;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.menu.BitmapLoad;
import com.menu.ElementOfUI;
import com.menu.SongMessage;
import com.menu.UIButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xml.EP;
import xml.Effect;
import xml.EffectWithVT;
import xml.FileNode;
import xml.LZ;
import xml.PS;
import xml.Sax_Array;
import xml.Sax_Effect;
import xml.Sax_Info;
import xml.Sax_Lz;
import xml.Sax_MultiEffect;
import xml.Sax_SpriteList;
import xml.SomeWithAnimation;
import xml.Sprite;
import xml.VirtualTrack;

public class gameCanvas extends AngleUI
{
	static final int ID_PAUSE = 1;
	static final int ID_CONTINUE = 2;
	static final int ID_BACKMENU = 3;
	static final int ID_RESTART = 4;
	static final int ID_SCREEN = 5;
	/**
	 * Table of XML file names and info keys, filled once by parseXML on first use. Index 0 is the
	 * sprite list, 1 and 22 are the two info files, 2 and 3 are the track start and end point
	 * keys, and 17 is the theme file list.
	 */
	static String[] TAG;
	/**
	 * Set to 1.5 in the constructor, which gives touchH_Up = 80*2*1.5 = 240 and clickOffset =
	 * 80*1.5 = 120.
	 */
	static float offsetScale;
	/**
	 * When true, step treats every main track as touched each frame, using pointer 1.
	 */
	static boolean isAuto = false;//自动演奏
	/**
	 * High-water mark, per effect id, of the alive pool size plus one. Each trigger method records
	 * it only for its own id range.
	 */
	static int[] hdMaxCount = new int[40];
	/**
	 * Number of main tracks, taken from the length of the end-point list in the main info file. A
	 * value of 3 switches canvasInit and draw to the layout with a top board and a drawn score.
	 */
	public byte trackNum;
	
	/**
	 * Wall-clock origin kept so that currentTimeMillis() - startTime gives the media time in ms.
	 */
	private long startTime;
	
	private MPlayer Music;
	/**
	 * Length returned by setMusic minus 400 ms. step ends the session once the clock reaches it.
	 */
	public int TotalTime;
	/**
	 * mInfo holds the main info file's settings. mInfo1 is only filled when the second info file
	 * parses.
	 */
	Info mInfo = new Info(),mInfo1;
	/**
	 * Cleared when a hit-style file with index 10 is parsed. Notes are then split between the two
	 * draw passes by trackID < trackNum.
	 */
	boolean isOneP = true;//是否为单边音符模式
	/**
	 * step only advances the clock and game logic while this is true.
	 */
	boolean isPlay;
	/**
	 * While set, Play returns at once and the first draw sends message 5 instead of starting
	 * playback.
	 */
	boolean isLostScreen;
	/**
	 * Set by loadNote only for projectFrom 2 or 3. Used for the edit WAV and as the fallback
	 * directory for the MP3.
	 */
	private String projectPath;
	// ****音符变量
	private Note1[] notes;
	int curNoteIndex;
	/**
	 * Track-line set applied to notes as they spawn. 0 leaves them as built. A type-1 combiner
	 * changes it.
	 */
	byte curTLID;
	
	public ScoreData mSD = new ScoreData();
	/**
	 * Notes currently in play. New notes go in at index 0, so loops running from the end visit the
	 * oldest first.
	 */
	private ArrayList<Note1> aliveNoteL = new ArrayList<Note1>(20);
	/**
	 * Ordered run/draw list built from the theme file list. Combiner data addresses entries by
	 * their position in this list.
	 */
	private ArrayList<DrawNode> mDrawElementL; 
	
	//特效、轨道数据对象数组
	TLData[] mTL;//轨道线
	/**
	 * Ten slots, indexed by hit-style file index. Only indexes below 10 are stored.
	 */
	TBData[] mTB;//手指点击位置
		
	// ***********AB面板实例
	Black black;//关闭界面	
	Time mTime;//剩余时间面板
		
	AngleSprite comboBar;//combo串精灵
	UIButton Btn_Pause;//暂停按钮
	AngleAbstractSprite[] UISpriteArray;//UI精灵
	
	/**
	 * Per effect id: 1 pooled Effect, 2 pooled PS, 3 combiner. tapNote uses it to pick the trigger
	 * method.
	 */
	int[] HD_type;//效果类型(粒子效果、LZ效果、一般效果)	
	/**
	 * Song ids at or below this use the old speed and acc formats, which loadNote converts.
	 */
	private final int oldSongMax = 2154;//旧版歌曲最大id
	
	/**
	 * Kept after parsing so that restart can rebuild the Note1 objects.
	 */
	private ArrayList<NoteData> noteDataV;//音符数据
	
	final int UpLimited = 150;//单边音符下落标准距离
	/**
	 * Notes whose ToHappenDis is at or below this can no longer be hit by a tap.
	 */
	final int DownLimited = -210;//单边音符离开标准距离
	
	/**
	 * Rows of {speed, transition length, start time}, read by getPreTime.
	 */
	private int[][] speed;
	/**
	 * Rows of 8 floats. When the note file has none, parseXML supplies a default by theme type.
	 */
	float[][] acc_;
	int curIndexOfSpeed = 0;
	
	boolean defaultSlideEffect;
	/**
	 * ARGB colour passed to every TouchBar in the pool.
	 */
	int seColor;
	/**
	 * A moving pointer can start a new tap only when its y is at least curTEPoint[0].mY -
	 * touchH_Up.
	 */
	int touchH_Up;
	/**
	 * Position-based hit search accepts a note whose track end x lies within this distance of the
	 * click.
	 */
	int clickOffset;
	
	public gameCanvas(CYActivity activity, SongMessage pSM, boolean isEdit){
		super(activity);
		// Must run before the music setup and parseXML. It sets projectPath and the speed, acc_
		// and noteDataV data that both of them use.
		loadNote(pSM);
		if(isEdit)
		{
			// Edit mode plays the WAV named edit.w in the project directory.
			Music = new Music_WAV();
			TotalTime = Music.setMusic(projectPath +"/"+ "edit.w");
		}
		else
		{
			// projectFrom 1 marks bundled content (loadNote reads assets in that case), and only
			// then does the player get the activity.
			if(pSM.projectFrom == 1)
			{
				Music = new Music_MP3(mActivity);
				TotalTime = Music.setMusic(pSM.mp3Path);
			}
			else{
				Music = new Music_MP3(null);
				String mp3 = pSM.mp3Path;
				File mp3f = new File(mp3);
				// Keeps the file name and swaps the directory: "/a/b/song.mp3" becomes projectPath
				// + "/song.mp3". A path with no "/" is left unchanged.
				if(!mp3f.exists())//文件不存在时在工程目录下查找
				{
					int index = mp3.lastIndexOf("/");
					if(index!=-1)
					{
						mp3 = projectPath + mp3.substring(index);
					}
				}
				TotalTime = Music.setMusic(mp3);
			}
		}
		// Makes the session end 400 ms before the length setMusic reported.
		TotalTime -= 400;
		// 解析xml
		parseXML(pSM);	
		SAXParser saxParser = null;
		Sax_SpriteList slHandler = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			saxParser = factory.newSAXParser();
			// Loads the game UI sprites from TAG[21], the bundled game/UIsL0.xml.
			slHandler = new Sax_SpriteList(mActivity,TAG[18],(byte)1);
			InputStream is=mActivity.getResources().getAssets().open(TAG[21]);
			offsetScale = 1.5f;
			touchH_Up=(int) (80*2*offsetScale);
			clickOffset=(int)(80*offsetScale);
			saxParser.parse(is, slHandler);
			is.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Fixed indices into UISpriteArray: 1 and 2 side boards, 3 time, 4 score, 5 combo bar, 6
		// led, 7 factor board, 8 pause, 9 top board, 13 countdown, 14 miss text, 15 slide bar.
		UISpriteArray = slHandler.getSprites();
		
		// Full-screen closing panel built from black.png on a 16x16 layout. It waits until the
		// song ends or the screen closes.
		black = new Black(this,new AngleSprite((new AngleSpriteLayout(mActivity.mGLSurfaceView, 
				BitmapLoad.createFromAssets(TAG[20]), 16, 16))));
		black.setAction(ElementOfUI.ACT_WAIT, 0);
		// A separate sprite sharing entry 5's layout, which canvasInit moves onto board 0 and draw
		// clips to show combo progress.
		comboBar = new AngleSprite(UISpriteArray[5].roLayout);
		
		Btn_Pause = new UIButton();
		Btn_Pause.setSprite(UISpriteArray[8], 20);
		
		if(trackNum!=3)
		{
			UIBoard = new AngleSprite[2];
			UIBoard[0] = (AngleSprite) UISpriteArray[1];
			UIBoard[1] = (AngleSprite) UISpriteArray[2];
		}
		else
		{
			// Three tracks add the board at the top behind the score and the time.
			UIBoard = new AngleSprite[] { (AngleSprite) UISpriteArray[1], (AngleSprite) UISpriteArray[2],
					(AngleSprite) UISpriteArray[9] };
		}
		// Fixed pool of six slide bars. SBarDeadV holds free ones and SBarAliveV those in use. A
		// hit only gets a bar when one is free.
		SBarAliveV = new ArrayList<TouchBar>(6);
		SBarDeadV = new ArrayList<TouchBar>(6);
		for(int i=0;i<6;i++)
		{
			SBarDeadV.add(new TouchBar(this,UISpriteArray[15].roLayout,seColor));
		}
		// Ten MISS labels, reused in turn by addMiss through textIndex.
		text_Miss = new Text[10];
		for(int i=0;i<text_Miss.length;i++)
		{
			text_Miss[i] = new Text(UISpriteArray[14]);
		}
		textL = new ArrayList<Text>(text_Miss.length);
		
		// Makes the next draw load textures and start play.
		isOneAllDraw = true;
	}
	
	/**
	 * Parses the difficulty XML (selectedDiff.xml) from assets/id for projectFrom 1, or from
	 * projectPath for 2 and 3. Other values parse nothing.
	 */
	public void loadNote(SongMessage sm)
	{
		SAXParser saxParser = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			saxParser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// 获取音符数据
		Sax_Note Handler = new Sax_Note(10);
		if(sm.projectFrom == 1)
		{
			try {
				InputStream is = mActivity.getAssets().open(mActivity.assetsMusicPath + "/" + sm.id + "/" + sm.selectedDiff + ".xml");
				saxParser.parse(is, Handler);
				is.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sm.projectFrom == 3 || sm.projectFrom == 2)
		{
			projectPath = sm.projectPath;
			File ff = new File(projectPath);
			File theFile = new File(ff, sm.selectedDiff+".xml");
			try {
				FileInputStream is=new FileInputStream(theFile);
				saxParser.parse(is, Handler);
				is.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}				
		
		speed = (int[][]) Handler.getData("speed");
		acc_ = (float[][]) Handler.getData("acc_");
		
		// Forces the first speed row to start at time 0, so getPreTime always has a row covering
		// the start of the song.
		speed[0][2] = 0;

		// Old songs store a period rather than a speed. 160 becomes 16000/160 = 100, which
		// getPreTime turns into a lead time of exactly PRETIME.
		if(sm.id<=oldSongMax)
		{		
			for(int i=0;i<speed.length;i++)
			{
				speed[i][0] = 16000/speed[i][0];
			}
			
			// Old acc rows come first in the merged list, followed by the acc_ rows.
			float[][] acc = (float[][]) Handler.getData("acc");//兼容旧版acc
			float[][] accList=null;
			if(acc_!=null&&acc!=null)
			{
				accList = new float[acc.length+acc_.length][];
				for (int i = 0; i < acc.length; i++) {
					accList[i] = acc[i];
				}
				
				for(int i =0;i<acc_.length;i++)
				{
					accList[acc.length+i] = acc_[i];
				}
			}
			else{
				accList = acc!=null?acc:acc_;
			}		
			// Without either, acc_ stays null and parseXML gives the theme's default.
			if(accList!=null)
			{
				// Widens each 5-value old row to the 8-value layout. {0.2, 0.5, 0.3, a, b} becomes
				// {0.8, 1, 1, 0.1, 0.3, 0.3, a, b}.
				acc_ = new float[accList.length][8];
				for(int i=0;i<acc_.length;i++)
				{
					acc_[i][0] = 1.0f - accList[i][0];
					acc_[i][2]=acc_[i][1] = 1.0f;
					acc_[i][3] = accList[i][0]*accList[i][1];
					acc_[i][4]=acc_[i][5] = accList[i][2];
					acc_[i][6] = accList[i][3];
					acc_[i][7] = accList[i][4];
				}
			}
		}
		
		noteDataV = Handler.getNoteDataV();
	}
		
	/**
	 * Builds one Note1 per data entry, then links them in a second pass. setHeadEnd receives the
	 * whole array, so every note must exist before any is linked.
	 */
	public void createNotes(ArrayList<NoteData> noteDataV)
	{
		notes = new Note1[noteDataV.size()];
		for (int i = 0; i < notes.length; i++) 
		{
			notes[i] = new Note1(this,noteDataV.get(i));
		}
		for(int i = 0;i<notes.length;i++)
		{
			notes[i].setHeadEnd(notes);
		}
	}
	
	// 初始化界面设置
	public void parseXML(SongMessage sm) {
		// 设置界面变量
		if(TAG==null)//初始化常量
		{
			// Filled only on the first call. Later screens reuse the same static table.
			TAG = new String[] { "/spriteList.xml", "/info.xml", "trackS",
					"trackE", "op", "vTrack", "s_dType", "s_mType", "s_lType",
					"s_t0Anim", "s_isDLTail", "s_clip", "edge", "LHP","LHP2","s_defaultSE",
					"s_SEcolor","files","game","game/UIsL.xml","black.png","game/UIsL0.xml","/info1.xml","vp"};
		}
		
		SAXParser saxParser = null;
		Sax_SpriteList slHandler = null;
		InputStream is = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			saxParser = factory.newSAXParser();
			slHandler = new Sax_SpriteList(mActivity,sm);
			// themeDataFrom 1 reads the theme from assets. Any other value reads it from the file
			// system. The same rule applies to every theme file below.
			if(sm.themeDataFrom == 1)
			{
				is = mActivity.getResources().getAssets().open(sm.themeDataPath+TAG[0]);
			}
			else
			{
				is = new FileInputStream(sm.themeDataPath+TAG[0]);
			}
			saxParser.parse(is, slHandler);
			is.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure on the sprite list ends parseXML here, so no tracks, effects or notes
			// are built.
			return;
		}		
		mSpriteArray = slHandler.getSprites();
		// Static companion array, one Sprite per non-null theme sprite slot. restart calls restart
		// on each of them.
		Sprite.mSpriteSynArray = null;
		Sprite.mSpriteSynArray = new Sprite[mSpriteArray.length];
		for (int i = 0; i < Sprite.mSpriteSynArray.length; i++) 
		{
			if(mSpriteArray[i]!=null)
			{
				Sprite.mSpriteSynArray[i] = new Sprite();
			}
		}
		
		// The second info file (info1.xml) is optional. If opening it throws, info1Handler is
		// never assigned and stays null, and every second-set step below is skipped.
		Sax_Info infoHandler = new Sax_Info();		
		Sax_Info info1Handler = null;
		try {
			if(sm.themeDataFrom == 1)
			{
				is = mActivity.getResources().getAssets().open(sm.themeDataPath+TAG[1]);
			}
			else
			{
				is = new FileInputStream(sm.themeDataPath+TAG[1]);
			}
			saxParser.parse(is, infoHandler);
			is.close();
			InputStream is1;
			if(sm.themeDataFrom == 1)
			{
				is1 = mActivity.getResources().getAssets().open(sm.themeDataPath+TAG[22]);
			}
			else
			{
				is1 = new FileInputStream(sm.themeDataPath+TAG[22]);
			}
			mInfo1 = new Info();
			info1Handler = new Sax_Info();
			saxParser.parse(is1, info1Handler);
			is1.close();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each entry is a per-track point list. Only the first point's [1] and [2] values (x, y)
		// are used below.
		int[][][] TSPoints = (int[][][]) infoHandler.getData(TAG[2]);
		int[][][] TEPoints = (int[][][]) infoHandler.getData(TAG[3]);
		int[][][] TSPoints1 = null;
		int[][][] TEPoints1 = null;
		trackNum = (byte) TEPoints.length;
		int tL = trackNum;
		// One slot per main track, holding the pointer id that touched it this frame, or -1.
		isClicked = new int[tL];
		for(int i=0;i<isClicked.length;i++)
		{
			isClicked[i] = -1;
		}
		if(info1Handler!=null)
		{
			TSPoints1 = (int[][][]) info1Handler.getData(TAG[2]);
			TEPoints1 = (int[][][]) info1Handler.getData(TAG[3]);
			// Second-set tracks are stored after the main ones, at indexes trackNum + i, in both
			// point arrays.
			tL += TSPoints1.length;
		}
		curTSPoint = new AngleVector[tL];
		curTEPoint = new AngleVector[tL];
		for (int i = 0; i < trackNum; i++) 
		{
			curTSPoint[i] = new AngleVector(TSPoints[i][0][1],TSPoints[i][0][2]);
			curTEPoint[i] = new AngleVector(TEPoints[i][0][1],TEPoints[i][0][2]);
		}
		if(TEPoints1!=null)
		{
			for (int i = 0; i < TEPoints1.length; i++) 
			{
				curTSPoint[trackNum + i] = new AngleVector(TSPoints1[i][0][1],TSPoints1[i][0][2]);
				curTEPoint[trackNum + i] = new AngleVector(TEPoints1[i][0][1],TEPoints1[i][0][2]);
			}
		}
		
		// Per-track x range, relative to the track end x, that a touch must fall in: half the gap
		// to each neighbour plus 1, with ±200 at the outer edges. Ends at x = -100, 0, 100 give
		// [-200, 51], [-51, 51] and [-51, 200].
		touchEdge = new int[trackNum][2];
		for(int i=0;i<trackNum;i++)
		{
			if(i==0)
			{
				touchEdge[i][0] = -200;
				touchEdge[i][1] = (int) ((curTEPoint[i+1].mX-curTEPoint[i].mX)/2.0f)+1;
			}
			else if(i==trackNum-1)
			{
				touchEdge[i][0] = -(int) ((curTEPoint[i].mX - curTEPoint[i-1].mX)/2.0f)-1;
				touchEdge[i][1] = 200;
			}
			else
			{
				touchEdge[i][0] = -(int) ((curTEPoint[i].mX - curTEPoint[i-1].mX)/2.0f)-1;
				touchEdge[i][1] = (int) ((curTEPoint[i+1].mX-curTEPoint[i].mX)/2.0f)+1;
			}
		}
		
		// Stored statically, so all VirtualTrack users see these points.
		VirtualTrack.glPoints[0] = curTSPoint;// 设置轨道初始信息	
		VirtualTrack.glPoints[1] = curTEPoint;
		VT = new VirtualTrack[curTEPoint.length];
		
		VirtualTrack[] tempVT = infoHandler.getVT(TAG[5]);//音符虚拟轨道
		// A single virtual track in the file is shared by every track. Otherwise track i takes
		// entry i.
		if(tempVT.length == 1)
		{
			for (int i=0;i<trackNum;i++) 
			{
				VT[i] = tempVT[0];
			}
		}
		else{
			for (int i=0;i<trackNum;i++) 
			{
				VT[i] = tempVT[i];
			}
		}
		if(info1Handler!=null)
		{
			tempVT = info1Handler.getVT(TAG[5]);//音符虚拟轨道
			if(tempVT.length == 1)
			{
				for (int i =0;i<VT.length-trackNum;i++) 
				{
					VT[trackNum+i] = tempVT[0];
				}
			}
			else{
				for (int i=0;i<VT.length-trackNum;i++) 
				{
					VT[trackNum+i] = tempVT[i];
				}
			}
		}
		mInfo.setVP((int[]) infoHandler.getData(TAG[23]));
		mInfo.setOP((int[]) infoHandler.getData(TAG[4]));

		// Theme type 1 gets one default row and types 2 and 3 get another. Any other type leaves
		// acc_[0] null.
		if(acc_==null)
		{
			final int themeType = sm.themeType;//未设置acc时按主题类型使用默认值
			acc_ = new float[1][];
			if(themeType ==1){
				acc_[0] = new float[]{0.35f,1,1,0.325f,0.3f,0.3f,0.3f,110};
			}
			else if(themeType ==2 || themeType == 3){
				acc_[0] = new float[]{0.4f,1,1,0.3f,0.3f,0.3f,0.3f,150};
			}
		}	
		
		if(mInfo.OP==null && sm.id > oldSongMax)//如果是旧版主题并且是新版曲目，速度乘以1.3
		{
			for(int i=0;i<speed.length;i++)
			{
				// For example, a speed of 100 becomes 100*130/100 = 130.
				speed[i][0] = speed[i][0]*130/100;
			}
		}
		
		mInfo.setDT((String) infoHandler.getData(TAG[6]));
		mInfo.setMT((String) infoHandler.getData(TAG[7]));
		mInfo.set0A((String) infoHandler.getData(TAG[9]));
		mInfo.setIsDLT((String) infoHandler.getData(TAG[10]));
		mInfo.setCY((String) infoHandler.getData(TAG[11]));
		if(info1Handler!=null)
		{
			mInfo1.setOP((int[]) info1Handler.getData(TAG[4]));
			mInfo1.setDT((String) info1Handler.getData(TAG[6]));
			mInfo1.setMT((String) info1Handler.getData(TAG[7]));
			mInfo1.set0A((String) info1Handler.getData(TAG[9]));
			mInfo1.setIsDLT((String) info1Handler.getData(TAG[10]));
			mInfo1.setCY((String) info1Handler.getData(TAG[11]));
		}
		
		// A missing s_defaultSE key counts as true. The colour is only read when the default slide
		// effect is on. Otherwise seColor keeps its previous value.
		String tStr = (String) infoHandler.getData(TAG[15]);
		if(tStr==null)
		{
			defaultSlideEffect = true;
		}
		else{
			defaultSlideEffect = Boolean.parseBoolean(tStr);
		}
		if(defaultSlideEffect)
		{
			tStr = (String) infoHandler.getData(TAG[16]);
			if(tStr==null)
			{
				// Default is opaque white. Long.decode accepts decimal, "0x"/"#" hex and
				// leading-zero octal, and an ARGB value whose alpha is 0x80 or more.
				seColor = 0xffffffff;
			}
			else{
				seColor = Long.decode(tStr).intValue();
			}
		}
		
		// May be null. canvasInit then builds a default edge box.
		ScreenEdge = (int[]) infoHandler.getData(TAG[12]);
		// 获取光效参数
		SomeWithAnimation.lhParam = (float[][]) infoHandler.getData(TAG[13]);
		ArrayList<FileNode> fileV = (ArrayList<FileNode>) infoHandler.getData(TAG[17]);
		// Pools are allocated once for 40 ids. UIclear sets them to null so the next parse starts
		// with empty pools.
		if(deadHD==null)//设置特效辅助类的辅助数组
		{
			deadHD = new ArrayList[40];
			aliveHD = new ArrayList[40];
			HD_type = new int[40];
		}
		if(keysHD==null){
			keysHD = new HD_KEYS[10];
		}
		if(mTL==null)
		{
			mTL = new TLData[10];
		}
		if(mTB==null)
		{
			mTB = new TBData[10];
		}
		// Rebuilt on every parse. Its order follows the theme file list and is the draw order.
		mDrawElementL = new ArrayList<DrawNode>();
		DefaultHandler dh = null;
		for(int i=0;i<fileV.size();i++)
		{
			FileNode tempFN = fileV.get(i);
			if(tempFN.parseWay == 1)//效果
			{
				dh = new Sax_Effect(mSpriteArray);
			}
			else if(tempFN.parseWay==3 || tempFN.parseWay==6)//多组 轨道或打击纹
			{
				dh = new Sax_MultiEffect(mSpriteArray);
			}
			else if(tempFN.parseWay == 2)//LZ
			{
				dh = new Sax_Lz(mSpriteArray);
			}
			else if(tempFN.parseWay == 5)//组合器
			{
				dh = new Sax_Array();
			}
			Log.v("M", "file.path = "+tempFN.path);
			try {
				if(sm.themeDataFrom == 1)
				{
					is = mActivity.getResources().getAssets().open(sm.themeDataPath+"/"+tempFN.path);
				}
				else
				{
					is = new FileInputStream(sm.themeDataPath+"/"+tempFN.path);
				}
				saxParser.parse(is, dh);
				is.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(tempFN.parseWay == 5)
			{
				Sax_Array tempSax = (Sax_Array) dh;
				
				// A combiner registers under its s_hdId. Type 0 keeps data and dataF, type 1 keeps
				// a track-line id, and type 2 keeps data and data2. All are read back by
				// TriggerHD_ek.
				int hdID = Integer.parseInt((String) tempSax.getData("s_hdId"));
				HD_type[hdID] = 3;
				keysHD[hdID] = new HD_KEYS();
				int type = Integer.parseInt((String) tempSax.getData("s_type"));
				keysHD[hdID].type = type;
				if(type == 0)
				{
					keysHD[hdID].data = (int[]) tempSax.getData("data");
					keysHD[hdID].dataF = (float[]) tempSax.getData("dataF");
				}
				else if(type == 1)
				{
					keysHD[hdID].data = new int[1];
					keysHD[hdID].data[0] = Integer.parseInt((String) tempSax.getData("s_tlId"));
				}
				else if(type == 2)
				{
					keysHD[hdID].data = (int[]) tempSax.getData("data");
					keysHD[hdID].data2 = (int[][][]) tempSax.getData("data2");
				}
			}
			else if(tempFN.parseWay == 1)//效果
			{
				Sax_Effect tempSax = (Sax_Effect) dh;
				Effect tempE = (Effect) tempSax.getEffect(null);				
				// An effect without a time array becomes a pool of hd_count copies plus one T_HD
				// draw node for the whole pool. A timed effect joins the draw list on its own.
				if(tempE.time==null)//单个效果为主特效
				{
					int hdID = tempSax.getHDID();
					HD_type[hdID] = 1;
					
					int hd_count = tempSax.getHDCount();
					deadHD[hdID] = new ArrayList<EP>(hd_count);
					aliveHD[hdID] = new ArrayList<EP>(hd_count);
					for(int k=0;k<hd_count;k++)
					{
						deadHD[hdID].add(tempE.copySelf());
					}
					
					mDrawElementL.add(new DrawNode(DrawNode.T_HD,hdID));
				}
				else
					mDrawElementL.add(new DrawNode(DrawNode.T_EFFECT,tempE));//加入绘制组
			}
			else if(tempFN.parseWay == 2)//LZ
			{
				Sax_Lz tempSax = (Sax_Lz) dh;				
				PS tempL = tempSax.getPS();
				// Same split for LZ: no time array means a pool of copies, type 2.
				if(tempL.time==null)//无时间数组则为主特效
				{
					int hdID = tempSax.getHDID();
					int hd_count = tempSax.getHDCount();
					HD_type[hdID] = 2;					
					deadHD[hdID] = new ArrayList<EP>(hd_count);
					aliveHD[hdID] = new ArrayList<EP>(hd_count);
					for(int k=0;k<hd_count;k++)
					{
						deadHD[hdID].add(tempL.copySelf());
					}								
					mDrawElementL.add(new DrawNode(DrawNode.T_HD,hdID));
				}
				else
					mDrawElementL.add(new DrawNode(DrawNode.T_LZ,tempL));
			}
			else if(tempFN.parseWay==6)//轨道
			{
				Sax_MultiEffect tempSax = (Sax_MultiEffect)dh;
				// Track-line data is stored by its own index and not drawn directly.
				mTL[tempSax.index] = new TLData(tempSax,trackNum);
			}
			else if(tempFN.parseWay==3)//打击纹
			{
				Sax_MultiEffect tempSax = (Sax_MultiEffect)dh;
				int tIndex = tempSax.index;
				// Indexes 0 and 10 add the note draw passes for the main and second track sets.
				// Index 10 also switches note drawing to the two-set split.
				if(tIndex==0)
				{
					mDrawElementL.add(new DrawNode(DrawNode.T_QIU,0));
				}
				else if(tIndex==10)
				{
					isOneP = false;
					mDrawElementL.add(new DrawNode(DrawNode.T_QIU,10));
				}
				if(tIndex<10)
				{
					mTB[tIndex] = new TBData(tempSax,trackNum);
				}
			}
		}
		createNotes(noteDataV);//音符数据初始化，注意mInfo必须已初始化
	}

	// 设置基本变量
	void canvasInit() {
		// 设置基本变量
		TouchBar.DD = 11/Tools.SCREENBI;
		if(ScreenEdge==null)
		{
			// Default edge box reaching 31 units past the viewport: {-31, VPH+31, -31-VPW/2,
			// VPW/2+31}.
			int to = 31;
			ScreenEdge = new int[]{-to,Tools.VPH+to,-to-Tools.VPW/2,Tools.VPW/2+to};
		}
		
		if(SomeWithAnimation.lhParam!=null)
		{
			final int tCount = SomeWithAnimation.lhParam.length;
			SomeWithAnimation.eLight = new Effect[tCount][][];
			SomeWithAnimation.Light_p = new byte[tCount][][];
			for(int i=0;i<tCount;i++)
			{
				float[] lhParam = SomeWithAnimation.lhParam[i];
				// Light grid per parameter row: VPH/lh[3] rows by VPW/lh[2]+2 columns. A null row
				// or lh[4] == 0 gets no grid. With VPH 800 and lh[3] 40 there are 20 rows.
				if(lhParam==null||lhParam[4]==0)
				{
					continue;
				}
				SomeWithAnimation.eLight[i] = new Effect[(int) (Tools.VPH / lhParam[3])][(int) (Tools.VPW / lhParam[2]) + 2];
				SomeWithAnimation.Light_p[i] = new byte[(int) (Tools.VPH / lhParam[3])][(int) (Tools.VPW / lhParam[2]) + 2];
			}
		}

		black.init();
		if (UISpriteArray[4] == null)
			mScore = new Number(null);
		else
			mScore = new Number(UISpriteArray[4].roLayout);

		int temp;

		if (trackNum == 3) {// 3键样式的结算面板坐标
			temp = Tools.VPW / 2;
			// On a short screen the top board, score, time and pause button move up by
			// OY/SCREENBI.
			if(mActivity.SH < Tools.VH)//小屏处理
			{
				int tempoy = (int) (AngleUI.OY/Tools.SCREENBI);
				mScore.init(0, 20 - tempoy);
				UIBoard[2].mPosition.set(0, 0-tempoy);
				mTime = new Time(
						UISpriteArray[3].roLayout, -151, 19-tempoy);
				Btn_Pause.setPos(temp,-tempoy);
			}
			else
			{
				mScore.init(0, 20);
				UIBoard[2].mPosition.set(0, 0);
				mTime = new Time(
						UISpriteArray[3].roLayout, -151, 19);
				Btn_Pause.setPos(temp,0);
			}
		}
		else{//其他键样式应放在左右两边
			// Side boards sit at half the virtual width, or at half the real screen width in
			// virtual units when the screen is narrower.
			if(mActivity.SW >= Tools.VW)
			{
				temp = Tools.VPW/2;
			}
			else
			{
				temp = (int) (mActivity.SW/Tools.SCREENBI/2.0f);
			}
			mTime = new Time(
					UISpriteArray[3].roLayout, -temp+7, 19);
			Btn_Pause.setPos(temp,0);
		}
		
		UIBoard[0].mPosition.set(-temp, Tools.VPH / 2);
		UIBoard[1].mPosition.set(temp, Tools.VPH / 2);
		
		// The LED follows board 1, and the factor board and combo bar follow board 0.
		mLed = new Led(UISpriteArray[6].roLayout,
				UIBoard[1]);
		stageBar = new ScoreFactor(UISpriteArray[7],UIBoard[0]);
		
		comboBar.mPosition.set(UIBoard[0].mPosition);
		
		// Countdown is centred vertically and stays idle until something starts it.
		mCD = new Countdown(this, UISpriteArray[13], 0, Tools.VPH/2);
		mCD.setAction(ElementOfUI.ACT_WAIT,0);
		
		// 初始化持续计分
		mScore.setNum(0);
	}

	/**
	 * Starts or resumes the music and sets startTime so the wall clock lines up with curMediaTime.
	 * It resets checkTime so step re-syncs with the player 500 ms later.
	 */
	public void Play() {
		if(isLostScreen)
		{
			return;
		}
		checkTime = 500;
		int tempTime = mActivity.getPlayTime()*1000;
		// On the first start with a nonzero play time (seconds), notes whose lead window has
		// already passed are skipped. With a 3 s start and a 2000 ms lead, every note at or before
		// 5000 ms is skipped.
		if (tempTime != 0 && isOneAllDraw) {// 进度
			while (curNoteIndex < notes.length) {
				if (notes[curNoteIndex].MediaTime - tempTime  <= curPreTime)
				curNoteIndex++;
				else break;
			}
			Music.play(tempTime);
			curMediaTime = tempTime;
			startTime = System.currentTimeMillis() - curMediaTime;
		} else {// 第一次播放
			Music.play(curMediaTime);
			startTime = System.currentTimeMillis() - curMediaTime;// 记录开始时间
		}
		isPlay = true;
	}

	/**
	 * While playing, stops music and shows the pause dialog. When the screen was lost and the
	 * countdown is running, it stops the countdown and shows the dialog instead.
	 */
	public void Pause() {
		if (isPlay) {
			isPlay = false;
			mActivity.showPDlg();
			Music.pause();
		}
		else if(isLostScreen)
		{
			if(mCD==null||mCD.action==ElementOfUI.ACT_WAIT)
			{
				return;
			}
			mCD.setAction(ElementOfUI.ACT_WAIT,0);
			mActivity.showPDlg();
		}
	}

	/**
	 * Returns every pool, counter and effect to its starting state and rebuilds the notes. Setting
	 * isOneAllDraw makes the next draw reset the clock to 0 and call Play again. curIndexOfSpeed
	 * is left as is, because getPreTime walks it back for earlier times.
	 */
	public void restart() {
		Music.restart();
		//初始化变量
		mSD.maxCombo = 0;
		curTLID = 0;
		
		//效果器
		for (int i = 0; i < Sprite.mSpriteSynArray.length; i++) {
			if(Sprite.mSpriteSynArray[i]!=null)
			{
				Sprite.mSpriteSynArray[i].restart();
			}
		}
		for (int i = 0; i < mDrawElementL.size(); i++) {	
			DrawNode tempDN = mDrawElementL.get(i);
			if(tempDN.type==DrawNode.T_LZ)
			{
				PS tempP = (PS) tempDN.obj;
				// -1 makes the timed effect start again from its first time entry.
				tempP.timeIndex = -1;
				tempP.clearLz();
			}
			else if(tempDN.type==DrawNode.T_EFFECT)
			{
				Effect tempE = (Effect) tempDN.obj;
				tempE.timeIndex = -1;
				tempE.mSG.lifeState = 1;
			}
		}
		
		//音符
		aliveNoteL.clear();
		
		textL.clear();
		curNoteIndex = 0;
		
		//计分板
		mLed.setLevel(0);
		mScore.setNum(0);
		stageBar.clear();
		
		notHitCount = 0;
		HitCount = 0;
		comboCount = 0;
		
		for(int i=SBarAliveV.size()-1;i>=0;i--)
		{
			SBarDeadV.add(SBarAliveV.remove(i));
		}
		
		//效果辅助对象
		if (aliveHD != null) {
			for (int i = 0; i < aliveHD.length; i++) {
				if (aliveHD[i] == null) {
					continue;
				}
				if(HD_type[i]==2)
				{
					// LZ pool items have their particles cleared before going back to the free
					// list.
					for (int k = aliveHD[i].size() - 1; k >= 0; k--) {
						PS tempPS = (PS) aliveHD[i].remove(k);
						tempPS.clearLz();
						deadHD[i].add(tempPS);
					}
				}
				else
				{
					for(int k=aliveHD[i].size()-1;k>=0;k--)
					{
						deadHD[i].add(aliveHD[i].remove(k));
					}
				}
			}
		}
		
		//光状效果层
		if (SomeWithAnimation.lhParam != null) {
			for (int z = 0; z < SomeWithAnimation.lhParam.length; z++) {
				Effect[][] tempArray = SomeWithAnimation.eLight[z];
				if(tempArray==null){
					continue;
				}
				byte[][] lightP = SomeWithAnimation.Light_p[z];
				for (int i = 0; i < tempArray.length; i++) {
					for (int k = 0; k < tempArray[i].length; k++) {
						lightP[i][k] = 0;
						Effect tempE = tempArray[i][k];
						if (tempE != null) {
							// -1 marks the effect as no longer placed in the light grid.
							tempE.LPID = -1;
							tempArray[i][k] = null;
						}
					}
				}
			}
		}
		
		//音符
		notes = null;
		createNotes(noteDataV);
		isOneAllDraw = true;
	}
	
	/**
	 * Raises the factor each time the combo crosses a multiple of 31, and stops raising it once
	 * the factor reaches 16. Going from 30 to 31 gives tN 0 and 31/31 = 1, so the factor goes up.
	 * Each hit adds factor × (int)(clickLevel×100).
	 */
	private void comboAdd()
	{
		int tN = comboCount/31;
		comboCount++;
		if(comboCount/31>tN&&stageBar.factor<16)
		{
			stageBar.factorUp();
		}
		mScore.addNum(stageBar.factor*((int)(Led.clickLevel*100)));
		HitCount++;
	}

	/**
	 * Records the best combo and subtracts factor×50 before the factor is cleared. With factor 3,
	 * that is -150.
	 */
	public void comboClear()
	{
		if(comboCount>mSD.maxCombo)
		{
			mSD.maxCombo = comboCount;
		}
		mScore.addNum(-stageBar.factor*50);
		comboCount = 0;
		stageBar.clear();
		notHitCount++;
	}
	
	@Override
	public void step() throws InterruptedException {
		if (isPlay) 
		{
			// The frame's time comes from the wall clock, not the player.
			saveMediaTime = curMediaTime;
			curMediaTime = (int) (System.currentTimeMillis() - startTime);
			step = curMediaTime - saveMediaTime;
			// Frames are at least 17 ms. If 10 ms passed, the thread sleeps 7 ms and the clock
			// advances 7 ms.
			if (step < 17) {// 确保步时间不小于17
				Thread.sleep(17 - step);
				curMediaTime += 17 - step;
				step = 17;// 修正步时间
			}
			if (checkTime > 0) {
				checkTime -= step;
				// Happens once per Play, 500 ms in: the clock is replaced by the player's own
				// position and the step is recomputed from it.
				if (checkTime <= 0) {// 播放0.5s后校验mediaPlayer当前时间
					curMediaTime = Music.getCurPlayTime();
					startTime = System.currentTimeMillis() - curMediaTime;// 抛开刚才的误差时间重新开始计时
					step = curMediaTime - saveMediaTime;// 纠正步时间长度
				}
			}
			if (curMediaTime < TotalTime) 
			{
				EffectWithVT.savePreTime = curPreTime;
				curPreTime = getPreTime(curMediaTime);
				// With a 2200 ms lead time, tail pieces are spaced 50 ms apart.
				Note.tailDisTime = curPreTime/44;//尾巴生成间距
				
				noteLoop();// 创建音符
				for (int k = aliveNoteL.size() - 1; k >= 0; k--) {//周期性逻辑
					Note1 tempN = aliveNoteL.get(k);
					// Result 4 counts a miss but keeps the note, -2 counts a miss and removes it,
					// and -1 removes it silently.
					int result = tempN.Step();
					if(result == 4 || result == -2)
					{
						addMiss(tempN.trackID);
						comboClear();
						if(result == -2)
						{
							aliveNoteL.remove(k);
						}
					}
					else if(result == -1)
					{
						aliveNoteL.remove(k);
					}
				}
				
				for(int k=aliveNoteL.size()-1;k>=0;k--)
				{
					Note1 tempN = aliveNoteL.get(k);
					if(tempN.endLink==null)//空头或尾巴
					{
						continue;
					}
					tempN.genP1P2();//生成P1,P2点
				}
				
				// A pointer id of 0 or more is checked once for a new tap while sliding, then
				// reset to -1.
				if(jumpID>=0)
				{
					TouchBar curTB = null;
					boolean isOK = true;					
					for(int k=SBarAliveV.size()-1;k>=0;k--)//寻找当前滑动条
					{
						TouchBar tTB = SBarAliveV.get(k);
						if(tTB.PointerID!=jumpID)
						{
							continue;
						}
						curTB = tTB;
						Note1 endNote = tTB.eNote;
						// A move cannot start a new tap when the pointer's bar ends on a linked
						// note, a bonus note (other == 1), or a directional note on a bar without
						// an origin track.
						if(endNote!=null && 
							(endNote.endLink!=null || endNote.other==1 
							|| (endNote.dir>0 && endNote.dir<9&&tTB.oTrackID==-1) )// 非单边滑条、非Bonus音符、非普通滑块
						  )
						{
							isOK = false;
						}
						break;
					}
					if(isOK && TP.mY>=curTEPoint[0].mY - touchH_Up)
					{
						byte theTrack = -1;
						for(byte k=0;k<trackNum;k++)
						{
							// Takes the first track whose touchEdge range contains the touch x,
							// relative to that track's end x.
							float dis = TP.mX -curTEPoint[k].mX;
							if(dis>=touchEdge[k][0]&&dis<=touchEdge[k][1])
							{
								theTrack = k;
								break;
							}
						}
						if(theTrack!=-1)
						{
							boolean isTemp = true;
							if(curTB!=null)
							{
								int tOTrackID = curTB.oTrackID;
								if(tOTrackID!=-1)//单边滑条
								{
									// Origin track encoding: 100 or more means a side bar, with
									// direction /100 and track %100. 50–99 means a range bar based
									// at value - 50. Below 50 is a plain one-sided bar. 302 is
									// direction 3, track 2.
									if(tOTrackID>=100)//边
									{
										int tDir = tOTrackID/100;
										tOTrackID = tOTrackID%100;
										if(tDir>1&&tDir<5)//边出左
										{
											// saveTP.x < TP.x means the finger moved right. A
											// left-exit bar refuses a move right onto its own
											// track or beyond.
											if(saveTP.mX - TP.mX < 0 && theTrack >= tOTrackID)
											{
												isTemp = false;
											}
										}
										else if(tDir>5&&tDir<9)//边出右
										{
											if(saveTP.mX - TP.mX > 0 && theTrack <= tOTrackID)
											{
												isTemp = false;
											}
										}
									}
									else if(tOTrackID>=50)//区间滑条
									{
										tOTrackID = tOTrackID - 50;
										// Refused when the sign of (origin - end track) matches
										// the sign of (previous x - current x) and the target
										// track lies between origin and end, inclusive.
										if( (tOTrackID-curTB.eTrackID)*(saveTP.mX - TP.mX) > 0 &&
												((theTrack>=tOTrackID&&theTrack<=curTB.eTrackID)
														||(theTrack<=tOTrackID&&theTrack>=curTB.eTrackID)
												)
										  )
										{
											isTemp = false;
										}
									}
									else//正常单边
									{
										// Refused when the move has the same sign as (origin - end
										// track) and the target is not past the origin, measured
										// from the end track.
										if( (tOTrackID-curTB.eTrackID)*(saveTP.mX - TP.mX) > 0 &&
											(tOTrackID-curTB.eTrackID)*(tOTrackID-theTrack)>=0)
										{
											isTemp = false;
										}
									}
								}
							}
							if(isTemp)
							{
								// An accepted move registers a tap on that track and releases the
								// current bar at the previous position.
								isClicked[theTrack] = jumpID;
								ClickPos[jumpID].set(TP);
								if(curTB!=null)
								{
									curTB.mIsUp = true;
									curTB.mUpPos.set(saveTP);
								}
							}
						}
					}
					jumpID = -1;
				}
				
				for(byte k=0;k<isClicked.length;k++)//多点碰撞
				{
					int tempP = isClicked[k];
					if(isAuto)
					{
						tempP = 1;
					}
					if(tempP==-1)
					{
						continue;
					}
					//首先查找该轨道上可点击的音符
					boolean isYou = false;
					// Only the oldest note on this track that passes the filters is considered.
					// The loop breaks after it whether or not it can be hit now.
					for (int z = aliveNoteL.size() - 1; z >= 0; z--)
					{
						Note1 tempN = aliveNoteL.get(z);
						if(tempN.type == 3)
						{
							continue;
						}
						if(k != tempN.trackID % trackNum)
						{
							continue;
						}
						if(tempN.leaveType != 0)
						{
							continue;
						}
						if(tempN.ToHappenDis <= DownLimited)
						{
							continue;
						}
						// Only head notes that have reached their hit moment count. Plain and
						// bonus notes are tapped at once. Directional notes are marked -1 and wait
						// for their slide bar.
						if(tempN.headLink==null && tempN.isHappen())
						{
							if (tempN.dir == 0 || tempN.other == 1) {// 普通音符，单边音符准备直接按掉
								tapNote(tempN,false);
							} else
								tempN.leaveType = -1;
							
							int tempSize = SBarDeadV.size();
							if(tempSize>0)
							{
								TouchBar tempTB = SBarDeadV.remove(tempSize-1);
								tempTB.Clicked(tempP, tempN);
								SBarAliveV.add(tempTB);
							}
						
							isYou = true;
						}
						break;
					}
					
					if(!isYou)//按触点位置查找可点击的音符
					{
						// Fallback search: the oldest live note of any track whose end x lies
						// within clickOffset of this pointer's click position.
						for (int z = aliveNoteL.size()-1; z >= 0; z--) 
						{
							Note1 tempN = aliveNoteL.get(z);
							if(Math.abs(curTEPoint[tempN.trackID].mX - ClickPos[tempP].mX)<clickOffset
									&&tempN.type!=3&&tempN.leaveType == 0&&tempN.ToHappenDis > DownLimited)
							{
								if(tempN.headLink==null)
								{
									if(tempN.isHappen())
									{
										if( tempN.dir == 0 || tempN.other==1)//普通音符，单边音符准备直接按掉
										{
											tapNote(tempN,false);
										}
										else
											tempN.leaveType = -1;
										
										int tempSize = SBarDeadV.size();
										if(tempSize>0)
										{
											TouchBar tempTB = SBarDeadV.remove(tempSize-1);
											tempTB.Clicked(tempP, tempN);
											SBarAliveV.add(tempTB);
										}
									}
								}
								break;
							}
							else continue;
						}
					}
					// Each track's touch is consumed in the frame it is seen.
					isClicked[k] = -1;
				}
				
				for(int i=isUp.length-1;i>=0;i--)//是否有滑条释放
				{
					// Release flags are copied first, and only flags seen set are cleared
					// afterwards, so a release raised after the copy is kept for the next frame.
					isUp[i] = isUp_UI[i];
				}
				for(int k=SBarAliveV.size()-1;k>=0;k--)
				{
					TouchBar tempTB = SBarAliveV.get(k);
					// Bar results: 1 tail broken, 2 reached the end note (tapped as a slide, then
					// track change), 3 slide end hit, 4 stop vibration, 5 start tap, 6 end tap, 7
					// finished, 8 miss.
					int result = tempTB.check();
					if(result==1)//tail break
					{
						tempTB.sNote.LinkBreak();
						mActivity.zhenDong.Stop();
					}
					else if(result==2)
					{
						tempTB.sNote.LinkOver();
						tapNote(tempTB.eNote,true);
						tempTB.changeTrack();
					}
					else if(result==3)
					{
						Note1 tempN = tempTB.eNote;
						tempN.Clicked_Slide();
						tempTB.sNote.LinkOver();
						comboAdd();
						tempN.LinkBreak();
					}
					else if(result==4)
					{
						mActivity.zhenDong.Stop();
					}
					else if(result==5)//tap hit
					{
						Note1 tempN = tempTB.sNote;
						tapNote(tempN,false);
						tempN.TL_DIR();
					}
					else if(result==6)
					{
						tempTB.sNote.LinkOver();
						Note1 tempN = tempTB.eNote;
						tapNote(tempN,true);
						tempN.TL_DIR();
					}
					else if(result==7)//END
					{
						Note1 tempN = tempTB.sNote;
						tempN.TL_DIR();
						comboAdd();
						if(tempN.endZhenLength>0)
						{
							mActivity.zhenDong.playVibrate(tempN.endZhenLength);
						}
						// Removes the bar's start note from play directly.
						aliveNoteL.remove(tempN);
					}
					else if(result==8)
					{
						addMiss(tempTB.sNote.trackID);
						comboClear();
						mActivity.zhenDong.Stop();
					}
				}
				for(int i=isUp.length-1;i>=0;i--)
				{
					if(isUp[i])
					{
						isUp_UI[i] = false;
					}
				}
				
				for (int i = mDrawElementL.size() - 1; i >= 0; i--) {//前景特效周期性逻辑
					DrawNode tempDN = mDrawElementL.get(i);
					if(tempDN.type==DrawNode.T_EFFECT)
						((Effect)tempDN.obj).run(curMediaTime);
					else if(tempDN.type==DrawNode.T_LZ)
						((PS)tempDN.obj).run(curMediaTime);
					else if(tempDN.type==DrawNode.T_HD)
					{
						int hdID = tempDN.ID;
						ArrayList<EP> tempAliveHD = aliveHD[hdID];
						ArrayList<EP> tempDeadHD = deadHD[hdID];
						// Pool items whose run returns false go back to the free list. k-- keeps
						// the loop on the element that moved into this slot.
						for(int k=0;k<tempAliveHD.size();k++)
						{
							EP tempSWA = tempAliveHD.get(k);
							boolean result = tempSWA.run(curMediaTime);
							if(!result)
							{
								tempDeadHD.add(tempAliveHD.remove(k));
								k--;
							}
						}						
					}
				}
				
				stageBar.step();
				
				if(black.action!=ElementOfUI.ACT_WAIT)
				{
					black.step();
				}
				
				for(int i=textL.size()-1;i>=0;i--)//text
				{
					Text tempT = textL.get(i);
					tempT.step();
					// Labels leave the list once they return to the waiting state.
					if(tempT.action==ElementOfUI.ACT_WAIT)//销毁后去除
					{
						textL.remove(i);
					}
				}
			}
			else{//歌曲播放完毕，触发关闭界面
				// Clamps the clock and fades in the closing panel, then stores score, accuracy and
				// best combo. 90 hits and 10 misses give an accuracy of 0.9.
				curMediaTime = TotalTime;
				step = 17;//防止step未改变出bug
				isPlay = false;
				black.setAction(ElementOfUI.ACT_IN, 300, 3);

				mSD.Score = mScore.zhi;
				mSD.Accuracy = (float)HitCount/(HitCount + notHitCount);
				if(comboCount>mSD.maxCombo)
				{
					mSD.maxCombo = comboCount;
				}
			}
		}
		else
		{
			// While paused, only the countdown and closing panel animate.
			if(mCD.action != ElementOfUI.ACT_WAIT)
			{
				mCD.step();
			}
			if(black.action!=ElementOfUI.ACT_WAIT)
			{
				black.step();
			}
		}
	}

	//**********************************绘制层
	@Override
	public void draw(GL10 gl) 
	{
		if(isOneAllDraw)
		{
			//资源加载
			mActivity.mGLSurfaceView.mTextureEngine.loadTextures(gl);
			if(mSpriteArray!=null)
			{
				// Draws every sprite once under a zero-size scissor box after loading textures, so
				// each sprite's draw runs once with nothing reaching the screen.
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				gl.glScissor(0, 0, 0, 0);
				for(int i=0;i<mSpriteArray.length;i++)//批处理绘制
				{
					if(mSpriteArray[i]!=null)
					{
						mSpriteArray[i].draw(gl);
					}
				}
				gl.glDisable(GL10.GL_SCISSOR_TEST);
			}
			else{
				// No theme sprites means the theme failed to load. The screen ends at once with
				// message 22.
				isOneAllDraw = false;
				black.gameIsOver = true;
				black.messageID = 3;
				mActivity.mGLSurfaceView.mTextureEngine.clearResourceTextures();
				black.mainSprite.roLayout.onDestroy();//手动销毁UI
				mActivity.mHD.sendEmptyMessage(22);
				return;
			}
			
			// The first real frame starts from time 0 and fires effect id 0 before playback
			// begins.
			curMediaTime = 0;
			curPreTime = getPreTime(0);
			TriggerHD_ek(0);
			if(isLostScreen)
			{
				mActivity.mHD.sendEmptyMessage(5);
			}
			else
			{
				Play();
			}
			isOneAllDraw = false;
		}
		else
		{
			if(!black.gameIsOver)
			{
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				// All game drawing is clipped to the virtual view area, placed at the OX/OY
				// offset.
				int startX = AngleUI.OX-Tools.VW/2;
				gl.glScissor(startX, AngleUI.OY, Tools.VW, Tools.VH);
				if(mDrawElementL!=null)
				{
					for (int i = 0; i < mDrawElementL.size(); i++) {//前景特效绘制
						DrawNode tempDN = mDrawElementL.get(i);
						if(tempDN.type==DrawNode.T_EFFECT)
							((Effect)tempDN.obj).draw(gl);
						else if(tempDN.type==DrawNode.T_LZ)
							((PS)tempDN.obj).draw(gl);
						else if(tempDN.type==DrawNode.T_HD)
						{
							ArrayList<EP> tempAliveHD = aliveHD[tempDN.ID];
							for(int k=0;k<tempAliveHD.size();k++)
							{
								tempAliveHD.get(k).draw(gl);
							}
						}
						else if(tempDN.type==DrawNode.T_QIU)
						{
							//音符连光绘制
							int tID = tempDN.ID;
							int tempSize = aliveNoteL.size();
							int tCY = 0;
							if(tID!=0)
							{
								for(int k=0;k<tempSize;k++)
								{
									Note1 tempN = aliveNoteL.get(k);
									if(tempN.trackID < trackNum)
									{
										continue;
									}
									tempN.drawLink(gl);
								}	
								tCY = mInfo1.clipY;
							}
							else
							{
								if(isOneP)
								{
									for(int k=0;k<tempSize;k++)
									{
										aliveNoteL.get(k).drawLink(gl);
									}
								}
								else
								{
									for(int k=0;k<tempSize;k++)
									{
										Note1 tempN = aliveNoteL.get(k);
										if(tempN.trackID < trackNum)
										{
											tempN.drawLink(gl);
										}
									}
								}	
								tCY = mInfo.clipY;
							}
							if(tCY!=-1000)
							{
								// Notes are clipped clipY below the track end line. End y 600,
								// clipY 50 and SCREENBI 1 keep the lowest VH - 650 pixels of the
								// view hidden. A value of -1000 disables this.
								int tempH = (int) ((curTEPoint[0].mY + tCY)*Tools.SCREENBI);
								gl.glScissor(startX, AngleUI.OY + Tools.VH - tempH, Tools.VW, Tools.VH);
							}
							//普通音符绘制
							if(tID==0)
							{
								if(isOneP)
								{
									for(int k=0;k<tempSize;k++)
									{
										aliveNoteL.get(k).draw(gl);
									}
								}
								else 
								{
									for(int k=0;k<tempSize;k++)
									{
										Note1 tempN = aliveNoteL.get(k);
										if(tempN.trackID < trackNum)
										{
											tempN.draw(gl);
										}
									}
								}
							}
							else
							{
								for(int k=0;k<tempSize;k++)
								{
									Note1 tempN = aliveNoteL.get(k);
									if(tempN.trackID < trackNum)
									{
										continue;
									}
									tempN.draw(gl);
								}
							}
							if(tCY!=-1000)
							{
								gl.glScissor(startX, AngleUI.OY, Tools.VW, Tools.VH);
							}
							//滑块条绘制
							for(int k=SBarAliveV.size()-1;k>=0;k--)
							{
								TouchBar tempTB = SBarAliveV.get(k);
								tempTB.Draw(gl);
								if(tempTB.Action==-1)
								{
									// Finished bars return to the free pool here in draw, not in
									// step.
									SBarDeadV.add(SBarAliveV.remove(k));
								}
							}							
						}
					}
				}
				for(int i=textL.size()-1;i>=0;i--)//text
				{
					textL.get(i).draw(gl);
				}
				for(int i=0;i<UIBoard.length;i++)
				{
					UIBoard[i].draw(gl);
				}
				Btn_Pause.draw(gl);
				// Remaining time is passed in whole seconds.
				mTime.Paint(gl, (TotalTime - curMediaTime) / 1000);
				if (trackNum == 3) {
					mScore.Draw(gl);
				}
				int tempH = 	comboBar.roLayout.roHeight;
				// The combo bar reveals comboCount % 31 of 31 parts of its height. A combo of 40
				// shows 9/31. From 124 on, the whole bar shows.
				if(comboCount<31*4)
				{
					gl.glScissor(startX, AngleUI.OY, Tools.VW, 
							(int)((comboCount%31*tempH/31 + Tools.VPH -comboBar.mPosition.mY - tempH/2)*Tools.SCREENBI));
				}
				comboBar.draw(gl);
				gl.glScissor(startX, AngleUI.OY, Tools.VW, Tools.VH);
				mLed.Draw(gl);
				stageBar.draw(gl);
				
				if(mCD.action!=ElementOfUI.ACT_WAIT)
				{
					mCD.draw(gl);
				}
				if(black.action!=ElementOfUI.ACT_WAIT)
				{
					black.draw(gl);
				}
				gl.glDisable(GL10.GL_SCISSOR_TEST);
			}
			else
			{
				// After the game ends, messageID 3 or 2 releases buffers and sends message 20 or 2
				// once, then is set to -1.
				if(black.messageID == 3)
				{
					releaseHardwareBuffers(gl);
					mActivity.mHD.sendEmptyMessage(20);
					black.messageID = -1;
				}
				else if(black.messageID == 2)
				{
					releaseHardwareBuffers(gl);
					mActivity.mHD.sendEmptyMessage(2);
					black.messageID = -1;
				}
			}
		}
	}
	
	/**
	 * Reuses the ten MISS labels in turn, showing one at the missed track's end point and putting
	 * it at the front of textL.
	 */
	private void addMiss(int trackId)
	{
		textL.add(0,text_Miss[textIndex]);
		text_Miss[textIndex].show(curTEPoint[trackId].mX,curTEPoint[trackId].mY);
		textIndex++;
		if(textIndex==text_Miss.length)
		{
			textIndex=0;
		}
	}
	
	@Override
	public void UIclear()//UI画布资源释放
	{
		speed = null;
		acc_ = null;
		if(noteDataV!=null)
		{
			noteDataV.clear();
		}
		SomeWithAnimation.lhParam = null;
		SomeWithAnimation.eLight = null;
		SomeWithAnimation.Light_p = null;
		
		if(deadHD!=null)
		{
			for(int i=0;i<deadHD.length;i++)
			{
				if(deadHD[i]==null)
				{
					continue;
				}
				deadHD[i].clear();
			}
			deadHD = null;
		}
		if(aliveHD!=null)
		{
			for(int i=0;i<aliveHD.length;i++)
			{
				if(aliveHD[i]==null)
				{
					continue;
				}
				aliveHD[i].clear();
			}
			aliveHD = null;
		}
		
		if(Music!=null)
		{
			Music.Release();
		}
	}
	
	//触发光效主特效，无空闲对象时复用最早的一个
	public static Effect TriggerHD_Light(int id, float s)
	{
		// Reusing the oldest alive effect also frees its light-grid cell. Returns null only when
		// the pool has no items at all.
		int tempSize = deadHD[id].size();
		Effect effect;
		if(tempSize>0)
		{
			effect = (Effect) deadHD[id].remove(tempSize-1);
			effect.Trigger(curMediaTime, s);
			aliveHD[id].add(effect);
			// Recorded only for ids above 20.
			if(id>20 && aliveHD[id].size()+1>hdMaxCount[id])
			{
				hdMaxCount[id] = aliveHD[id].size()+1;
			}
		}
		else
		{
			ArrayList<EP> tempAliveHD = aliveHD[id];
			if(tempAliveHD.size()>0)
			{
				effect = (Effect) tempAliveHD.remove(0);
				byte tLPID = effect.LPID;
				byte tRow = effect.row_l;
				byte tCol = effect.col_l;
				SomeWithAnimation.eLight[tLPID][tRow][tCol] = null;
				SomeWithAnimation.Light_p[tLPID][tRow][tCol] = 0;
				effect.Trigger(curMediaTime, s);
				tempAliveHD.add(effect);
			}
			else
			{
				effect = null;
			}
		}
		return effect;
	}
	
	//触发主特效或组合器
	public Effect TriggerHD_ek(int id)
	{
		// No pool for this id means it is a combiner. An id with neither a pool nor combiner data
		// returns null.
		if(deadHD[id]==null)//组合器
		{
			HD_KEYS tempKH = keysHD[id];
			if(tempKH!=null)
			{
				int tempType = tempKH.type;
				if(tempType==0)//改变LZ速度或停止
				{
					// data[0] is a draw-list position holding a PS. Port 0 particle speeds are
					// scaled, so dataF {0.5, 1} halves x speed, and data[1] == 1 stops the PS.
					int psId = tempKH.data[0];
					PS tempPS = (PS) mDrawElementL.get(psId).obj;
					if(tempKH.dataF!=null)
					{
						float speedX = tempKH.dataF[0];
						float speedY = tempKH.dataF[1];
						ArrayList<LZ> lzL = tempPS.mPorts[0].aliveL;
						for(int i=lzL.size()-1;i>=0;i--)
						{
							AngleVector tempAV = lzL.get(i).speed;
							tempAV.mX *= speedX;
							tempAV.mY *= speedY;
						}
					}
					if(tempKH.data[1]==1)
					{
						tempPS.stop();
					}
				}
				else if(tempType==1)//切换轨道线
				{
					// Applies the new track line to live notes that have not left and have no
					// track line of their own. noteLoop applies it to notes that spawn later.
					curTLID = (byte) tempKH.data[0];
					for(int i=aliveNoteL.size()-1;i>=0;i--)
					{
						Note1 tempN = aliveNoteL.get(i);
						if(!tempN.isYouTLID && tempN.leaveType==0)
						{
							tempN.setTLID(curTLID);
							tempN.setTBID(curTLID);
						}
					}
				}
				else if(tempType==2)//触发动画
				{
					int epType = tempKH.data[0];
					int epID = tempKH.data[1];
					if(epType==0)
					{
						Effect tempE = (Effect) mDrawElementL.get(epID).obj;
						int dataLength = tempKH.data.length;
						// Exactly one id after epType and epID is used as is. With more,
						// GetRandom(2, length-1) picks an index among them.
						if(dataLength==3)
						{
							tempE.triggerAnim(tempKH.data[2]);
						}
						else if(dataLength>3)
						{
							int tempIndex = Tools.GetRandom(2, dataLength-1);
							tempE.triggerAnim(tempKH.data[tempIndex]);
						}
					}
					else if(epType==1)
					{
						PS tempPS = (PS) mDrawElementL.get(epID).obj;
						for(int i=tempKH.data2.length-1;i>=0;i--)
						{
							// Each row holds [0][0] the port, [1] port animation ids, [2] particle
							// animation ids, and [3][0] an optional percent chance. A value of 30
							// fires when GetRandom(0, 99) < 30.
							int[][] portData = tempKH.data2[i];
							int portID = portData[0][0];
							if(portData[1]!=null)
							{
								int tIDOfPort;
								if(portData[1].length==1)
								{
									tIDOfPort = portData[1][0];
								}
								else
								{
									tIDOfPort = portData[1][Tools.GetRandom(0, portData[1].length-1)];
								}
								tempPS.mPorts[portID].mEffect.triggerAnim(tIDOfPort);
							}
							if(portData[2]!=null)
							{
								int tIDOfLz;
								if(portData[2].length==1)
								{
									tIDOfLz = portData[2][0];
								}
								else
								{
									tIDOfLz = portData[2][Tools.GetRandom(0, portData[2].length-1)];
								}
								ArrayList<LZ> lzL = tempPS.mPorts[portID].aliveL;
								if(portData[3]==null)
								{
									for(int k=lzL.size()-1;k>=0;k--)
									{
										lzL.get(k).mEffect.triggerAnim(tIDOfLz);
									}
									continue;
								}
								for(int k=lzL.size()-1;k>=0;k--)//按概率触发
								{
									if(Tools.GetRandom(0, 99)<portData[3][0])
									{
										lzL.get(k).mEffect.triggerAnim(tIDOfLz);
									}
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// Pooled path: take a free item, or else restart the oldest alive one. hdMaxCount is
			// recorded here only for ids below 10.
			int tempSize = deadHD[id].size();
			Effect tempE;
			if(tempSize>0)
			{
				tempE = (Effect) deadHD[id].remove(tempSize-1);
				tempE.Trigger(curMediaTime);
				aliveHD[id].add(tempE);
				if(id<10 && aliveHD[id].size()+1>hdMaxCount[id])
				{
					hdMaxCount[id] = aliveHD[id].size()+1;
				}
				return tempE;
			}
			ArrayList<EP> tempAliveHD = aliveHD[id];
			if(tempAliveHD.size()>0)//复用最早的效果
			{
				tempE = (Effect) tempAliveHD.remove(0);
				tempE.Trigger(curMediaTime);
				tempAliveHD.add(tempE);
				return tempE;
			}
		}
		return null;
	}
	
	//触发LZ主特效
	public PS TriggerHD_ps(int id, int[] ports)
	{
		// Same pooling as TriggerHD_ek, passing the note's ports to the PS. hdMaxCount is recorded
		// for ids above 0. Returns null only when the pool is empty.
		int tempSize = deadHD[id].size();
		PS ps;
		if(tempSize>0)
		{
			ps = (PS) deadHD[id].remove(tempSize-1);
			ps.Trigger(curMediaTime, ports);
			aliveHD[id].add(ps);
			if(id>0 && aliveHD[id].size()+1>hdMaxCount[id])
			{
				hdMaxCount[id] = aliveHD[id].size()+1;
			}
		}
		else
		{
			ArrayList<EP> tempAliveHD = aliveHD[id];
			if(tempAliveHD.size()>0)
			{
				ps = (PS) tempAliveHD.remove(0);
				ps.Trigger(curMediaTime, ports);
				tempAliveHD.add(ps);
			}
			else
			{
				ps = null;
			}
		}
		return ps;
	}
	
	//每帧最多加入一个音符
	private void noteLoop()
	{
		// Spawns at most one note per frame, so notes due at the same moment enter on consecutive
		// frames. Notes with negative MediaTime are skipped.
		if(curNoteIndex<notes.length)
		{
			Note1 tempN = notes[curNoteIndex];
			if(tempN.MediaTime<0)
			{
				curNoteIndex++;
			}
			else if(tempN.MediaTime - curMediaTime<=curPreTime)
			{
				aliveNoteL.add(0,tempN);
				if(curTLID!=0 && !tempN.isYouTLID)
				{
					tempN.setTLID(curTLID);
					tempN.setTBID(curTLID);
				}
				curNoteIndex++;
			}
		}
	}
	
	//根据变速数据计算音符提前时间
	public int getPreTime(int time)
	{
		// Moves the cached row index back or forward to the last row starting at or before time. A
		// time exactly equal to a later row's start stays on the earlier row.
		while(curIndexOfSpeed>0 && time<speed[curIndexOfSpeed][2])
		{
			curIndexOfSpeed--;
		}
		while(curIndexOfSpeed+1<speed.length && time>speed[curIndexOfSpeed+1][2])
		{
			curIndexOfSpeed++;
		}
		// During a transition the speed is interpolated. From a previous speed of 100 to row {200,
		// 1000, 5000}, time 5500 gives 100 + 100×500/1000 = 150, so the lead time is
		// PRETIME×100/150.
		int[] curSpeed = speed[curIndexOfSpeed];
		// Row layout is {speed, transition length, start time}. Once the transition has elapsed,
		// the lead time is PRETIME*100/speed, so a larger speed means notes spawn later and fall
		// faster.
		// The first row has no earlier speed to come from, so it takes its own at once.
		if(curIndexOfSpeed==0 || time>=curSpeed[2]+curSpeed[1])
		{
			return Tools.PRETIME*100/curSpeed[0];
		}
		//变速过渡中
		return Tools.PRETIME*100/(speed[curIndexOfSpeed-1][0]
				+(curSpeed[0]-speed[curIndexOfSpeed-1][0])*(time-curSpeed[2])/curSpeed[1]);
	}
	
	private void tapNote(Note1 tempN, boolean isSlide)
	{
		// A hit triggers the note's effect only when effID > 0 and the note has none yet. Type-2
		// ids get a PS linked to the note, others an Effect kept only if it can stop. Then come
		// the click, combo and vibration.
		int tempID = tempN.effID;
		if(tempID>0 && tempN.hdSWA==null)
		{
			if(HD_type[tempID]==2)
			{
				PS tempPS = TriggerHD_ps(tempID, tempN.hdPorts);
				tempPS.linkNote(tempN);
				tempN.hdSWA = tempPS;
			}
			else
			{
				Effect tempE = TriggerHD_ek(tempID);
				if(tempE!=null && tempE.canStop())
				{
					tempN.hdSWA = tempE;
				}
			}
		}
		tempN.TouchLater();
		if(isSlide)
		{
			tempN.Clicked_Slide();
		}
		else
		{
			tempN.Clicked();
		}
		comboAdd();
		if(tempN.zhenLength>0)
		{
			mActivity.zhenDong.playVibrate(tempN.zhenLength);
		}
	}
	
	/**
	 * Frees GL buffers of every theme sprite. draw calls it once the session has ended.
	 */
	public void releaseHardwareBuffers(GL10 gl)
	{
		if(mSpriteArray!=null)
		{
			for(int i=0;i<mSpriteArray.length;i++)
			{
				if(mSpriteArray[i]!=null)
				{
					mSpriteArray[i].releaseHardwareBuffers(gl);
				}
			}
		}
	}
	
	/**
	 * Combiner data read by TriggerHD_ek. type selects LZ change (0), track-line switch (1) or
	 * animation trigger (2).
	 */
	class HD_KEYS//主特效关键数据
	{
		int type;
		int[] data;
		int[][][] data2;
		float[] dataF;
	}
	
	// ****************************变量集
	AngleVector[] TouchPos = new AngleVector[]{new AngleVector(),new AngleVector(),new AngleVector()};//触摸点坐标
	/**
	 * Indexed by pointer id. Only ids 0–2 have entries.
	 */
	AngleVector[] ClickPos = new AngleVector[]{new AngleVector(),new AngleVector(),new AngleVector()};//Tap点类型触摸点坐标
	/**
	 * Previous and current position of the jumping pointer. Their x difference gives the move
	 * direction.
	 */
	AngleVector saveTP = new AngleVector();
	AngleVector TP = new AngleVector();
	
	// ***********游戏控制单元数据	
	int[] isClicked;//点击的触点ID，-1为无
	
	/**
	 * Track start and end points: main tracks first, then the second set.
	 */
	AngleVector[] curTSPoint,curTEPoint;//轨道始末点
	int[][] touchEdge;
	int[] ScreenEdge;
	/**
	 * Virtual track per entry of curTEPoint.
	 */
	VirtualTrack[] VT;
	
	// 系统时间变量
	int saveMediaTime;
	
	/**
	 * Counts down from 500 after Play. The player clock is read once when it reaches zero.
	 */
	private int checkTime;// 校验误差时间点计数器
	/**
	 * Counts every comboAdd, including slide completions.
	 */
	private int HitCount;// 打准的数目
	private int notHitCount;// 未击打的数目
	private int comboCount;// 连击数
	
	// ****************************定义变量集
	// ***********归一化布局UI对象	
	AngleSprite[] UIBoard;//UI面板源
	
	// ***********AB面板实例	
	Number mScore;//分数面板	
	Led mLed;//Led灯
	Countdown mCD;//开始倒计时
	ScoreFactor stageBar;//Led灯背面面板
	   
	/**
	 * Bars attached to a pointer. draw returns those whose Action is -1 to the free pool.
	 */
	ArrayList<TouchBar> SBarAliveV;// 悬挂中滑块
	private ArrayList<TouchBar> SBarDeadV;// 可使用滑块
	Text[] text_Miss;//提示文字MISS
	/**
	 * Next MISS label to reuse. It wraps to 0 after the last one.
	 */
	int textIndex;
	/**
	 * Visible labels, newest first.
	 */
	ArrayList<Text> textL;
	/**
	 * Per effect id: alive items and free items. Triggers move items from the free list to the
	 * alive list, and step moves them back when run returns false.
	 */
	private static ArrayList<EP>[] aliveHD,deadHD;//主特效
	private HD_KEYS[] keysHD;
	/**
	 * Set by the constructor and restart. Cleared by the first draw after texture loading.
	 */
	boolean isOneAllDraw;//资源加载后第一次执行draw动作
	/**
	 * isUp_UI holds raised release flags per pointer. isUp is the per-frame copy the bars check.
	 */
	boolean[] isUp_UI = new boolean[3],isUp = new boolean[3];
	/**
	 * Pointer id to test for a new tap while moving, or -1 for none.
	 */
	int jumpID=-1;
}
