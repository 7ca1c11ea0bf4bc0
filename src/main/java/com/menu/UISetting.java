package com.menu;

import com.mg.fingerktv_edit.Tools;

/**
 * The settings dialog. The settings item is hidden in this version, so it is built but never
 * shown; it has only its background and a close button (ID 10).
 */
class UISetting extends MyDialog {
	
	public UISetting(MenuUI ui) {
		super(ui);
		Init(0, Tools.VPH / 2);
		UIButton temp = new UIButton();
		temp.setID(ID_BACK);
		addChild(temp, 133, -79);
	}
	
	public void setSprite() {
		super.setSprite(mUI.mSpriteArray[19], 1000);
		children.get(0).setSprite(mUI.mSpriteArray[30], 20);
	}
}
