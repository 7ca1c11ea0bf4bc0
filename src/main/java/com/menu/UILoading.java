package com.menu;

import com.angle.AngleRotatingSprite;
import com.angle.AngleSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * The loading spinner over a dimmed backdrop, with an optional song cover. It stays in ACT_IN
 * after fading in and posts itself to messageV at the end of each fade; the menu acts on
 * messageID.
 */
class UILoading extends MyDialog {
	
	int messageID;			// 淡入或淡出结束时交给菜单的消息
	boolean menuIsOver;		// 消息4淡出后为真，菜单不再画
	AngleSprite image;		// 歌曲封面
	
	public UILoading(AngleRotatingSprite _sprite,int _period) {
		super(null);
		type = TP_FLOATLOADING;
		mainSprite = _sprite;
		anim_rotate.set(0, 360, _period);
		anim_rotate.repeatCount = -1;
		anim_rotate.genT();
	}
	
	public void setAction(int a_action,int a_time,int _messageID) {
		messageID = _messageID;
		setAction(a_action, a_time);
	}
	
	@Override
	public void setAction(int a_action,int a_time) {
		super.setAction(a_action, a_time);
		// 转圈一直转到ACT_WAIT
		if (action == ACT_IN && !otherAnimL.contains(anim_rotate)) {
			anim_rotate.start();
			otherAnimL.add(anim_rotate);
		}
	}
	
	@Override
	public void animOver() {
		if (action == ACT_IN) {
			messageV.add(this);
		}
		else if (action == ACT_OUT) {
			if (messageID == 4) {
				menuIsOver = true;
			}
			if (image != null) {
				image.roLayout.onDestroy();
				image = null;
			}
			messageV.add(this);
			setAction(ACT_WAIT, 0);
		}
	}
	
	// 画背景、封面和转圈
	@Override
	public void draw(GL10 gl) {
		if (isVisable && action != ACT_WAIT) {
			if (backSprite != null) {
				backSprite.mAlpha = backAlpha * curAlpha;
				backSprite.mPosition.set(curPos);
				backSprite.mScale.set(backScale);
				backSprite.draw(gl);
			}
			if (image != null) {
				image.mAlpha = curAlpha;
				image.mPosition.set(curPos);
				image.draw(gl);
			}
			((AngleRotatingSprite) mainSprite).mRotation = curRotation;
			mainSprite.mAlpha = curAlpha;
			mainSprite.mPosition.set(curPos);
			mainSprite.draw(gl);
		}
	}
}
