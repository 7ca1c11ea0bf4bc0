/*
 * Menu screen for the editor. Construction builds a SAX parser, resets the shared message lists
 * and the loading element, then calls Load, which asks for a full setup on the next draw. That
 * first draw loads textures, starts the clock and sets isPlay, which turns step on. From then on,
 * step keeps frames about 17 ms apart, steps the elements and drops those that reach ACT_WAIT, and
 * handles one queued message per step. draw either draws the elements inside a scissor box or,
 * once loading reports menuIsOver, frees GPU buffers and notifies the activity. getSM_edit reads a
 * project's song.xml into a SongMessage.
 */
package com.menu;

import com.angle.AngleRotatingSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.mg.fingerktv_edit.CYActivity;
import com.mg.fingerktv_edit.Note;
import com.mg.fingerktv_edit.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import xml.Sax_Array;

// 菜单UI类
public class MenuUI_edit extends AngleUI {

	
	// 与载入相关
	public boolean isLoading;
	/**
	 * Loading element; the constructor creates it, and stopLoading, startGame and
	 * releaseHardwareBuffers use it without a null check.
	 */
	private UILoading loading;
	
	public static final int    	PAGE_MAIN	= 1;	
	
	private int saveMediaTime;
	public ArrayList<ElementOfUI> elementV = new ArrayList<ElementOfUI>();

	AngleSprite black;

	private long startTime;
	public boolean isPlay;
	public int Page;

	boolean isOneAllDraw;

	UIFloat_Text clickedFT;

	public SAXParser sax_parser;

	// 初始化主菜单
	public MenuUI_edit(CYActivity a) {
		super(a);
		black = new AngleSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,
				BitmapLoad.createFromAssets("black.png")
				, 16 ,16 ));
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 不解析外部实体；不支持这些特性的解析器照常使用
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException ignored) {
			}
			sax_parser = factory.newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		
		// These shared lists must exist before step reads ElementOfUI.messageV.
		LetterBar.letterMessageV = new ArrayList<>();
		ElementOfUI.messageV = new ArrayList<ElementOfUI>();
		ScrollList.messageL = new ArrayList<>();
		ScrollList.message_ListL = new ArrayList<>();
		
		// 初始化载入条
		loading=new UILoading(new AngleRotatingSprite(
				new AngleSpriteLayout(mActivity.mGLSurfaceView
						, BitmapLoad.createFromAssets("menu/loading.png")
						, 64 ,64 )
				, 1),1000);
		loading.Init(0,Tools.VPH/2);
		loading.setBack(black);
		// Starts in ACT_WAIT, so it is not drawn until startGame.
		loading.setAction(ElementOfUI.ACT_WAIT,0);
		
		Load(PAGE_MAIN);
	}
	
	public void Load(int _p) {
		// Setting isOneAllDraw makes the next draw load textures and start the clock; isPlay stays
		// false until then, so step does nothing before that draw.
		loading.menuIsOver = false;
		isOneAllDraw = true;
		Page = _p;
		isPlay = false;
 
	}

	// 界面步进
	@Override
	public void step() {
		if (this.isPlay) {
			this.saveMediaTime = curMediaTime;
			// curMediaTime counts ms since startTime, and step is the time since the last step.
			curMediaTime = (int) (System.currentTimeMillis() - this.startTime);
			step = curMediaTime - this.saveMediaTime;
			// Short frames are padded to 17 ms; for example, step 5 sleeps 12 ms, adds 12 to
			// curMediaTime and counts the frame as 17.
			if (step < 17) {
				// 只画60帧
				try {
					Thread.sleep(17 - step);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				curMediaTime += (17 - step);
				step = 17;
			}
			
			curPreTime = 1000;
			// Recomputed every step from the fixed curPreTime.
			Note.tailDisTime = curPreTime / 44;		

			// Walks backwards so removal is safe; an element whose own step puts it into ACT_WAIT,
			// such as a faded-out MyDialog, leaves the list.
			for (int i = this.elementV.size() - 1; i >= 0; i--) {
				ElementOfUI tempE = this.elementV.get(i);
				tempE.step();
				if (tempE.action == ElementOfUI.ACT_WAIT) {
					this.elementV.remove(i);
				}
			}		
			
			// Only the head message is handled each step, so messages are handled first in, first
			// out, one per frame.
			if (ElementOfUI.messageV.size() > 0) {
				ElementOfUI tempE = ElementOfUI.messageV.get(0);
				if (tempE == loading) {
					int tempMID = loading.messageID;
					// Message 3 from loading ends the menu: only loading is kept, resource
					// textures are cleared and message 1 goes to the activity handler; message 4
					// empties the element list.
					if (tempMID == 3) {
						this.UIOver();
						mActivity.mGLSurfaceView.mTextureEngine.clearResourceTextures();
						mActivity.mHD.sendEmptyMessage(1); 
					} 
					else if (tempMID == 4) {
						this.elementV.clear();
					}
				}
				ElementOfUI.messageV.remove(0);
			}
		}
	}

	// 画界面
	@Override
	public void draw(GL10 gl) {
		// Runs once after each Load, before any element is drawn.
		if (this.isOneAllDraw) {
			// 载入贴图
			mActivity.mGLSurfaceView.mTextureEngine.loadTextures(gl);
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glScissor(0, 0, 0, 0);
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			
			this.isOneAllDraw = false;
			// From here on step runs and the clock counts from zero.
			this.isPlay = true;

			// 初始化时间
			curMediaTime = 0;
			this.startTime = System.currentTimeMillis();
			
			// 初始化页面
			this.setPage(this.Page);
		} else if (loading.menuIsOver) {
			// Setting messageID to -1 means the buffers are freed and message 3 is sent only once.
			if (loading.messageID == 4) {
				// 释放画面内存
				this.releaseHardwareBuffers(gl);
				
				// 通知活动进行后续处理
				mActivity.mHD.sendEmptyMessage(3);
				loading.messageID = -1;
			}
		} else {
			// 裁剪框,裁剪出实际显示的区域
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			// Limits drawing to the visible area, which starts at AngleUI.OY.
			gl.glScissor(0, AngleUI.OY, Tools.VW, Tools.VH);
			// 画元素
			for (int i = 0; i < this.elementV.size(); i++) {
					this.elementV.get(i).draw(gl);
			}
			// 关闭裁剪
			gl.glDisable(GL10.GL_SCISSOR_TEST);
		}
	}
	
	// 结束UI操作
	public void UIOver() {
		// Only loading is left in the list, so it keeps being stepped and drawn during the change
		// of screen.
		this.Page = 0;
		elementV.clear();
		elementV.add(loading);
		
		if (LetterBar.letterMessageV!= null) {
			LetterBar.letterMessageV.clear();
		}
		if (ScrollList.messageL != null) {
			ScrollList.messageL.clear();
		}
		if (ScrollList.message_ListL != null) {
			ScrollList.message_ListL.clear();
		}
	}

	// 释放
	public void release() {
		// After this the element list and loading are null, so step, draw and the loading methods
		// must not be called again.
		this.black = null;
		this.sax_parser = null;
		
		this.elementV.clear();
		this.elementV = null;
		this.loading = null;
		
		if (LetterBar.letterMessageV!= null) {
			LetterBar.letterMessageV.clear();
			LetterBar.letterMessageV = null;
		}
		if (ElementOfUI.messageV!= null) {
			ElementOfUI.messageV.clear();
			ElementOfUI.messageV = null;
		}
		if (ScrollList.messageL != null) {
			ScrollList.messageL.clear();
			ScrollList.messageL = null;
		}
		if (ScrollList.message_ListL != null) {
			ScrollList.message_ListL.clear();
			ScrollList.message_ListL = null;
		}
	}

	// 设置页面
	public void setPage(int _p) {
		this.Page = _p;
	}

	// 停止载入界面
	public void stopLoading(int _time, int _id) {
		// Acts only while loading is in ACT_IN, so repeated calls do nothing.
		if (loading.action == ElementOfUI.ACT_IN) {
			loading.setAction(ElementOfUI.ACT_OUT, _time, _id);
			this.isLoading = false;
		}
	}
	// 开始载入界面
	public void startGame() {
		// 放入loading界面
		loading.setAction(ElementOfUI.ACT_IN, 100,3);
		this.isLoading = true;
		// Once in the list, loading is stepped and drawn; isLoading stays true until stopLoading.
		this.elementV.add(loading);
	}
	public SongMessage getSM_edit(String _name){
		// The parser is null when its creation failed in the constructor.
		if(sax_parser== null){
			return null;
		}
		// Returns null if there is no parser or the file cannot be read or parsed.
		SongMessage tempSM = new SongMessage((byte) 2);
		// 得到ID
		tempSM.id = 10000;
		
		// The project folder is editPath plus the name, and song.xml is read from inside it.
		tempSM.projectPath = mActivity.editPath.toString() + "/" + _name;
		
		Sax_Array Handler = new Sax_Array();
		try {
			sax_parser.parse(new File(tempSM.projectPath + "/" + "song.xml")
					, Handler);
		} catch (SAXException e1) {
			e1.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		if (Handler != null) {
			// 设置工程名
			tempSM.projectName = _name;
			
			// 初始化部分key值
			String tempStr;

			// 初始化theme相关
			tempStr = (String) Handler.getData("s_theme");
			// A missing or non-numeric s_theme throws NumberFormatException here.
			tempSM.themeType = Integer.parseInt(tempStr);
			// Theme 0 takes theme data from the project itself; any other number n uses the path
			// "theme" followed by n with source 1, for example 2 gives "theme2".
			if (tempSM.themeType == 0) {
				tempSM.themeDataPath = tempSM.projectPath;
				tempSM.themeDataFrom = tempSM.projectFrom;
			} else {
				tempSM.themeDataPath = 
					"theme" + tempSM.themeType;
				tempSM.themeDataFrom = 1;
			}
		}
		
		return tempSM;
	}
	
	// 硬件画面内存释放
	public void releaseHardwareBuffers(GL10 gl) {

		// 释放画面
		if (this.mSpriteArray != null) {
			for (int i = 0; i < this.mSpriteArray.length; i++) {
				if (this.mSpriteArray[i] != null) {
					this.mSpriteArray[i].releaseHardwareBuffers(gl);
				}
			}
		}
		
		// Also frees the loading sprite; loading must still be set, so this cannot follow
		// release().
		this.loading.mainSprite.releaseHardwareBuffers(gl);
	}
	
}
