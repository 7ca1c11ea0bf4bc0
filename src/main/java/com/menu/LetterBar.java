package com.menu;

import com.angle.AngleVector;

import java.util.ArrayList;

/**
 * The bar of letters a to z (sprite 6, top to bottom in equal cells). Touching or sliding along
 * the open bar posts the index of the letter under the finger (0 = a) to letterMessageV.
 */
class LetterBar extends UIToolBar {
	
	static final int LETTERS = 26;
	public static ArrayList<Integer> letterMessageV;
	
	public LetterBar() {
		super();
		setID(ID_ABC);
	}
	
	public void setSprite(MenuUI ui) {
		setSprite(ui.mSpriteArray[6], 0);
	}
	
	@Override
	public boolean checkIn(AngleVector _point) {
		boolean c = super.checkIn(_point);
		// 只在展开后发字母
		if (c && action == ACT_IN && animL.size() == 0) {
			float tY = curPos.mY - mainSprite.roLayout.mPivot[0].mY - checkExtra;
			int i = (int) ((_point.mY - tY) * LETTERS / h);
			letterMessageV.add(Math.min(i, LETTERS - 1));
		}
		return c;
	}
}
