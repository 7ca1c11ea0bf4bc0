package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleVector;

import java.util.ArrayList;

/**
 * A bar that slides between an outside and an inside position. ACT_IN slides in and stays
 * ACT_IN (open), ACT_OUT slides out and ends in ACT_WAIT, ACT_HIDE slides out and stays hidden.
 */
class UIToolBar extends ElementOfUI {
	
	AngleVector outPos = new AngleVector();	// 收起位置
	AngleVector inPos = new AngleVector();	// 展开位置
	int cutH;		// 载入贴图前对h的修正（如h-=55），每次换贴图后保留
	
	public UIToolBar() {
		type = TP_TOOLBAR;
	}
	
	public void Init(int _outX,int _outY,int _inX,int _inY) {
		outPos.set(_outX,_outY);
		inPos.set(_inX,_inY);
		curPos.set(outPos);
	}
	
	@Override
	public void setSprite(AngleAbstractSprite _s, int ce) {
		if (mainSprite == null) {
			cutH = h;
		}
		super.setSprite(_s, ce);
		h += cutH;
	}
	
	// 商店分类标题，放在标题飞到的位置(-145,24)
	public void setTitle(AngleSprite _title) {
		if (text == null) {
			text = new ArrayList<AngleSprite>();
			textPos = new ArrayList<AngleVector>();
		}
		text.clear();
		textPos.clear();
		text.add(_title);
		textPos.add(new AngleVector(-145 - inPos.mX, 24 - inPos.mY));
	}
	
	@Override
	public void setAction(int a_action,int a_time) {
		super.setAction(a_action, a_time);
		if (action == ACT_IN) {
			moveTo(inPos, a_time);
		}
		else if (action == ACT_OUT || action == ACT_HIDE) {
			moveTo(outPos, a_time);
		}
	}
	
	// 从当前位置滑到_to；时间为0时直接到位
	void moveTo(AngleVector _to,int _time) {
		if (_time == 0) {
			curPos.set(_to);
			animOver();
			return;
		}
		anim_move.set(
				(int)curPos.mX,(int)_to.mX,
				(int)curPos.mY,(int)_to.mY,
				_time);
		anim_move.moveType = 0;
		anim_move.repeatCount = 0;
		anim_move.genT();
		anim_move.start();
		animL.add(anim_move);
	}
	
	@Override
	public void animOver() {
		if (action == ACT_OUT) {
			setAction(ACT_WAIT, 0);
		}
	}
}
