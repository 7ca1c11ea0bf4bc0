package com.mg.fingerktv_edit;

import com.angle.AngleAbstractSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fade-in (ACT_IN) leads to a 1000 ms hold at full alpha (ACT_STAY), then fade-out (ACT_OUT); only
 * the end of the fade-out sets ACT_WAIT and starts play.
 */
public final class Countdown extends ElementOfUI {
	gameCanvas mUI;
	public Countdown(gameCanvas ui,AngleAbstractSprite sprite,int px,int py)
	{
		setSprite(sprite, 0);
		mUI=ui;
		mainSprite.mPosition.set(px, py);
		// Three 600 ms entries; the frame animation only starts with ACT_IN.
		anim_frame.set(new int[][]{{600,3},{600,2},{600,1}});
		anim_frame.genT();
	}
	
	public void setAction(int act,int param)
	{
		super.setAction(act, param);
		if(act==ACT_IN) //进来
		{
			anim_alpha.set(0, 1, 300);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			// Start at 0 so a draw before the fade ticks is not fully opaque.
			curAlpha=0;
			anim_frame.start();
			otherAnimL.add(anim_frame);
		}
		else if(act==ACT_STAY) //闪光
		{
			anim_alpha.set(1, 1, 1000);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}
		else if(act==ACT_OUT) //出去
		{
			anim_alpha.set(1, 0, 500);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);		
		}
	}
	
	public void animOver()
	{
		if(action==ACT_OUT) //出去动画结束  则 算正式开始 
		{
			setAction(ACT_WAIT, 0);
			mUI.Play();
		}
		else if(action==ACT_IN) //进来
			setAction(ACT_STAY, 0);
		else if(action==ACT_STAY) //闪
			setAction(ACT_OUT, 0);
	}
	
	public void draw(GL10 gl)
	{
		if(mainSprite.roFrame!=curFrame)
			mainSprite.setFrame(curFrame);
		mainSprite.mAlpha=curAlpha;
		mainSprite.draw(gl);
	}
}
