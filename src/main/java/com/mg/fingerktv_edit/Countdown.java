package com.mg.fingerktv_edit;

import com.angle.AngleAbstractSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fade-in (1) leads to a 1000 ms hold at full alpha (3), then fade-out (2); only the end of the
 * fade-out sets action 5 and starts play.
 */
public final class Countdown extends ElementOfUI {
	gameCanvas mUI;
	public Countdown(gameCanvas ui,AngleAbstractSprite sprite,int px,int py)
	{
		setSprite(sprite, 0);
		mUI=ui;
		mainSprite.mPosition.set(px, py);
		// Three 600 ms entries; the frame animation only starts with action 1.
		anim_frame.set(new int[][]{{600,3},{600,2},{600,1}});
		anim_frame.genT();
	}
	
	public void setAction(int act,int param)
	{
		super.setAction(act, param);
		if(act==1) //进来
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
		else if(act==3) //闪光
		{
			anim_alpha.set(1, 1, 1000);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}
		else if(act==2) //出去
		{
			anim_alpha.set(1, 0, 500);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);		
		}
	}
	
	public void animOver()
	{
		if(action==2) //出去动画结束  则 算正式开始 
		{
			setAction(5, 0);
			mUI.Play();
		}
		else if(action==1) //进来
			setAction(3, 0);
		else if(action==3) //闪
			setAction(2, 0);
	}
	
	public void draw(GL10 gl)
	{
		if(mainSprite.roFrame!=curFrame)
			mainSprite.setFrame(curFrame);
		mainSprite.mAlpha=curAlpha;
		mainSprite.draw(gl);
	}
}
