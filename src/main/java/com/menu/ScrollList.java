/*
 * Holds a column of labels that a ListBoard steps and draws once setContainer has linked them.
 * Each frame, step advances any fling, layout places each label from the board's position, its row
 * and scrollY, and draw shows only rows that overlap the board. onTouchEvent converts touches to
 * view units and uses MOVE_MIN to tell a tap from a drag. On release it posts the pressed label to
 * messageL, or starts a fling through Continue.
 */
package com.menu;

import android.view.MotionEvent;

import com.angle.AngleAbstractSprite;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The labels of a song list, laid out in one column on a ListBoard. Dragging scrolls it, a fling
 * goes on for a few frames, and a tapped label is posted to messageL.
 */
class ScrollList {
	
	static final int MOVE_MIN = 8;		// 超过此距离算拖动，不算点击
	static final int FLING = 30;		// 惯性帧数
	public static ArrayList<LabelWithIcon> messageL;	// 被点中的标签
	public static ArrayList<ScrollList> message_ListL;	// 翻页请求（网络列表用）
	
	MenuUI mUI;
	int Page_2;				// 2:本地列表
	int Count = -1;			// 剩余惯性帧数，-1为静止
	ArrayList<LabelWithIcon> labelL = new ArrayList<LabelWithIcon>();
	ListBoard mBoard;
	AngleVector conPos = new AngleVector();	// 第一行左上角相对板的位置
	int rowH;				// 行高
	float scrollY;			// 卷动量，0为顶端
	float speed;			// 每帧卷动量
	float downY, lastY;
	boolean isDrag;
	LabelWithIcon downLabel;	// 按下的标签
	AngleVector touchPoint = new AngleVector();
	
	public ScrollList(MenuUI ui,int kind) {
		mUI = ui;
		Page_2 = kind;
	}
	
	public void setSprite(MenuUI ui) {
		// Row pitch is the label sprite's height plus a 10-unit gap. layout, scrollTo and
		// findToLetter all count in it, so it must be set before labels are placed.
		rowH = ui.mSpriteArray[20].roLayout.roHeight + 10;
	}
	
	// 放入一页标签，第0页替换原有的
	public void setListPage(int page,ArrayList<LabelWithIcon> list) {
		if (page == 0) {
			labelL.clear();
		}
		labelL.addAll(list);
	}
	
	// 载入还没载入的图标和文字；toTop为1时回到顶端
	public void updateList(int toTop) {
		for (int i = 0; i < labelL.size(); i++) {
			LabelWithIcon tempL = labelL.get(i);
			if (tempL.text == null) {
				tempL.loadIconAndText();
			}
		}
		if (toTop == 1) {
			scrollY = 0;
			Count = -1;
		}
	}
	
	public void setContainer(ListBoard board,int x,int y) {
		conPos.set(x, y);
		mBoard = board;
		layout();
		board.mList = this;
	}
	
	// 板上可见区域的上下边
	float viewTop() {
		return mBoard.curPos.mY - mBoard.mainSprite.roLayout.mPivot[0].mY;
	}
	float viewBottom() {
		return viewTop() + mBoard.mainSprite.roLayout.roHeight;
	}
	
	void scrollTo(float y) {
		// The largest scroll is the list height minus the board's visible height below the first
		// row; e.g. 10 rows of 50 with 300 visible give 200. Min is applied before max, so a list
		// shorter than the board (negative max) stays at 0.
		float max = labelL.size() * rowH - (viewBottom() - mBoard.curPos.mY - conPos.mY);
		scrollY = Math.max(0, Math.min(y, max));
	}
	
	void layout() {
		if (mBoard == null) {
			return;
		}
		AngleVector p = mUI.mSpriteArray[20].roLayout.mPivot[0];
		for (int i = 0; i < labelL.size(); i++) {
			LabelWithIcon tempL = labelL.get(i);
			tempL.center.set(conPos.mX + p.mX, conPos.mY + p.mY + i * rowH);
			// Positions are rebuilt from the board every frame, so the list follows the board's
			// slide and fade.
			tempL.curPos.set(mBoard.curPos.mX + tempL.center.mX,
					mBoard.curPos.mY + tempL.center.mY - scrollY);
			tempL.curAlpha = mBoard.curAlpha;
		}
	}
	
	public void step() {
		if (Count >= 0) {
			scrollTo(scrollY + speed);
			// Starting from the last drag delta, the speed decays by 0.9 per frame for FLING+1
			// frames, until Count reaches -1; a starting speed of 10 ends near 0.4.
			speed *= 0.9f;
			Count--;
		}
		layout();
		for (int i = 0; i < labelL.size(); i++) {
			labelL.get(i).step();
		}
	}
	
	// 只画与板相交的行
	public void draw(GL10 gl) {
		AngleAbstractSprite tempS = mUI.mSpriteArray[20];
		float top = viewTop();
		float bottom = viewBottom();
		for (int i = 0; i < labelL.size(); i++) {
			LabelWithIcon tempL = labelL.get(i);
			float y = tempL.curPos.mY - tempS.roLayout.mPivot[0].mY;
			if (y + tempS.roLayout.roHeight > top && y < bottom) {
				tempL.draw(gl);
			}
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Screen pixels are shifted by the view origin and scaled to the virtual width, the same
		// units as label positions.
		touchPoint.mX = (event.getX() - AngleUI.OX) * Tools.VPW / Tools.VW;
		touchPoint.mY = (event.getY() - AngleUI.OY) * Tools.VPW / Tools.VW;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下停住惯性，惯性帧数走完前的点击不打开歌曲
			speed = 0;
			isDrag = false;
			downY = lastY = touchPoint.mY;
			downLabel = null;
			for (int i = 0; i < labelL.size(); i++) {
				if (labelL.get(i).checkClick(touchPoint)) {
					downLabel = labelL.get(i);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDrag && Math.abs(touchPoint.mY - downY) > MOVE_MIN) {
				isDrag = true;
				if (downLabel != null) {
					downLabel.up();
					downLabel = null;
				}
			}
			if (isDrag) {
				// A finger moving up gives a positive delta, which scrolls the content up; the
				// last delta is kept as the fling speed.
				speed = lastY - touchPoint.mY;
				scrollTo(scrollY + speed);
			}
			lastY = touchPoint.mY;
			break;
		case MotionEvent.ACTION_UP:
			if (downLabel != null) {
				downLabel.up();
				messageL.add(downLabel);
				downLabel = null;
			}
			Continue();
			break;
		}
		return true;
	}
	
	// 手指离开列表：松开按下的标签，拖动则继续惯性卷动
	public void Continue() {
		if (downLabel != null) {
			downLabel.up();
			downLabel = null;
		}
		if (isDrag) {
			isDrag = false;
			Count = FLING;
		}
	}
	
	// 卷到第一首名字(oName)不小于该字母的歌，没有则到底
	public void findToLetter(int letter) {
		char c = (char) ('a' + letter);
		int i = 0;
		while (i < labelL.size()) {
			// The cast needs every label to be a SongLabel, and the search assumes the list is
			// sorted by name; empty names never match.
			String n = ((SongLabel) labelL.get(i)).mSM.oName;
			if (n.length() > 0 && Character.toLowerCase(n.charAt(0)) >= c) {
				break;
			}
			i++;
		}
		speed = 0;
		Count = -1;
		// With no match, i equals the size and scrollTo clamps to the bottom.
		scrollTo(i * rowH);
	}
	
	public void clear() {
		for (int i = 0; i < labelL.size(); i++) {
			labelL.get(i).release();
		}
		labelL.clear();
		if (mBoard != null) {
			mBoard.mList = null;
			mBoard = null;
		}
	}
}
