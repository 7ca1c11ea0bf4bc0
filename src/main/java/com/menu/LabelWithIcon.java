/*
 * A clickable label made of an icon and text: step() advances rotation animations in otherAnimL,
 * checkClick() tests a rectangle anchored on the pivot of sprite 20 of the owning MenuUI and shows
 * frame 1 on a hit, and up() goes back to frame 0. release() destroys the text and icon layouts.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleActivity;
import com.angle.AngleSprite;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.AnimRotate;
import xml.Animation;

// 牌子类
class LabelWithIcon {
	
	AngleAbstractSprite iconSprite;		// 自身
	ArrayList<AngleSprite> text;	// 装载的词语
	ArrayList<AngleVector> textPos;	// 位置
	/**
	 * Static, so every label shares one width and height for hit testing.
	 */
	static int w,h;	// 长宽
	MenuUI mUI;
	AngleVector center;
	AngleVector curPos;
	AngleVector iconPos;
	
	int curFrame;
	float curAlpha = 1;			// alpha值
	float curRotation = 0;		// 旋转值
	
	AnimRotate anim_rotate;
	ArrayList<Animation> otherAnimL;
	
	public void loadIconAndText(){
		
	}
	
	public void step(){
		// 处理子的动画
		int i = 0;
		Animation tempA;
		// otherAnimL is never created in this class, so it must be assigned before step is called.
		if (otherAnimL.size()!=0) {
			for (i=otherAnimL.size()-1;i>=0;i--) {
				tempA = otherAnimL.get(i);
				tempA.step();
				if (tempA.isAlive()){
					if (tempA.type=="rotate") {
						curRotation = ((AnimRotate)tempA).getRotate();
					}
				}
				else {
					otherAnimL.remove(i);
				}
			}
		}
	}
	
	void draw(GL10 gl){
		
	}
	
	public boolean checkClick(AngleVector _point) {
		// The rectangle starts 5 units left and above the pivot-adjusted position and spans the
		// shared w and h.
		float tx = this.curPos.mX - mUI.mSpriteArray[20].roLayout.mPivot[0].mX-5;
		float ty = this.curPos.mY - mUI.mSpriteArray[20].roLayout.mPivot[0].mY-5;
		
		if (_point.mX > tx && _point.mX < tx + LabelWithIcon.w) {						
			if (_point.mY > ty
					&& _point.mY < ty + LabelWithIcon.h) {
				// Frame 1 shows the pressed look until up() resets it.
				curFrame = 1;
				return true;
			}
		}
		return false;
	}
	
	public void up() {
		this.curFrame =  0;	
	}
	
	public void release(){
		if (text!=null) {
			for(int i = text.size()-1; i >= 0; i--){
				// 循环删除词
				text.get(i).roLayout.onDestroy();
			}
			text.clear();
			textPos.clear();
		}
		if (iconSprite!=null) {
			iconSprite.roLayout.onDestroy();	
		}
		// Cleared even when no icon was set, so release can be called more than once.
		iconSprite = null;
	}

	public void setIconBmp(){}
	
	// 载入词语
	public void setText(AngleActivity a,String _string ,AngleVector tV ,MyFont myFont) {
			if (text == null) {	text= new ArrayList<AngleSprite>();}
			text.add(Tools.createText(a.mGLSurfaceView, _string, myFont, 0));			
			if (textPos==null) {	textPos = new ArrayList<AngleVector>();}
			// The caller's vector itself is stored, so changing it later moves the text.
			textPos.add(tV);
	}

}
