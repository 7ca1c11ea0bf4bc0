/*
 * A node in a tree of on-screen menu elements: it holds one sprite, optional text sprites drawn at
 * offsets, and child elements placed relative to it through their center offset. step() advances
 * two animation lists, copies their current values into the cur* fields and then steps the
 * children. draw() pushes the cur* values into the sprite and draws it, then draws the children
 * (giving each the parent's alpha and scale and a position of parent plus center), then the text.
 * checkClick() searches the same tree for the element under a point. Subclasses hook in through
 * setAction, animOver, down and up.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleActivity;
import com.angle.AngleSprite;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.AnimAlpha;
import xml.AnimFrame;
import xml.AnimRotate;
import xml.AnimScale;
import xml.AnimTrans;
import xml.Animation;

public class ElementOfUI {

	/**
	 * Element kinds stored in type; within this class only TP_FLOATTEXT changes behaviour,
	 * choosing the extended text builder in setText.
	 */
	static final int TP_BUTTON = 5;
	static final int TP_CHILD = 3;
	static final int TP_DIALOG = 4;
	static final int TP_FLOAT = 2;
	static final int TP_FLOATLOADING = 8;
	static final int TP_FLOATNUMBER = 9;
	static final int TP_FLOATTEXT = 7;
	static final int TP_TOOLBAR = 1;
	static final int ID_BACKBOARD = 0;
	/**
	 * Action states kept in action; ACT_WAIT makes draw skip the element and makes setAction also
	 * drop the secondary animations.
	 */
	public static final int	ACT_IN				= 	1;	
	public static final int	ACT_OUT				= 	2;
	public static final int	ACT_STAY			=	3;
	static final int	ACT_HIDE			=	4;
	public static final int	ACT_WAIT			=	5;	
	static final int	ACT_BACK			=	6;
	static final int	ACT_GO				=	7;
	static final int	ACT_APPEAR			=	8;
	static final int	ACT_OUTBAO			=	9;
	static final int	ACT_DISAPPEAR		=	10;
	public static final int	ACT_OUT_RELEASE		= 	11;
	
	/**
	 * Click IDs; checkClick treats positive IDs as self-responding, while the negative ones such
	 * as ID_STORE_TOOLBAR only pass clicks on to their children.
	 */
	static final int ID_PLAY				= 	1;
	static final int ID_STORE				= 	2;
	static final int ID_SETTING 			= 	3;
	static final int ID_CHALLENGE 			= 	4;
	static final int ID_ABOUT 				= 	5;
	static final int ID_HELP 				= 	6;
	static final int ID_HOME 				= 	7;
	static final int ID_ABC 				= 	8;
	static final int ID_DABAO 				= 	9;
	static final int ID_BACK				= 	10;
	static final int ID_DEL_OK				= 	11;
	
	static final int ID_STORE_TOOLBAR		= 	-20;
	static final int ID_NAME				= 	-21;
	
	static final int ID_Challenge = 21;
	static final int ID_Challenge_All = 22;
	static final int ID_Challenge_My = 23;
	static final int ID_LISTBOARD = 14;
	static final int ID_ON					= 	15;
	static final int ID_OFF					= 	16;
	static final int ID_HELP_NEXT			= 	17;
	static final int ID_HELP_FORE			= 	18;
	static final int ID_DOWNLOAD			= 	19;
	static final int ID_PLAYAGAIN			= 	20;
	static final int ID_DIFFCULT_MIN		= 	90;
	static final int ID_EASY				= 	91;
	static final int ID_NORMAL				= 	92;
	static final int ID_HARD				= 	93;
	static final int ID_DIFFCULT_MAX		= 	99;
	
	int checkExtra;						// 程序向外扩展范围；为零时默认为贴图实际大小
	int type;			// 原型
	int ID;				// id>0：自身响应点击;id<=0:先检查孩子的点击 
	public AngleAbstractSprite mainSprite;	// 为自己当前播放的贴图
	ArrayList<AngleSprite> text;	// 装载的词语
	ArrayList<AngleVector> textPos;	// 位置
	int w,h;	// 长宽

	public int action;			// 当前动作状态
	public ArrayList<ElementOfUI> children;	// 孩子
	public float curAlpha = 1;			// alpha值
	public float curRotation = 0;		// 旋转值
	public int curFrame;				// 当前祯数
	boolean isVisable = true;			// 是否可见
	public AngleVector center = new AngleVector();	// 父亲偏移
	public AngleVector curPos = new AngleVector();	// 当前位置
	public AngleVector curScale = new AngleVector(1, 1);// 当前缩放值

	public AnimTrans anim_move		= new AnimTrans();	// 移动动画
	public AnimAlpha anim_alpha		= new AnimAlpha();	// 淡入淡出动画
	public AnimScale anim_scale		= new AnimScale();	// 缩放动画
	AnimRotate anim_rotate	= new AnimRotate();	// 旋转动画
	public AnimFrame anim_frame		= new AnimFrame();	// 变贴图动画

	/**
	 * animL holds the main animations, and animOver fires when it empties; otherAnimL holds rotate
	 * and frame animations that run on their own and are dropped only when the action becomes
	 * ACT_WAIT.
	 */
	public ArrayList<Animation> animL = new ArrayList<Animation>();
	public ArrayList<Animation> otherAnimL = new ArrayList<Animation>();
	/**
	 * Message queue shared by all elements; MenuUI_edit creates it, consumes one entry from its
	 * head per step and nulls it on release.
	 */
	public static ArrayList<ElementOfUI> messageV;
	
	// 载入一个贴图
	public void setSprite(AngleAbstractSprite _s, int ce) {	
		mainSprite = _s;
		checkExtra = ce;
		// The hit box adds checkExtra on each side. For example, a 100-wide sprite with
		// checkExtra 5 gives w = 110.
		w = mainSprite.roLayout.roWidth + checkExtra * 2;
		// Must be called before checkIn, which relies on w and h.
		h = mainSprite.roLayout.roHeight + checkExtra * 2;
	}
	// 设置ID
	public void setID(int _id) {	ID = _id;	}
	// 载入词语
	public void setText(AngleActivity a,String _string,int pad_x ,int pad_y ,MyFont myFont) {
		if (text == null) {	text= new ArrayList<AngleSprite>();}
		// Text sprites and their offsets are appended in step, so textPos entry i is the offset of
		// text entry i.
		if (type ==TP_FLOATTEXT) {
			text.add(Tools.createTextEx(a.mGLSurfaceView, _string, myFont, 0));			
		}
		else {
			text.add(Tools.createText(a.mGLSurfaceView, _string, myFont, 0));			
		}
		
		if (textPos==null) {	textPos = new ArrayList<AngleVector>();}
		textPos.add(new AngleVector(pad_x, pad_y));
	}

	// 添加孩子
	public void addChild(ElementOfUI pE,int p_x,int p_y) {
		if (children == null) {
			children = new ArrayList<ElementOfUI>();
		}
		children.add(pE);
		// center is an offset from the parent; draw adds the parent's curPos to it on every frame.
		pE.center.set(p_x,p_y);
	}
	public void addChild(int _index,ElementOfUI pE,int p_x,int p_y) {
		if (children == null) {
			children = new ArrayList<ElementOfUI>();
		}
		// The index sets drawing order (earlier children are drawn first, so underneath) and click
		// priority (earlier children are tested first).
		children.add(_index,pE);
		pE.center.set(p_x,p_y);
	}

	// 设置动画状态
	public void setAction(int a_action,int a_time) {
		action = a_action;
		// Every action change drops the running main animations, so subclasses must add new ones
		// after calling this.
		if (action == ElementOfUI.ACT_WAIT) {
			otherAnimL.clear();
		}
		animL.clear();
	}	
	
	// UI步进方法
	public void step() {
		if (isVisable) {
			// 处理子的动画
			int i = 0;
			Animation tempA;
			if (otherAnimL.size()!=0) {
				// Walks backwards so that remove(i) does not shift entries that have not been
				// visited yet.
				for (i=otherAnimL.size()-1;i>=0;i--) {
					tempA = otherAnimL.get(i);
					tempA.step();
					if (tempA.isAlive()){
						if (tempA.type=="rotate") {
							curRotation = ((AnimRotate)tempA).getRotate();
						}
						else if (tempA.type=="frame") {
							curFrame = ((AnimFrame)tempA).getCurFrame();
						}					
					}
					else {
						otherAnimL.remove(i);
					}
				}
			}
			// 处理自己的动画
			if (animL.size() != 0) {
				for (i = animL.size()-1; i >= 0; i--) {
					tempA = animL.get(i);
					tempA.step();
					if (tempA.isAlive()){
						if (tempA.type=="alpha") {
							curAlpha = ((AnimAlpha)tempA).getCurAlpha();
						}
						else if (tempA.type=="move") {
							curPos.set(((AnimTrans)tempA).getTrans());
						}
						else if (tempA.type=="scale") {
							((AnimScale)tempA).getScale(curScale);
						}
						else if (tempA.type=="rotate") {
							curRotation = ((AnimRotate)tempA).getRotate();
						}
					}
					else {
						animL.remove(i);
					}
				}
				// Fires once, on the step in which the last main animation dies; the outer size
				// check keeps it from firing again while the list stays empty.
				if (animL.size()==0) {
					animOver();
				}
			}
			
			// 处理孩子
			if (children!=null) {
				// Children are stepped even while the parent still has animations running.
				for(i=0; i<children.size(); i++){
					 children.get(i).step();
				}
			}
		}		
	}
	
	/**
	 * Hook for subclasses; MyDialog uses it to finish a fade-out.
	 */
	public void animOver() {}
	
	// 绘制自己、孩子和文字
	public void draw(GL10 gl) {
		if (isVisable) {	
			// Elements in ACT_WAIT are still stepped but not drawn.
			if (action==ElementOfUI.ACT_WAIT) {
				return;
			}
			// 画自己的贴图
			if (mainSprite!=null) {
				// 根据帧数设置当前帧数，然后绘图
				if (curFrame!=mainSprite.roFrame) {
					// setFrame is called only when the frame actually changes.
					mainSprite.setFrame(curFrame);
				}
				mainSprite.mAlpha = curAlpha;
				mainSprite.mScale.set(curScale);
				mainSprite.mPosition.set(curPos);
				mainSprite.draw(gl);
			}		
			// 画子
			int i = 0;
			if (children!=null) {
				for(i=0; i<children.size(); i++){
					ElementOfUI tempE = children.get(i);
					// Each draw overwrites the child's alpha, scale and position with values from
					// the parent; for example, a parent at (100,50) with a child whose center is
					// (10,-5) places the child at (110,45).
					tempE.curAlpha = curAlpha;
					tempE.curScale.set(curScale);
					tempE.curPos.set(
							tempE.center.mX + curPos.mX,
							tempE.center.mY + curPos.mY);
					
					tempE.draw(gl);
				}
			}
			// 画周围的文字
			if (text!=null) {
				int tempSize = text.size();
				// 循环画词
				for(i=0; i < tempSize; i++){
					AngleSprite tempS = text.get(i);
					if (tempS!=null) {
						// textPos must hold at least as many entries as text.
						AngleVector tempAV = textPos.get(i);
						tempS.mAlpha = curAlpha;
						tempS.mPosition.mX = curPos.mX + tempAV.mX;
						tempS.mPosition.mY = curPos.mY + tempAV.mY;
						tempS.mScale.set(curScale);
						tempS.draw(gl);
					}
				}
			}
		}
	}
	
	// 屏幕拾取判定，若碰上则返回此Element，父亲有点击遮罩机制
	public ElementOfUI checkClick(AngleVector _point) {
		// An invisible element hides its whole subtree from clicks.
		if (!isVisable) {	return null;}
		
		/** 自己的贴图点击 */
		if (ID<=0) {
			/** 孩子点击 */
			int i;
			// Children are tested only when this element has no main animation running, and each
			// child only when its own are done, so moving elements ignore clicks; the first child
			// hit in list order wins.
			if (animL.size() == 0&&children != null) {
				for (i = 0; i < children.size(); i++) {
					ElementOfUI temp;
					if (children.get(i).animL.size()<=0) {
						temp = children.get(i).checkClick(_point);
						if (temp != null) {
							return temp;
						}
					}				
				}
			}
			// ID 0 falls back to its own rectangle after its children; a negative ID returns null
			// when no child is hit.
			if (ID == 0) {
				if (checkIn(_point)) {
					return this;
				}
			}
		}
		else {
			if (checkIn(_point)) {
				// A positive ID answers for itself without testing children, and calls down()
				// before returning.
				this.down();
				return this;
			}				
		}
		return null;
	}
	
	public boolean checkIn(AngleVector _point) {
		if (mainSprite!=null) {
			boolean c = false;
			// Left edge is position minus pivot minus margin, and the width w already holds twice
			// the margin; for example, curPos.x 200, pivot x 50 and checkExtra 5 give tX 145, so
			// with w 110 points strictly between 145 and 255 hit.
			float tX = curPos.mX - mainSprite.roLayout.mPivot[0].mX-checkExtra;
			float tY = curPos.mY - mainSprite.roLayout.mPivot[0].mY-checkExtra;
			if(_point.mX > tX && _point.mX < tX+w){
				if(_point.mY > tY && _point.mY < tY+h){
					c = true;
				}
			}
			return c;			
		}
		else {
			// An element with no sprite can never be hit.
			return false;
		}

	}


	/**
	 * Destroys the text layouts of this element and its whole subtree and empties both lists, so
	 * setText can refill them.
	 */
	public void releaseText() {
		int i;
		if (text!=null) {
			for(i = text.size()-1; i >= 0; i--){
				AngleSprite tempS = text.get(i);
				// 循环删除词
				if (tempS!=null) {
					tempS.roLayout.onDestroy();
				}
			}
			text.clear();
			textPos.clear();
		}
		
		if (children!=null) {
			for(i = 0; i < children.size(); i++){
				children.get(i).releaseText();
			}
		}
	}
	
	/**
	 * Press hook for subclasses; checkClick calls it on a hit with a positive ID.
	 */
	public void down() {
		
	}
	
	/**
	 * Release hook for subclasses.
	 */
	public void up() {
		
	}
}
