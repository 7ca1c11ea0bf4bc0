/*
 * Runs the game's menu screen on the render side. The constructor builds every widget, and Load
 * parses the menu asset XML and binds sprites to widgets by fixed positions in mSpriteArray. Each
 * frame, step() advances effects, acts on the element released since the last frame according to
 * Page, and handles one message from static queues it shares with ElementOfUI, LetterBar and
 * ScrollList; draw() then renders. onTouchEvent sets curElement and clickedElement for step to
 * consume, and setPage decides which elements are in elementV and how they animate in or out.
 * step, draw and the help-loading thread all synchronize on this object. Song metadata comes from
 * song.xml files, read by getSongMessage or getSM_edit and collected into a sorted list by
 * getLocalList.
 */
package com.menu;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import client.MyMessage;

import com.angle.AngleRotatingSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.CYActivity;
import com.mg.fingerktv_edit.DrawNode;
import com.mg.fingerktv_edit.Note;
import com.mg.fingerktv_edit.Pref;
import com.mg.fingerktv_edit.R;
import com.mg.fingerktv_edit.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xml.Effect;
import xml.FileNode;
import xml.PS;
import xml.Sax_Array;
import xml.Sax_Effect;
import xml.Sax_Info;
import xml.Sax_Lz;
import xml.Sax_SpriteList;
import xml.Sprite;

/**
 * Uses fields inherited from AngleUI without declaring them: mActivity, mSpriteArray, OX, OY,
 * curMediaTime, curPreTime and step.
 */
public class MenuUI extends AngleUI {
	/**
	 * These values are stored in Page, and setPage and step branch on them. UIOver sets Page to 0,
	 * meaning no page, which makes setPage(PAGE_MAIN) take its plain branch.
	 */
	public static final int PAGE_MAIN = 1;
	public static final int PAGE_LOCALLIST = 2;
	private static final int PAGE_ABOUT = 4;
	public static final int PAGE_HELP = 5;
	public static final int PAGE_SCORE = 8;
	public static final int PAGE_LOGO = 9;
	
	/**
	 * Load overwrites Page only when it is not PAGE_LOGO; in every other case setPage assigns it.
	 */
	public int Page;
	/**
	 * Score, maxCombo and Accuracy are written into scoreUI[3], scoreUI[4] and scoreUI[2] when
	 * Load(PAGE_SCORE) runs.
	 */
	public int Score;
	public int maxCombo;
	public float Accuracy;
	/**
	 * While this is true, onTouchEvent ignores all input. It is set whenever the loading spinner
	 * is added to elementV and cleared by stopLoading.
	 */
	public boolean isLoading;
	/**
	 * Gates the main branch of step(). Load clears it, and draw's one-time texture pass sets it
	 * again.
	 */
	public boolean isPlay;
	/**
	 * Asks draw() to upload all textures once. draw then clears it, starts the clock and enters
	 * Page.
	 */
	boolean isOneAllDraw;
	/**
	 * The previous frame's curMediaTime, used to work out the frame delta.
	 */
	private int saveMediaTime;
	/**
	 * Wall-clock base that curMediaTime is measured from; draw sets it when the upload pass
	 * finishes.
	 */
	private long startTime;
	String menuAudioPath;
	/**
	 * Element faded out by step's logo branch; once its animation ends, its layout is destroyed
	 * and the field is set to null.
	 */
	ElementOfUI logo;
	public SongDialog Dlg_Song;
	public SAXParser   sax_parser;
	/**
	 * Live elements. draw paints them in index order, and onTouchEvent hit-tests from the end, so
	 * later entries sit on top. step removes an entry once its action becomes ACT_WAIT.
	 */
	public ArrayList<ElementOfUI> elementV;
	/**
	 * Effect nodes built by parseXML: type 1 holds an Effect, type 2 a PS, and type 5 an index
	 * into aliveHD/deadHD.
	 */
	Vector<DrawNode> mDrawElementV;
	AngleVector touchPoint;
	final int cellSize = 20;
	
	AngleSprite black;//alpha mask
	
	
	/**
	 * Per-ID effect pools. TriggerHD moves an effect from dead to alive, and step moves it back
	 * when its run returns false.
	 */
	ArrayList<Effect>[] deadHD;
	ArrayList<Effect>[] aliveHD;
	ElementOfUI curElement;//区分已点击的.和要点击的...
	ElementOfUI clickedElement;//区分已点击的.和要点击的...
	
	UIFloat_Text clickedFT;
	/**
	 * Seven floats: indexes 0 to 5 get IDs 1 to 6, and index 6 gets ID_NAME. step checks ID 4,
	 * mainMenuUI[3], as a literal.
	 */
	UIFloat[] mainMenuUI;
	ScrollList songScrollList;
	/**
	 * [0] is the ListBoard that hosts songScrollList, [1] the bottom toolbar with a home button,
	 * [2] the LetterBar and [3] a panel that taps outside it close.
	 */
	UIToolBar localListUI[];
	/**
	 * Index 0 is the same ListBoard object as localListUI[0].
	 */
	UIToolBar storeListUI[];
	/**
	 * [0] is a toolbar with back and play-again buttons, [1] holds the song name and difficulty
	 * text, and [2] to [4] show accuracy, score and max combo.
	 */
	ElementOfUI scoreUI[];
	
	UIButton challengeBtn[];
	public int challengeQuery_index;
	/**
	 * Sent as data1 in the CMD 4 request when positive; setPage(PAGE_LOCALLIST) resets it to -1.
	 */
	public int songQuery_index;
	public int songBuffer_index;
	public int challengeBuffer_index;
	UIToolBar challengeUI[];
	MyDialog Dlg_about;
	UISetting Dlg_setting;
	UIHelp Dlg_help;
	private UILoading loading;
	
	
	
	/**
	 * Builds all widgets without sprites; Load attaches the sprites afterwards. The static message
	 * queues must exist before step() reads them.
	 */
	public MenuUI(CYActivity activity) {
		super(activity);
		menuAudioPath="menu/menu.mp3";

		touchPoint=new AngleVector();
		mDrawElementV=new Vector<DrawNode>();
		elementV=new ArrayList<ElementOfUI>();
		black=new AngleSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,BitmapLoad.createFromAssets("black.png"),16,16));
		
		try {
			sax_parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}

		// release() nulls these shared static queues, so each new MenuUI creates them again here.
		LetterBar.letterMessageV=new ArrayList<Integer>();
		ElementOfUI.messageV=new ArrayList<ElementOfUI>();
		ScrollList.messageL=new ArrayList<>();
		ScrollList.message_ListL=new ArrayList<>();
		Dlg_about=new MyDialog(this);
		Dlg_about.Init(0,Tools.VPH/2);
		Dlg_about.setBack(black);
		ElementOfUI temp=new UIButton();
		temp.setID(ElementOfUI.ID_BACK);
		// This back button is the dialog's child 0, which Load gives sprite 30.
		Dlg_about.addChild(temp, 133, -79);
		
		Dlg_setting=new UISetting(this);
		Dlg_setting.setBack(black);
		// The spinner starts in ACT_WAIT. step and stopLoading read its action (ACT_WAIT or
		// ACT_IN) to tell whether it is showing.
		loading=new UILoading(
				new AngleRotatingSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,BitmapLoad.createFromAssets("menu/loading.png"),64,64),1)
				,1000);
		loading.Init(0,Tools.VPH/2);
		loading.setBack(black);
		loading.setAction(ElementOfUI.ACT_WAIT, 0);
		
		Dlg_Song=new SongDialog(this);
		Dlg_Song.setBack(black);
		int i=0;

		// The loop covers indexes 0 to 5 with IDs 1 to 6; index 6 is set up separately with
		// ID_NAME.
		mainMenuUI=new UIFloat[7];
		for(i=0;i<mainMenuUI.length-1;i++){
			mainMenuUI[i]=new UIFloat();
			mainMenuUI[i].setID(i+1);
		}
		mainMenuUI[6]=new UIFloat();
		mainMenuUI[6].setID(ElementOfUI.ID_NAME);
		localListUI=new UIToolBar[4];
		localListUI[0]=new ListBoard();
		localListUI[0].Init(-320, 60, 0, 60);
		localListUI[1]=new UIToolBar();
		// The height is reduced before Init, so Init works with the shorter toolbar.
		localListUI[1].h-=55;
		localListUI[1].Init(-160,-100,-160,0);
		localListUI[1].addChild(new UIButton(), 299, 20);
		localListUI[1].children.get(0).setID(ElementOfUI.ID_HOME);
		
		localListUI[2]=new LetterBar();
		localListUI[2].Init(229, 80, 160, 80);
		localListUI[3]=new UIToolBar();
		localListUI[3].Init(-160,-215,-160, -1);
		

		// Toolbar children: index 0 and index 1 are both ID_HOME buttons, and index 2 is a number
		// display. Load shows the first button and hides the second; a TP_FLOATTEXT message in
		// step swaps them.
		storeListUI=new UIToolBar[2];
		storeListUI[0]=localListUI[0];
		storeListUI[1]=new UIToolBar();
		storeListUI[1].setID(ElementOfUI.ID_STORE_TOOLBAR);
		storeListUI[1].h-=55;
		storeListUI[1].Init(-160,-100,-160,-1);
		storeListUI[1].addChild(new UIButton(), 299, 20);
		storeListUI[1].children.get(0).setID(ElementOfUI.ID_HOME);
		storeListUI[1].addChild(new UIButton(), 295, 20);
		storeListUI[1].children.get(1).setID(ElementOfUI.ID_HOME);
		storeListUI[1].addChild(new UIFloat_Number(2,-14,10), 265, 26);
		
		

		scoreUI=new ElementOfUI[5];
		scoreUI[0]=new UIToolBar();
		scoreUI[0].h-=55;
		((UIToolBar)scoreUI[0]).Init(-160,-100,-160,0);
		ElementOfUI temp1=new UIButton();
		scoreUI[0].addChild(temp1, 265, 22);
		temp1.setID(ElementOfUI.ID_BACK);
		ElementOfUI temp2=new UIButton();
		scoreUI[0].addChild(temp2, 55, 22);
		temp2.setID(ElementOfUI.ID_PLAYAGAIN);
		
		
		scoreUI[1]=new UIFloat();
		MyFont tempFont=new MyFont(19, -1,true, 51);
	
		// Entries are read at i-2 for i from 2 to 4, so scoreText needs at least three entries.
		String[] tempStr=mActivity.getResources().getStringArray(R.array.scoreText);
		for(i=2;i<scoreUI.length;i++){
			scoreUI[i]=new UIFloat_Number(1,0,7);
			scoreUI[i].setText(activity,tempStr[i-2],-140,-4, tempFont);
		}
		
		// Page is still 0 here, so Load sets Page to PAGE_MAIN and raises isOneAllDraw.
		Load(PAGE_MAIN);
		
	}
	/**
	 * When the surface height SH is below the virtual height, the local-list and score toolbars
	 * are re-initialised with last argument -OY/SCREENBI instead of 0. For example, OY 40 and
	 * SCREENBI 2 give -20.
	 */
	public void init(){
		int tempY=0;
		if(mActivity.SH<Tools.VH){
			tempY=(int) (OY/Tools.SCREENBI);
		}
		localListUI[1].Init(-160,-100,-160,-tempY);
		((UIToolBar)scoreUI[0]).Init(-160,-100,-160,-tempY);
	}
	
	/**
	 * Sprite indexes used here depend on the order in menu/spriteList.xml. Resetting menuIsOver
	 * lets draw() render elements again.
	 */
	public void Load(int page){
		loading.menuIsOver=false;
		parseXML();
		// Label size is sprite 20's size plus padding; a 300 by 40 sprite gives 310 by 55.
		SongLabel.w=mSpriteArray[20].roLayout.roWidth+10;
		SongLabel.h=mSpriteArray[20].roLayout.roHeight+15;
		Dlg_about.setSprite(mSpriteArray[19],1000);
		Dlg_about.children.get(0).setSprite(mSpriteArray[30], 20);
		Dlg_setting.setSprite();
		Dlg_Song.setSprite();
		// Score-page content is rebuilt from Dlg_Song's current song and the Accuracy, Score and
		// maxCombo fields.
		if(page==PAGE_SCORE){
			AngleVector[] tempAV=new AngleVector[]{
					new AngleVector(60,203),
					new AngleVector(60,270),
					new AngleVector(60,336),
					new AngleVector(60,401),
					new AngleVector(60,470)
			};
			scoreUI[0].setSprite(mSpriteArray[2], 0);
			scoreUI[0].children.get(0).setSprite(mSpriteArray[27], 10);
			scoreUI[0].children.get(1).setSprite(mSpriteArray[26], 10);
			
			SongMessage tempSM=Dlg_Song.mSongMessage;
			
			UIFloat otherText=(UIFloat) scoreUI[1];
			otherText.releaseText();
			
			otherText.Init(new AngleVector(0,50));
			MyFont nameFont=new MyFont(19,0xccffd700,true, 19);
			// Newlines in the project name become spaces so it fits on one text line.
			otherText.setText(mActivity, tempSM.projectName.replace('\n', ' '), 0,40,nameFont);
			String[] diffcult=mActivity.getResources().getStringArray(R.array.songDialog_btn);
			// The same font object is changed in place for the difficulty line.
			nameFont.size=16;
			nameFont.color=0xccffffff;
			// selectedDiff indexes the songDialog_btn string array.
			otherText.setText(mActivity, diffcult[tempSM.selectedDiff], 0,60,nameFont);
			// Each number is placed at tempAV[i-2], so i from 2 to 4 uses the first three
			// positions.
			for(int i=2;i<scoreUI.length;i++){
				UIFloat_Number tempFN=(UIFloat_Number) scoreUI[i];
				tempFN.setSprite(mSpriteArray[18], mSpriteArray[16]);
				tempFN.Init(tempAV[i-2]);
				if(i==2){
					tempFN.setNumber(Accuracy);
				}
				else if(i==3){
					tempFN.setNumber(Score);
				}
				else if(i==4){
					tempFN.setNumber(maxCombo);
				}
			}
		}
		
		
		AngleVector[] tempAV=new AngleVector[]{
				new AngleVector(67,240),
				new AngleVector(-67,290),
				new AngleVector(67,340),
				new AngleVector(-67,390),
				new AngleVector(102,487),
				new AngleVector(-103,185),
				new AngleVector(2,58)
		};
		// Covers indexes 0 to 4 with sprites 11 to 15; indexes 5 and 6 use sprites 37 and 10
		// below.
		for(int i=0;i<mainMenuUI.length-2;i++){
			mainMenuUI[i].setSprite(mSpriteArray[i+11], 10);
			mainMenuUI[i].Init(tempAV[i]);
		}
		
		mainMenuUI[5].setSprite(mSpriteArray[37], 0);
		mainMenuUI[5].Init(tempAV[5]);
		mainMenuUI[6].setSprite(mSpriteArray[10],0);
		mainMenuUI[6].Init(tempAV[6]);
		mainMenuUI[1].isVisable=false;
		mainMenuUI[2].isVisable=false;
		
		
	
		((ListBoard)localListUI[0]).setSprite(this);
		localListUI[1].setSprite(mSpriteArray[2], 0);
		localListUI[1].children.get(0).setSprite(mSpriteArray[29], 10);
		
		((LetterBar)localListUI[2]).setSprite(this);
		localListUI[3].setSprite(mSpriteArray[4], 10);
		
		storeListUI[1].setSprite(mSpriteArray[3], 0);
		UIButton tempB=(UIButton) storeListUI[1].children.get(0);
		tempB.setSprite(mSpriteArray[29], 10);
		tempB.isVisable=true;
		UIButton tempB1=(UIButton) storeListUI[1].children.get(1);
		tempB1.setSprite(mSpriteArray[30], 10);
		tempB1.isVisable=false;
		
		UIFloat_Number tempN=(UIFloat_Number) storeListUI[1].children.get(2);
		tempN.setSprite(mSpriteArray[34], mSpriteArray[16]);
		tempN.num.w-=4;
		
		// During the logo sequence, step() calls Load part way through, so Page and isOneAllDraw
		// are left for the logo branch to set once the fade ends.
		if(Page!=PAGE_LOGO){
			isOneAllDraw=true;
			Page=page;
		}
		
		// Halts step's main branch until draw() finishes the texture pass and sets it again.
		isPlay=false;
	}
	
	/**
	 * Called once per frame. The inherited step field holds the frame delta while playing and is
	 * reused as the state counter on the logo page.
	 */
	public synchronized void step(){
		if(isPlay){
			
    		// curMediaTime is measured in milliseconds from startTime.
    		saveMediaTime=curMediaTime;
    		curMediaTime=(int) (System.currentTimeMillis()-startTime);
    		step = curMediaTime-saveMediaTime;
    		// keep every frame at least 17 ms long
    		if(step<17){
    			try {
					Thread.sleep(17-step);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    			// Example: a 5 ms delta sleeps 12 ms, adds 12 to curMediaTime and sets step to 17.
    			curMediaTime+=17-step;
    			step=17;
    		}
			curPreTime=1000;
			Note.tailDisTime=curPreTime/44;
			
			int i=mDrawElementV.size()-1;
			while(i>=0){
				DrawNode tempDN=mDrawElementV.elementAt(i);
				if(tempDN.type==1){
					((Effect)tempDN.obj).run(curMediaTime);
				}
				else if(tempDN.type==2){
					((PS)tempDN.obj).run(curMediaTime);
				}
				
				else if(tempDN.type==5){
					// Walks the pool backwards so removing an effect does not skip the next one;
					// finished effects go back to deadHD for TriggerHD to reuse.
					int hdID=tempDN.ID;
					for(int k=aliveHD[hdID].size()-1;k>=0;k--){
						Effect tempE=aliveHD[hdID].get(k);
						if(!tempE.run(curMediaTime)){
							deadHD[hdID].add(aliveHD[hdID].remove(k));
						}
					}
				}
				i--;
			}
			// clickedElement is set on ACTION_UP and cleared at the end of this block, so each
			// release acts once, on the current Page.
			if(clickedElement!=null){
				if(Page==PAGE_SCORE){
					if(clickedElement.ID==ElementOfUI.ID_BACK){
						mActivity.mHD.sendEmptyMessage(40);
						setPage(PAGE_LOCALLIST);
					}
					else if(clickedElement.ID==ElementOfUI.ID_PLAYAGAIN){
						startGame(Dlg_Song.mSongMessage);
					}
				}
				else if(Page==PAGE_ABOUT){
					if(clickedElement.ID==ElementOfUI.ID_BACK){
						setPage(PAGE_MAIN);
					}
				}
				
				else if(Page==PAGE_HELP){
					if(clickedElement.ID==ElementOfUI.ID_BACK){
						setPage(PAGE_MAIN);
					}
					else if(clickedElement.ID==ElementOfUI.ID_HELP_FORE){
						Dlg_help.fore();
					}
					else if(clickedElement.ID==ElementOfUI.ID_HELP_NEXT){
						Dlg_help.next();
					}
				}
				
				else if(Page==PAGE_MAIN){
					if(clickedElement.ID==ElementOfUI.ID_SETTING){
						// hidden button, no action
					}
					else if(clickedElement.ID==ElementOfUI.ID_ABOUT){
						setPage(PAGE_ABOUT);
					}
					else if(clickedElement.ID==4){
						mActivity.mHD.sendEmptyMessage(19);
					}
					else if(clickedElement.ID==ElementOfUI.ID_HELP){
						setPage(PAGE_HELP);
					}
					
					else if(clickedElement.ID==ElementOfUI.ID_PLAY){
						setPage(PAGE_LOCALLIST);
						
					}
				}
				
				else if(Page==PAGE_LOCALLIST){
					if(clickedElement.ID==ElementOfUI.ID_HOME){//返回
						TriggerHD(1);
						setPage(PAGE_MAIN);
						if(songScrollList!=null){
							songScrollList.clear();
							songScrollList=null;
						}
					}
					else if(clickedElement.ID==ElementOfUI.ID_BACK){
						Dlg_Song.setAction(ElementOfUI.ACT_OUT,200);
					}
					else if(clickedElement.ID==ElementOfUI.ID_DEL_OK){
						// no action
					}
					else if(clickedElement.ID>ElementOfUI.ID_DIFFCULT_MIN&&clickedElement.ID<ElementOfUI.ID_DIFFCULT_MAX){
						// The difficulty index is the offset from ID_EASY; an ID of ID_EASY+1
						// selects difficulty 1.
						Dlg_Song.mSongMessage.selectedDiff=clickedElement.ID-ElementOfUI.ID_EASY;
						startGame(Dlg_Song.mSongMessage);
					}
				}
				clickedElement=null;
			}
			// Walk backwards because elements that reach ACT_WAIT are dropped from the list in
			// this same pass.
			for(i=elementV.size()-1;i>=0;i--){
				ElementOfUI tempE=elementV.get(i);
				tempE.step();
				if(tempE.action==ElementOfUI.ACT_WAIT){
					elementV.remove(i);
				}
			}
			// One message is handled per frame, in priority order: the head of
			// ElementOfUI.messageV, then letter jumps, then scroll-list selections.
			if(ElementOfUI.messageV.size()>0){
				ElementOfUI tempE=ElementOfUI.messageV.get(0);
				if(tempE.type==ElementOfUI.TP_FLOATNUMBER){
					UIFloat_Number tempFN=(UIFloat_Number) tempE;
					tempFN.num.setNum(tempFN.changeNum);
					tempFN.num2=null;
				}
				else if(tempE.type==ElementOfUI.TP_FLOATTEXT){
					storeListUI[1].setTitle(tempE.text.get(0));
					((UIButton)storeListUI[1].children.get(0)).isVisable=false;
					((UIButton)storeListUI[1].children.get(1)).isVisable=true;
				}
				else{
					// A ListBoard message with no song list yet brings in the spinner. On the
					// local-list page it fades in with message 2, which, once reported back, sends
					// handler message 11.
					if(tempE.ID==ElementOfUI.ID_LISTBOARD){
						if(songScrollList==null){
							if(loading.action==ElementOfUI.ACT_WAIT){
								if(Page==PAGE_LOCALLIST){
									loading.setAction(ElementOfUI.ACT_IN, 100,2);
								}
								elementV.add(loading);
								isLoading=true;
							}
						}
					}
					
					else if(tempE==loading){
						// The loading element reports the message ID it was started with, such as
						// 3 from startGame() or 2 from setAction(ACT_IN, 100, 2).
						int tempMID=((UILoading)tempE).messageID;
						// Message 6 builds a CMD 4 request for clickedFT's list; paging fields are
						// added only when songQuery_index is positive.
						if(tempMID==6){
							JSONObject tempJ=new JSONObject();			
							try {
								tempJ.put("CMD", 4);
								tempJ.put("Id", clickedFT.listID);
								if(songQuery_index>0){
									tempJ.put("data1", songQuery_index);
									tempJ.put("bIndex", songBuffer_index);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							new MyMessage(mActivity,tempJ).start();
						}
						else if(tempMID==5){
							JSONObject tempJ=new JSONObject();			
							try {
								tempJ.put("CMD", 2);
								tempJ.put("Language", "100");
								new MyMessage(mActivity,tempJ).start();
								JSONObject tempJ1=new JSONObject();
								tempJ1.put("CMD", 3);
								tempJ1.put("Language", "100");
								new MyMessage(mActivity,tempJ1).start();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else if(tempMID==3){
							// Message 3 comes from startGame: the menu is torn down, its textures
							// dropped and the handler told with message 1.
							UIOver();
							mActivity.mGLSurfaceView.mTextureEngine.clearResourceTextures();
							mActivity.mHD.sendEmptyMessage(1);
						}
						else if(tempMID==4){
							elementV.clear();
						}
						else if(tempMID==2){
							mActivity.mHD.sendEmptyMessage(11);
						}
					}
					else if(tempE==Dlg_Song){
						startGame(Dlg_Song.mSongMessage);
					}
				}
				ElementOfUI.messageV.remove(0);
			}
			else if(LetterBar.letterMessageV.size()>0){
				// Only the most recently queued letter is used; the rest are cleared.
				songScrollList.findToLetter(LetterBar.letterMessageV.get(LetterBar.letterMessageV.size()-1));
				LetterBar.letterMessageV.clear();
			}
			else if(ScrollList.messageL.size()>0){
				// Selections are ignored while a dialog is on top. A null entry shows the spinner.
				// Otherwise, once Count is negative, the song dialog opens: LOCAL_DIFF when Page_2
				// is 2, STORE_DOWNLOAD for projectFrom 4, else STORE_DIFF.
				if(elementV.get(elementV.size()-1).type!=ElementOfUI.TP_DIALOG){
					if(ScrollList.messageL.get(0)==null){
						if(!elementV.contains(loading)){
							elementV.add(loading);
							isLoading=true;
						}
					}
					else if(songScrollList.Count<0){
						if(songScrollList.Page_2==2){
							Dlg_Song.InitSM((SongLabel) ScrollList.messageL.get(0),SongDialog.LOCAL_DIFF);
							elementV.add(Dlg_Song);
						}
						else{
							SongLabel tempSL=(SongLabel) ScrollList.messageL.get(0);
							if(tempSL.mSM.projectFrom==4){
								Dlg_Song.InitSM(tempSL,SongDialog.STORE_DOWNLOAD);
							}
							else{
								Dlg_Song.InitSM(tempSL,SongDialog.STORE_DIFF);
							}
							elementV.add(Dlg_Song);
						}
					}
				}
				ScrollList.messageL.clear();
			}
			else if(ScrollList.message_ListL.size()>0){
				
				ScrollList.message_ListL.clear();
				
			}
		}
		else if(Page==PAGE_LOGO){
			// The logo sequence uses step as a state: 0 moves to 10 on the next frame, and 10
			// loads the menu and moves to 18.
			if(step==0){
				step=10;
			}
			else if(step==10){
				step=18;
				Load(MenuUI.PAGE_MAIN);
				
				
				// Fades the logo's alpha from 1 to 0 over 600.
				logo.anim_alpha.set(1, 0,600);
				logo.anim_alpha.genT();
				logo.anim_alpha.start();
				logo.animL.add(logo.anim_alpha);
			}
			else if(step==18){
				logo.step();
				// When the fade ends, the texture upload is requested again. draw() then calls
				// setPage(Page): first launch enters PAGE_HELP with the main menu already added;
				// otherwise PAGE_MAIN, whose Page!=0 branch re-adds the main menu.
				if(logo.animL.size()==0){
					elementV.remove(logo);
					logo.mainSprite.roLayout.onDestroy();
					logo=null;
					isOneAllDraw=true;
					TriggerHD(2);
					// When the "first" preference is true it is saved as false, and help is shown
					// instead of the main page.
					if(Pref.loadBoolean(mActivity, "first")){
						Pref.saveBoolean(mActivity, "first", false);
						Page=PAGE_HELP;
						for(int i=0;i<mainMenuUI.length;i++){
							mainMenuUI[i].setAction(ElementOfUI.ACT_IN, 0);
							elementV.add(mainMenuUI[i]);
						}
					}
					else{
						Page=PAGE_MAIN;
					}
					
				}
			}
		}
	}
	
	
	/**
	 * Three modes: the one-time texture upload, normal clipped drawing, and a single buffer
	 * release once the menu is over.
	 */
	public synchronized void draw(GL10 gl){
		if(isOneAllDraw){
			mActivity.mGLSurfaceView.mTextureEngine.loadTextures(gl);
			// draw every sprite once with an empty scissor box so all textures get uploaded
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glScissor(0,0,0,0);
			for(int i=0;i<mSpriteArray.length;i++){
				if(mSpriteArray[i]!=null){
					mSpriteArray[i].draw(gl);
				}
			}
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			// After the upload pass the clock starts from zero, and setPage(Page) applies the page
			// that Load or the logo branch chose.
			isOneAllDraw=false;
			isPlay=true;
			curMediaTime=0;
			startTime=System.currentTimeMillis();
			setPage(Page);
		}
	
		else if(!(loading.menuIsOver)){
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			// Clips drawing to a VW by VH box starting at y = OY. Effects are drawn first, then
			// elements in list order.
			gl.glScissor(0,OY,Tools.VW,Tools.VH);
			for(int i=0;i<mDrawElementV.size();i++){
				DrawNode tempDN=mDrawElementV.elementAt(i);
				if(tempDN.type==1){
					((Effect)tempDN.obj).draw(gl);
				}
				else if(tempDN.type==2){
					((PS)tempDN.obj).draw(gl);
				}
			}
			for(int i=0;i<elementV.size();i++){
				elementV.get(i).draw(gl);
			}
			gl.glDisable(GL10.GL_SCISSOR_TEST);
		}
		else if(loading.messageID==4){
			// Runs when loading reports message 4: GPU buffers are released, handler message 3 is
			// sent, and messageID is reset to -1 so this runs only once.
			releaseHardwareBuffers(gl);
			mActivity.mHD.sendEmptyMessage(3);
			loading.messageID=-1;
		}

		}
	
	/**
	 * First builds mSpriteArray from spriteList.xml and a Sprite.mSpriteSynArray of the same
	 * length, with a Sprite wherever mSpriteArray has one. Then each file listed in info.xml is
	 * parsed with Sax_Effect (parseWay 1) or Sax_Lz (parseWay 2), and the result becomes a draw
	 * node.
	 */
	public void parseXML(){
		try
		{
			Sax_SpriteList slHandler = new Sax_SpriteList(mActivity,"menu",(byte) 1);// 处理器
			InputStream is=mActivity.getResources().getAssets().open("menu/spriteList.xml");
			sax_parser.parse(is, slHandler);
			is.close();
			mSpriteArray = slHandler.getSprites();
			Sprite.mSpriteSynArray=null;
			Sprite.mSpriteSynArray=new Sprite[mSpriteArray.length];
			for(int k=0;k<Sprite.mSpriteSynArray.length;k++){
				if(mSpriteArray[k]!=null){
					Sprite.mSpriteSynArray[k]=new Sprite();
				}
			}
			
			Sax_Info infoHandler = new Sax_Info();
			is=mActivity.getResources().getAssets().open("menu/info.xml");
			sax_parser.parse(is, infoHandler);
			is.close();
			ArrayList<FileNode> fileV=(ArrayList<FileNode>) infoHandler.getData("files");
			DefaultHandler dh=null;
			for(int i=0;i<fileV.size();i++){
				FileNode tempFN=fileV.get(i);
				if(tempFN.parseWay==1){
					dh = new Sax_Effect(mSpriteArray);
				}
				else if(tempFN.parseWay==2){
					dh = new Sax_Lz(mSpriteArray);
				}
				
				is=mActivity.getResources().getAssets().open("menu/"+tempFN.path);
				sax_parser.parse(is, dh);
				is.close();
				if(tempFN.parseWay==1){
					Effect tempE=(Effect) ((Sax_Effect)dh).getEffect(null);
					// Timed effects are drawn every frame. Untimed ones become a pool under their
					// HD ID and start dead until TriggerHD fires them.
					if(tempE.time!=null){
						mDrawElementV.addElement(new DrawNode((byte) 1,tempE));
					}
					else{
						if(deadHD==null){
							// Created on the first untimed effect; with 10 slots, HD IDs must be 0
							// to 9.
							deadHD=new ArrayList[10];
							aliveHD=new ArrayList[10];
						}
						int hdID=((Sax_Effect)dh).getHDID();
						// Each ID slot is replaced, so a later file with the same ID replaces the
						// earlier pool.
						deadHD[hdID]=new ArrayList<Effect>(1);
						aliveHD[hdID]=new ArrayList<Effect>(1);
						deadHD[hdID].add(tempE);
						mDrawElementV.addElement(new DrawNode((byte) 5,hdID));
					}
				}
				else if(tempFN.parseWay==2){
					PS tempL=(((Sax_Lz)dh).getPS());
					// A PS without time gets no draw node.
					if(tempL.time!=null){
						mDrawElementV.addElement(new DrawNode((byte) 2,tempL));
					}
				}
				
			}
		}catch (SAXException e)
		{
			e.printStackTrace();
		}catch (IOException e)
		{
			e.printStackTrace();
		}
		 
	}
	/**
	 * Converts screen coordinates to view units by removing the offset and scaling both axes by
	 * VPW/VW; with VPW 320, VW 640 and OX 0, x = 200 becomes 100. Returns true on every path.
	 */
	public boolean onTouchEvent(MotionEvent event){
		if(!isLoading){
			touchPoint.mX=(event.getX()-OX)*Tools.VPW/Tools.VW;
			touchPoint.mY=(event.getY()-OY)*Tools.VPW/Tools.VW;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// While panel 3 is open (ACT_IN), a tap outside it only closes the panel and is
				// not passed on as a click.
				if(localListUI[3].action==ElementOfUI.ACT_IN&&!localListUI[3].checkIn(touchPoint)){
					// Closing the panel shows the LetterBar again when the toolbar has exactly two
					// children.
					localListUI[3].setAction(ElementOfUI.ACT_HIDE, 200);
					if(localListUI[1].children.size()==2){
						localListUI[2].setAction(ElementOfUI.ACT_IN, 200);
					}
				}
				else{
					for(int i=elementV.size()-1;i>=0;i--){
						curElement=elementV.get(i).checkClick(touchPoint);
						if(curElement!=null){
							break;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(curElement!=null){
					curElement.up();
					clickedElement=curElement;
					curElement=null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(curElement!=null){
					if(!curElement.checkIn(touchPoint)){
						curElement.up();
						// Dragging off the list board ends the press and calls Continue on the
						// scroll list.
						if(curElement==localListUI[0]&&songScrollList!=null){
							songScrollList.Continue();
						}
						curElement=null;
					}
				}
				break;
			}
			// While the ListBoard is pressed or was just released, the raw event is also passed to
			// the scroll list.
			if((curElement!=null&&curElement==localListUI[0])||(clickedElement!=null&&clickedElement==localListUI[0])){
				if(songScrollList!=null){
					songScrollList.onTouchEvent(event);
				}
				
			}
		}
		return true;
	}

	/**
	 * Page 0 makes a later setPage(PAGE_MAIN) take its plain branch. Only the spinner is left in
	 * elementV, so it can report the message that follows.
	 */
	public void UIOver(){
		Page=0;
		Dlg_Song.clear();
		elementV.clear();
		elementV.add(loading);
		mDrawElementV.clear();
		
		if(LetterBar.letterMessageV!=null){
			LetterBar.letterMessageV.clear();
		}
		if(ScrollList.messageL!=null){
			ScrollList.messageL.clear();
		}
		if(ScrollList.message_ListL!=null){
			ScrollList.message_ListL.clear();
		}
	}
	
	/**
	 * Also nulls the static queues shared with ElementOfUI, LetterBar and ScrollList; the next
	 * MenuUI constructor recreates them.
	 */
	public void release(){
		black=null;
		sax_parser=null;
		elementV.clear();
		elementV=null;
		mDrawElementV.clear();
		mDrawElementV=null;
		if(songScrollList!=null){
			songScrollList.clear();
			songScrollList=null;
		}
		Dlg_help=null;
		Dlg_Song=null;
		Dlg_about=null;
		Dlg_setting=null;
		mainMenuUI=null;
		localListUI=null;
		storeListUI=null;
		loading=null;
		scoreUI=null;
		
		if(LetterBar.letterMessageV!=null){
			LetterBar.letterMessageV.clear();
			LetterBar.letterMessageV=null;
		}
		if(ElementOfUI.messageV!=null){
			ElementOfUI.messageV.clear();
			ElementOfUI.messageV=null;
		}
		if(ScrollList.messageL!=null){
			ScrollList.messageL.clear();
			ScrollList.messageL=null;
		}
		if(ScrollList.message_ListL!=null){
			ScrollList.message_ListL.clear();
			ScrollList.message_ListL=null;
		}
	}
	/**
	 * Adds the entering page's elements to elementV with ACT_IN and moves outgoing ones to ACT_OUT
	 * or ACT_WAIT so step removes them. Page is assigned at the end, or before an early return.
	 */
	public void setPage(int page) {
		if(page==PAGE_LOGO){
			// Restarts the logo state counter in step().
			step=0;
			curMediaTime=0;
		}
		else if(page==PAGE_SCORE){
			TriggerHD(0);
			scoreUI[0].setAction(ElementOfUI.ACT_IN, 200);
			for(int i=1;i<scoreUI.length;i++){
				scoreUI[i].setAction(ElementOfUI.ACT_IN, 0);
				elementV.add(scoreUI[i]);
			}
			elementV.add(scoreUI[0]);
		}
		else if(page==PAGE_ABOUT){
			mainMenuUI[4].setAction(ElementOfUI.ACT_HIDE, 0);
				Dlg_about.setAction(ElementOfUI.ACT_IN, 100);
				Dlg_about.setText(
						mActivity, 
						mActivity.getResources().getString(R.string.aboutText),0, 0,
						new MyFont(18,-1,false,51));
				elementV.add(Dlg_about);
		}
		
		else if(page==PAGE_HELP){
			mainMenuUI[5].setAction(ElementOfUI.ACT_HIDE, 0);
			// The help dialog is built on a worker thread the first time; later visits reuse it
			// until releaseHardwareBuffers drops it.
			if(Dlg_help==null){
					 loading.setAction(ElementOfUI.ACT_IN,0,0);
					 elementV.add(loading);
	  	        	isLoading=true;
					    // build the help dialog in the background while the loading spinner shows
					    new Thread() {
			      	        public void run() {
			      	        Dlg_help=new UIHelp(MenuUI.this);
			      	        Dlg_help.Init(0, Tools.VPH/2);
			      	        Dlg_help.setBack(black,0.85f);
			  	    		Dlg_help.setSprite();
			  	    		Dlg_help.parseXML();
	  	        		// step() and draw() walk elementV on the render thread, so it is changed
	  	        		// under their lock.
	  	        		synchronized(MenuUI.this){
	  					Dlg_help.setAction(ElementOfUI.ACT_IN, 200);
	  	        		elementV.add(Dlg_help);
	  	        		stopLoading(200,0);
	  	        		}
			      	        }
			      	    }.start();
			}
			else{
				Dlg_help.setAction(ElementOfUI.ACT_IN, 300);
				elementV.add(Dlg_help);
			}
		}

		else if(page==PAGE_MAIN){
			if(Page!=0){
				// From About, the main menu elements were only hidden, not set out, so they stay
				// in elementV; showing button 4 again is enough.
				if(Page==PAGE_ABOUT){
					mainMenuUI[4].setAction(ElementOfUI.ACT_APPEAR,0);
					Dlg_about.setAction(ElementOfUI.ACT_OUT,200);
					Page=page;
					return;
				}
				else if(Page==PAGE_HELP){
					Dlg_help.setAction(ElementOfUI.ACT_OUT,200);
					// If elementV holds only one element, this falls through and re-adds the whole
					// main menu.
					if(elementV.size()!=1){
						mainMenuUI[5].setAction(ElementOfUI.ACT_APPEAR,0);
						Page=page;
						return;
					}
				}
				else if(Page==PAGE_LOCALLIST){
					localListUI[0].setAction(ElementOfUI.ACT_OUT, 300);
					localListUI[1].setAction(ElementOfUI.ACT_OUT, 400);
					// Parts that are hidden are set to ACT_WAIT at once so step removes them next
					// frame; visible ones animate out.
					if(localListUI[2].action==ElementOfUI.ACT_HIDE){
						localListUI[2].setAction(ElementOfUI.ACT_WAIT, 0);
					}
					else{
						localListUI[2].setAction(ElementOfUI.ACT_OUT, 400);
					}
					if(localListUI[3].action==ElementOfUI.ACT_IN){
						localListUI[3].setAction(ElementOfUI.ACT_OUT, 200);
					}
					else if(localListUI[3].action==ElementOfUI.ACT_HIDE){
						localListUI[3].setAction(ElementOfUI.ACT_WAIT, 0);
					}
				}
			
				for(int i=0;i<mainMenuUI.length;i++){
					mainMenuUI[i].setAction(ElementOfUI.ACT_IN, 0);
					elementV.add(mainMenuUI[i]);
				}
				
			}
			else{
				for(int i=0;i<mainMenuUI.length;i++){
					mainMenuUI[i].setAction(ElementOfUI.ACT_IN, 0);
					elementV.add(mainMenuUI[i]);
				}
			}
			
		}
		else if(page==PAGE_LOCALLIST){
			songQuery_index=-1;
			
			localListUI[0].setAction(ElementOfUI.ACT_IN, 200);
			localListUI[1].setAction(ElementOfUI.ACT_IN,200);
			// The LetterBar shows when the toolbar has at most two children; otherwise it starts
			// hidden.
			if(localListUI[1].children.size()<=2){
				localListUI[2].setAction(ElementOfUI.ACT_IN, 200);
			}
			else{
				localListUI[2].setAction(ElementOfUI.ACT_HIDE, 0);
			}
			localListUI[3].setAction(ElementOfUI.ACT_HIDE, 0);
			// The toolbar is added last, so it draws on top and is hit-tested first.
			elementV.add(localListUI[0]);
			elementV.add(localListUI[2]);
			elementV.add(localListUI[3]);
			elementV.add(localListUI[1]);
			
			
			if(Page==PAGE_MAIN){
				TriggerHD(0);
				for(int i=0;i<mainMenuUI.length;i++){
					// The button that was tapped leaves with ACT_OUTBAO; the others use ACT_OUT.
					if(mainMenuUI[i]==clickedElement){
						mainMenuUI[i].setAction(ElementOfUI.ACT_OUTBAO, 0);
					}
					else{
						mainMenuUI[i].setAction(ElementOfUI.ACT_OUT, 0);
					}
				}
			}
			else if(Page==PAGE_SCORE){
				scoreUI[0].setAction(ElementOfUI.ACT_OUT,200);
				for(int i=1;i<scoreUI.length;i++){
					scoreUI[i].setAction(ElementOfUI.ACT_OUT,0);
				}
			}
		
			else{
				TriggerHD(0);
			}
		}
		
		Page=page;
	}
		
	public void stopLoading(int fadeTime,int message){
		// This acts only while the spinner is showing (ACT_IN). Clearing isLoading lets touches
		// through again.
		if(loading.action==ElementOfUI.ACT_IN){
			// The message is passed to setAction; step's messageV branch later dispatches on
			// loading.messageID.
			loading.setAction(ElementOfUI.ACT_OUT, fadeTime,message);
		isLoading=false;
		}
	}
	public int getLoadingMessage(){
		return loading.messageID;
	}
	
	/**
	 * Records the play and loads the song's l.png from assets for projectFrom 1, otherwise from
	 * the SD card, as the spinner image. The spinner then fades in with message 3, which step
	 * turns into UIOver and handler message 1.
	 */
	private void startGame(SongMessage sm){
		Pref.addPlayRecord(mActivity,sm.id);
		Bitmap tempBmp;
		if(sm.projectFrom==1){
			tempBmp=BitmapLoad.createFromAssets(sm.projectPath+"/l.png");
		}
		else{
			tempBmp=BitmapLoad.createFromSDCard(sm.projectPath+"/l.png");
		}
		if(tempBmp!=null){
			int tempW=tempBmp.getWidth();
			// A 512-wide image uses a 320-wide layout and one of 256 or less uses its full width;
			// any other width keeps the previous image.
			if(tempW==512){
				loading.image=new AngleSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,tempBmp,320,tempBmp.getHeight()));
			}
			else if(tempW<=256){
				loading.image=new AngleSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,tempBmp,tempW,tempBmp.getHeight()));
			}
		}
		loading.setAction(ElementOfUI.ACT_IN, 100,3);
		isLoading=true;
		elementV.add(loading);
	}
	
	
	/**
	 * Only from 1 (bundled assets) builds a result; from 4 and any other value return null. A
	 * missing s_pname, s_oname, s_path, s_songer or s_time also gives null.
	 */
	public SongMessage getSongMessage(int songID,int from,JSONObject Jo){
		if(sax_parser==null){
			return null;
		}
		SongMessage tempSM=null;
		Sax_Array Handler=null;
		if(from==4){
			tempSM=null;
		}
		else if(from==1){
			tempSM=new SongMessage((byte) 1);
			tempSM.mp3From=1;
			// Song ID 7 gives projectPath "music/7" and mp3Path "music/7/" + s_path + ".m".
			tempSM.projectPath="music"+"/"+songID;
			Handler = new Sax_Array();
				try {
		    		InputStream is=mActivity.getAssets().open(tempSM.projectPath+"/song.xml");
					sax_parser.parse(is, Handler);
					is.close();
					String[] tempS=mActivity.getAssets().list(tempSM.projectPath);
					for(int i=0;i<tempSM.difficult.length;i++){
						// A difficulty is available when its savfiles entry appears in the song's
						// asset folder.
						tempSM.difficult[i]=Tools.isContain(tempS,SongMessage.savfiles[i]);
					}
				} catch (SAXException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
		}
		
		
		
		if(Handler!=null){
			tempSM.id=songID;
			tempSM.projectName=(String)Handler.getData("s_pname");
			if(tempSM.projectName==null){
				return null;
			}
			tempSM.oName=(String) Handler.getData("s_oname");
			if(tempSM.oName==null){
				return null;
			}
			String tempStr=(String) Handler.getData("s_path");
			if(tempStr==null){
				return null;
			}
			else{
				if(tempSM.mp3From==1){
					tempSM.mp3Path=tempSM.projectPath+"/"+tempStr+".m";
				}
			}
			tempSM.singer=(String) Handler.getData("s_songer");
			if(tempSM.singer==null){
				return null;
			}
			tempStr=(String) Handler.getData("s_theme");
			if(tempStr!=null){
				tempSM.themeType=Integer.parseInt(tempStr);
			}
			
			tempStr=(String) Handler.getData("s_type");
			if(tempStr!=null){
				tempSM.musicType=Integer.parseInt(tempStr);
			}
			tempSM.totalTime=(String) Handler.getData("s_time");
			if(tempSM.totalTime==null){
				return null;
			}
			tempStr=(String) Handler.getData("Language");
			if(tempStr!=null){
				tempSM.language=Integer.parseInt(tempStr);
			}
			tempStr=(String) Handler.getData("s_downTime");
			if(tempStr!=null){
				tempSM.downTime=Long.parseLong(tempStr);
			}
			// Theme 0 uses the song's own folder; theme 3 resolves to "theme3".
			if(tempSM.themeType==0){
				tempSM.themeDataPath=tempSM.projectPath;
				tempSM.themeDataFrom=tempSM.projectFrom;
			}
			else{
				tempSM.themeDataPath="theme"+tempSM.themeType;
				tempSM.themeDataFrom=tempSM.projectFrom;
			}
		}
		return tempSM;
	}
	/**
	 * Reads an editor project from editPath. Difficulties are decided by which savfiles exist on
	 * disk, and every result gets id 10000.
	 */
	public SongMessage getSM_edit(String projectName){
		if(sax_parser==null){
			return null;
		}
		SongMessage tempSM=new SongMessage((byte) 2);
		tempSM.mp3From=2;
		tempSM.projectPath=mActivity.editPath.toString()+"/"+projectName;
		Sax_Array Handler = new Sax_Array();
			try {
	    		sax_parser.parse(new File(tempSM.projectPath+"/song.xml"), Handler);
			} catch (SAXException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			for(int i=0;i<tempSM.difficult.length;i++){
				tempSM.difficult[i]=new File(tempSM.projectPath+"/"+SongMessage.savfiles[i]).exists();
			}
		if(Handler!=null){
			tempSM.projectName=projectName;
			tempSM.id=10000;
			
			tempSM.oName=(String) Handler.getData("s_oname");
			// The list is sorted by s_oname, so a project without it is skipped with null.
			if(tempSM.oName==null){
				return null;
			}
			tempSM.mp3Path=(String) Handler.getData("s_path");
			tempSM.singer=(String) Handler.getData("s_songer");
			String tempStr=(String) Handler.getData("s_theme");
			if(tempStr!=null){
				tempSM.themeType=Integer.parseInt(tempStr);
			}
			// A project not yet opened in the editor has no s_time; its time stays empty.
			if(Handler.getData("s_time")!=null){
				tempSM.totalTime=(String) Handler.getData("s_time");
			}
			if(tempSM.themeType==0){
				tempSM.themeDataPath=tempSM.projectPath;
				tempSM.themeDataFrom=tempSM.projectFrom;
			}
			else{
				tempSM.themeDataPath="theme"+tempSM.themeType;
				// Numbered themes are read from bundled assets, so their source is 1 rather than
				// the project's.
				tempSM.themeDataFrom=1;
			}
		}
		return tempSM;
	}
	
	/**
	 * Reuses a dead effect if the pool has one, otherwise restarts alive[0]. The pool for this ID
	 * must have been created by parseXML.
	 */
	private void TriggerHD(int id){
			if(deadHD[id].size()>0){
				deadHD[id].get(0).Trigger(curMediaTime);
				aliveHD[id].add(deadHD[id].remove(0));
			}
			else{
				aliveHD[id].get(0).Trigger(curMediaTime);
			}
	}
	
	/**
	 * Builds the song list from bundled asset folders, whose names are parsed as integer song IDs,
	 * and then editor projects. It returns early if CYActivity.isActive turns false mid-scan.
	 */
	public void getLocalList() {
		if(songScrollList==null){
			songScrollList=new ScrollList(this,2);
			songScrollList.setSprite(this);
		}
			ArrayList<LabelWithIcon> songV=new ArrayList<LabelWithIcon>();
			String[] tempS = null;
			try {
				tempS = mActivity.getAssets().list("music");
			} catch (IOException e) {
			
				e.printStackTrace();
			}
			for(int i=0;i<tempS.length;i++){
				if(CYActivity.isActive==false){
					return;
				}
				SongMessage tempSM=getSongMessage(Integer.parseInt(tempS[i]), 1,null);
				if(tempSM!=null){
					songV.add(new SongLabel(this,tempSM));
				}
			}
			if(mActivity.HaveSDCard()){
				tempS = mActivity.editPath.list();
				if(tempS!=null){
				    for(int i=0;i<tempS.length;i++){
				    	if(CYActivity.isActive==false){
				    		return;
				    	}
						SongMessage tempSM=getSM_edit(tempS[i]);
						if(tempSM!=null){
							songV.add(new SongLabel(this,tempSM));
						}
					}
				}
			}
			// bubble sort by original song name
			for(int i=0;i<songV.size();i++){
				for(int j=0;j<songV.size()-i-1;j++){
					SongLabel temp1=(SongLabel) songV.get(j);
					SongLabel temp2=(SongLabel) songV.get(j+1);
					if(temp1.mSM.oName.compareTo(temp2.mSM.oName)>0){
						SongLabel t=temp1;
						songV.set(j, temp2);
						songV.set(j+1, t);
					}
				}
			}
			
			songScrollList.setListPage(0, songV);
			songScrollList.updateList(1);
			songScrollList.setContainer((ListBoard) localListUI[0], -144, 13);
			// Fades the spinner out with message 0 and clears isLoading.
			stopLoading(0, 0);
	}
	
	public void releaseHardwareBuffers(GL10 gl){
		if(mSpriteArray!=null){
			for(int i=0;i<mSpriteArray.length;i++){
				if(mSpriteArray[i]!=null){
					mSpriteArray[i].releaseHardwareBuffers(gl);
				}
			}
		}
		loading.mainSprite.releaseHardwareBuffers(gl);
		if(Dlg_help!=null){
			Dlg_help.releaseHardwareBuffers(gl);
			// Dropped so the next help visit rebuilds it on the worker thread.
			Dlg_help=null;
		}
	}
}
