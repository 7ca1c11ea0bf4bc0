/*
 * Shows one song's details in a dialog and, depending on a mode code, offers a choice of
 * difficulty, a download with a progress bar, or a delete. In every mode it also offers a back
 * button. The constructor builds the buttons and a looping rotation animation once, and setSprite
 * binds their sprites from the UI's shared sprite array. InitSM binds a SongLabel and its
 * SongMessage, rebuilds the children through set_type, fills the texts and starts the entry
 * action. draw layers the background, the label's icon, the texts, the main sprite and the
 * children, each placed relative to the dialog's current position.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.R;
import com.mg.fingerktv_edit.Tools;

import javax.microedition.khronos.opengles.GL10;

public class SongDialog extends MyDialog
{
	/**
	 * Mode codes passed to set_type and InitSM; each one selects which children and texts the
	 * dialog shows.
	 */
	static final int DELETE=1;
	static final int DELETE_CANT=2;
	
	static final int LOCAL_DIFF=3;
	static final int STORE_DOWNLOAD=4;
	static final int STORE_DIFF=5;
	static final int DOWNLOAD_COMPLETE=6;
	static final int CHALLENGE_DIFF=8;
	static final int CHALLENGE_DOWNLOAD=10;
	private static final int CHALLENGE_DOWNLOAD_COMPLETE = 11;
	public static final String PER = "%";
	public SongDialog(AngleUI ui)
	{
		super(ui);
		//生成旋转关键帧
		anim_rotate.set(0,360,1000);
		// The turn from 0 to 360 over 1000 ms loops because repeatCount is -1. InitSM plays it
		// only in the store modes, and only while the label has no icon yet.
		anim_rotate.repeatCount=-1;
		anim_rotate.genT();
		
		Init(0	,
			 Tools.VPH/2);
		
		//获取文字列表
		String[] buttonText=mUI.mActivity.getResources().getStringArray(R.array.songDialog_btn);
		// Two extra elements that the store modes place at (60,2) and (60,20); setSprite gives
		// them their sprites.
		otherElement=new ElementOfUI[]
		{
				new ElementOfUI(),
				new ElementOfUI()
		};
		
		MyFont btn_Font=new MyFont(18,-1,false,51);
		
		btn_download=new UIButton();
		btn_download.setID(ID_DOWNLOAD);
		btn_download.setText(ui.mActivity, buttonText[3], 0, 1, btn_Font);
		
		mProgress = new UIProgress();
		
		btn_DaBao=new UIButton();
		btn_DaBao.setID(ID_DABAO);
		btn_DaBao.setText(ui.mActivity, buttonText[5], 0, 1, btn_Font);
		
		// Indexes 0 to 2 are the easy, normal and hard buttons, and index 3 is the back button,
		// which gets no text.
		btn_diff=new UIButton[4];
		btn_diff[0]=new UIButton();
		btn_diff[0].setID(ID_EASY);
		btn_diff[0].setText(ui.mActivity,buttonText[0],0,1,btn_Font);
		
		btn_diff[1]=new UIButton();
		btn_diff[1].setID(ID_NORMAL);
		btn_diff[1].setText(ui.mActivity,buttonText[1],0,1,btn_Font);
		
		btn_diff[2]=new UIButton();
		btn_diff[2].setID(ID_HARD);
		btn_diff[2].setText(ui.mActivity,buttonText[2],0,1,btn_Font);
		
		btn_diff[3]=new UIButton();
		btn_diff[3].setID(ID_BACK);
		
		btn_del=new UIButton();
		btn_del.setID(ID_DEL_OK);
		btn_del.setText(ui.mActivity,buttonText[4],0,1,btn_Font);
	}
	public void setSprite()
	{
		super.setSprite(mUI.mSpriteArray[19],1000);
		otherElement[0].setSprite(mUI.mSpriteArray[31],0);
		otherElement[1].setSprite(mUI.mSpriteArray[35],0);
	
		btn_download.setSprite(mUI.mSpriteArray[25],5);
	    mProgress.setSprite(mUI);
		btn_DaBao.setSprite(mUI.mSpriteArray[25],5);
		
		btn_diff[0].setSprite(mUI.mSpriteArray[25],5);
		btn_diff[1].setSprite(mUI.mSpriteArray[25],5);
		btn_diff[2].setSprite(mUI.mSpriteArray[25],5);
		btn_diff[3].setSprite(mUI.mSpriteArray[30],10);
		
		btn_del.setSprite(mUI.mSpriteArray[25],5);
	}
	
	UIButton btn_DaBao;
	UIButton btn_del;
	UIButton[] btn_diff;
	UIButton btn_download;
	
	AngleVector iconPos=new AngleVector(-122,0);
	
	public ChallengeMessage mCM;
	public SongMessage mSongMessage;
	SongLabel mSL;
	ElementOfUI[] otherElement;
	private final MyFont[] textFont={
		new MyFont(20,-1,true,19),	 //歌名
		new MyFont(14,-1,false,17),		 //歌曲信息
		new MyFont(13,-1,false,33),  //下方文字
		new MyFont(15,-256,true,35)};	 //提示文字

	int _type;
	/**
	 * Clears the child list and rebuilds it for the given mode, so calling it again does not stack
	 * duplicates. STORE_DIFF and DOWNLOAD_COMPLETE read mSongMessage and the challenge modes read
	 * mCM, so these must be set first. An unknown code, like DELETE_CANT, leaves only the back
	 * button.
	 */
	public void set_type(int tp)
	{
		_type=tp;
		if(children!=null)
		{
			children.clear();
		}
		if(_type==LOCAL_DIFF)
		{
			addChild(btn_diff[0],-100,74);
			addChild(btn_diff[1],0,74);
			addChild(btn_diff[2],100,74);
		}
		else if(_type==STORE_DOWNLOAD)
		{
			addChild(otherElement[0],60,2);
			addChild(otherElement[1],60,20);
			addChild(btn_download,0,74);
			// The bar is reset to 0 and hidden while the download button shows, so a new download
			// starts from an empty bar.
			mProgress.setProgress(0);
			addChild(mProgress, -130,74);
			
			btn_download.isVisable = true;
			mProgress.isVisable = false;
		}
		else if(_type==STORE_DIFF||_type==DOWNLOAD_COMPLETE)
		{
			//难度可用性
			for(int i=0;i<mSongMessage.difficult.length;i++)
			{
				// Index i of difficult controls btn_diff[i], so a difficulty the song lacks gets a
				// hidden button.
				btn_diff[i].isVisable=mSongMessage.difficult[i];
			}
			
			addChild(otherElement[0],60,2);
			addChild(otherElement[1],60,20);
			if(_type==DOWNLOAD_COMPLETE)
			{
				setText(mUI.mActivity,mUI.mActivity.getResources().getString(R.string.songDialog_3),0,56,textFont[3]);
			}
			addChild(btn_diff[0],-100,74);
			addChild(btn_diff[1],0,74);
			addChild(btn_diff[2],100,74);
		}
		else if(_type==DELETE)
		{
			addChild(btn_del,0,74);
		}
		else if(_type==DELETE_CANT)
		{
			
		}else if(_type==CHALLENGE_DIFF)
		{
			
			// When userID is -1, no difficulty buttons are added and only the back button appears.
			if(mCM.userID == -1)
			{
				
			}else
			{
				// Only the challenge's own difficulty stays visible; for example, difficult 1
				// leaves just the button at (0,74) showing.
				for(int i=0;i<3;i++)
				{
					if(i == mCM.difficult)
					{
						btn_diff[i].isVisable = true;
					}else
					{
						btn_diff[i].isVisable = false;
					}
				}
				addChild(btn_diff[0],-100,74);
				addChild(btn_diff[1],0,74);
				addChild(btn_diff[2],100,74);
			}
		}else if(_type==CHALLENGE_DOWNLOAD)
		{
			addChild(btn_download,0,74);
			btn_download.isVisable=true;
			mProgress.setProgress(0);
			addChild(mProgress, -130,74);
			mProgress.isVisable=false;
		}else if(_type == CHALLENGE_DOWNLOAD_COMPLETE)
		{
			for(int i=0;i<3;i++)
			{
				if(i == mCM.difficult)
				{
					btn_diff[i].isVisable = true;
				}else
				{
					btn_diff[i].isVisable = false;
				}
			}
			addChild(btn_diff[0],-100,74);
			addChild(btn_diff[1],0,74);
			addChild(btn_diff[2],100,74);
			// draw skips any text sprite whose alpha is exactly 0 and restores alpha only on the
			// sprites it draws, so the text at index 5 stays hidden.
			text.get(5).mAlpha = 0;
			setText(mUI.mActivity,mUI.mActivity.getResources().getString(R.string.songDialog_3),0,56,textFont[3]);
			
		}
		// Added last in every mode, so it is drawn after, and over, the other children.
		addChild(btn_diff[3],133,-79);
		
	}
	@Override
	public void step()
	{
		super.step();
	}
	@Override
	public void draw(GL10 gl) 
	{
		if(isVisable)
		{
			if(backSprite!=null)
			{
				backSprite.mAlpha=backAlpha*curAlpha;
				backSprite.mPosition.set(curPos);
				backSprite.mScale.set(backScale);
				backSprite.draw(gl);
			}
			// The icon belongs to the bound SongLabel, so it is drawn only while mSL is set and
			// has an icon, always at scale 1.
			AngleAbstractSprite iconSprite =null;
			if(mSL!=null)
			{
				iconSprite=mSL.iconSprite;
			}
			if(iconSprite!=null)
			{
				iconSprite.mAlpha=curAlpha;
				iconSprite.mScale.set(1,1);
				iconSprite.mPosition.set(iconPos.mX+curPos.mX,iconPos.mY+curPos.mY);
				iconSprite.draw(gl);
			}
			if(text!=null)
			{
				int tempSize=text.size();
				for(int i=0;i<tempSize;i++)
				{
					AngleSprite tempS=text.get(i);
					if(tempS==null)
					{
						continue;
					}
					if(tempS.mAlpha==0.0f)
					{
						continue;
					}
					AngleVector tempAV=textPos.get(i);
					tempS.mAlpha=curAlpha;
					tempS.mPosition.mX=curPos.mX+tempAV.mX;
					tempS.mPosition.mY=curPos.mY+tempAV.mY;
					tempS.mScale.set(curScale);
					tempS.draw(gl);
				}
			}
			if(curFrame!=mainSprite.roFrame)
			{
				mainSprite.setFrame(curFrame);
			}
			mainSprite.mAlpha=curAlpha;
			mainSprite.mScale.set(curScale);
			mainSprite.mPosition.set(curPos);
			mainSprite.draw(gl);
			if(children!=null)
			{
				for(int i=0;i<children.size();i++)
				{
					ElementOfUI tempE=children.get(i);
					tempE.curAlpha=curAlpha;
					tempE.curScale.set(curScale);
					// A child's center is an offset from the dialog, so a button added at (100,74)
					// is drawn at curPos plus (100,74).
					tempE.curPos.set(tempE.center.mX+curPos.mX,
									 tempE.center.mY+curPos.mY);
					tempE.draw(gl);
				}
			}
		}
	}
	
	@Override
	public void animOver() //退出结束时
	{
		super.animOver();
		// The icon reference is dropped only when the ending action was ACT_WAIT.
		if(action==ACT_WAIT)
		{
			mSL=null;
		}
	}
	
	/**
	 * CHALLENGE_DIFF and CHALLENGE_DOWNLOAD get no text here. Other modes get name, singer and
	 * total time. DELETE and DELETE_CANT add a hint at (0,56), the store modes add play count and
	 * coins, and STORE_DIFF also adds a hint.
	 */
	public void setTexts()
	{
		if(_type!= CHALLENGE_DIFF &&_type != CHALLENGE_DOWNLOAD)
		{
			if(_type==DELETE)
			{
				setText(mUI.mActivity,mUI.mActivity.getResources().getString(R.string.songDialog_1),0,56,textFont[3]);
			}
			else if(_type==DELETE_CANT)
			{
				setText(mUI.mActivity,mUI.mActivity.getResources().getString(R.string.songDialog_2),0,56,textFont[3]);
			}
			setText(mUI.mActivity,mSongMessage.projectName,0,-90,textFont[0]);
			setText(mUI.mActivity,mSongMessage.singer,-80,-27,textFont[1]);
			setText(mUI.mActivity,mSongMessage.totalTime,-80,29,textFont[2]);
			
			if(_type==STORE_DOWNLOAD||_type==STORE_DIFF)
			{
				setText(mUI.mActivity,String.valueOf(mSongMessage.playCount),70,10,textFont[2]);
				setText(mUI.mActivity,String.valueOf(mSongMessage.coins),70,29,textFont[2]);
				if(_type==STORE_DIFF)
				{
					setText(mUI.mActivity,mUI.mActivity.getResources().getString(R.string.songDialog_4),0,56,textFont[3]);
				}
			}
		}
	}
	/**
	 * mSL and mSongMessage are assigned before set_type, which may read them, and setTexts runs
	 * after it. LOCAL_DIFF's button visibility is applied here because set_type does not set it
	 * for that mode.
	 */
	public void InitSM(SongLabel sl,int tp)
	{
		mSL=sl;
		mSongMessage=sl.mSM;
		set_type(tp);
		
		if(_type==LOCAL_DIFF)
		{
			//难度可用性
			for(int i=0;i<mSongMessage.difficult.length;i++)
			{
				btn_diff[i].isVisable=mSongMessage.difficult[i];
			}
		}
		else if(_type==STORE_DOWNLOAD||_type==STORE_DIFF)
		{
			if(mSL.iconSprite==null)
			{
				anim_rotate.start();
				otherAnimL.add(anim_rotate);
			}
		}
		
		setTexts();
		
		setAction(ACT_IN,0);
	}
	
	/**
	 * Releases the message and drops the label, so a later draw shows no icon.
	 */
	public void clear()
	{
		releaseMessage();
		mSL=null;
	}
	UIProgress mProgress;
}
