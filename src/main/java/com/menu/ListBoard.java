package com.menu;

import javax.microedition.khronos.opengles.GL10;

/**
 * The song list board (sprite 1, placed by its top centre). It steps and draws the ScrollList put
 * on it, and posts itself to messageV once it has slid in, which starts loading the list.
 */
class ListBoard extends UIToolBar {
	
	ScrollList mList;	// 板上的列表，由ScrollList.setContainer放入
	
	public ListBoard() {
		super();
		setID(ID_LISTBOARD);
	}
	
	public void setSprite(MenuUI ui) {
		setSprite(ui.mSpriteArray[1], 0);
	}
	
	@Override
	public void animOver() {
		super.animOver();
		if (action == ACT_IN) {
			messageV.add(this);
		}
	}
	
	@Override
	public void step() {
		super.step();
		if (mList != null) {
			mList.step();
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		if (isVisable && action != ACT_WAIT && mList != null) {
			mList.draw(gl);
		}
	}
}
