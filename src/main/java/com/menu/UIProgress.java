package com.menu;

import com.angle.AngleUI;

/**
 * The download progress bar of the song dialog (sprite 32, 11 frames: 0%, 10%, ... 100%).
 */
class UIProgress extends ElementOfUI {
	
	public UIProgress() {
		type = TP_CHILD;
	}
	
	public void setSprite(AngleUI ui) {
		setSprite(ui.mSpriteArray[32], 0);
	}
	
	// 进度0到100
	public void setProgress(int p) {
		curFrame = p / 10;
	}
}
