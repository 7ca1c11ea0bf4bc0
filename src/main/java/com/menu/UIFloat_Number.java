/*
 * Draws the board through UIFloat, then its number as a row of digit-sprite frames placed from
 * numPos relative to the board's current position, with the board's alpha and scale. setSprite
 * must run before any drawing, as it gives Num its cell width.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

/**
 * A floating board with a label and a number drawn with a digit sprite (frames 0 to 9 are the
 * digits, frame 10 is the percent sign).
 */
class UIFloat_Number extends UIFloat {
	
	Num num = new Num();
	Num num2;				// 变化中的数字（商店金币，本版无人设置）
	int changeNum;			// 变化结束后菜单写入num的数
	int align;				// 1:数字以numPos居中 2:数字右端对齐numPos
	AngleVector numPos;
	AngleAbstractSprite numSprite;
	
	public UIFloat_Number(int _align,int _x,int _y) {
		super();
		type = TP_FLOATNUMBER;
		align = _align;
		numPos = new AngleVector(_x, _y);
	}
	
	public void setSprite(AngleAbstractSprite _board,AngleAbstractSprite _digits) {
		setSprite(_board, 0);
		numSprite = _digits;
		num.w = _digits.roLayout.roWidth;
	}
	
	public void setNumber(int _n) {
		num.isPer = false;
		num.setNum(_n);
	}
	
	// 0到1的比例，显示为百分数
	public void setNumber(float _f) {
		num.isPer = true;
		// A ratio of 0.756 rounds to 76 and shows as 76 followed by the percent frame.
		num.setNum(Math.round(_f * 100));
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		if (isVisable && action != ACT_WAIT) {
			num.draw(gl, this, curPos.mX + numPos.mX, curPos.mY + numPos.mY);
		}
	}
	
	static class Num {
		int w;			// 每位宽度
		int n;
		boolean isPer;
		
		public void setNum(int _n) {
			n = Math.max(_n, 0);
		}
		
		void draw(GL10 gl,UIFloat_Number e,float x,float y) {
			String s = String.valueOf(n);
			int len = s.length() + (isPer ? 1 : 0);
			AngleAbstractSprite tempS = e.numSprite;
			tempS.mAlpha = e.curAlpha;
			tempS.mScale.set(e.curScale);
			// The run is len cells wide: align 2 ends it at x, and any other align centres it;
			// e.g. 76% with w 20 starts at x-30 when centred.
			tempS.mPosition.set(e.align == 2 ? x - len * w : x - len * w / 2, y);
			for (int i = 0; i < len; i++) {
				tempS.setFrame(i < s.length() ? s.charAt(i) - '0' : 10);
				tempS.draw(gl);
				tempS.mPosition.mX += w;
			}
		}
	}
}
