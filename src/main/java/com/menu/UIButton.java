package com.menu;

import com.angle.AngleVector;

/**
 * A sprite button with an optional caption; frame 1 shows while it is pressed.
 */
public class UIButton extends ElementOfUI {

	public UIButton() {
		type = TP_BUTTON;
	}
	
	// 无父亲时的位置（游戏的暂停键）
	public void setPos(int _x,int _y) {
		center.set(_x,_y);
		curPos.set(_x,_y);
	}
	
	@Override
	public ElementOfUI checkClick(AngleVector _point) {
		if (!isVisable) {	return null;}
		if (checkIn(_point)) {
			down();
			return this;
		}
		return null;
	}
	
	@Override
	public void down() {
		curFrame = 1;
	}
	
	@Override
	public void up() {
		curFrame = 0;
	}
}
