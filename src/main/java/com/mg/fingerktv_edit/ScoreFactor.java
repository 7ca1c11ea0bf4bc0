/*
 * Multiplier badge on the score board. factorUp doubles the factor, picks the frame and height for
 * that value and starts the change action. While that action runs, draw adds a second, larger copy
 * that fades out. animOver returns to the resting state. Nothing is drawn while the factor is 1.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

import xml.AnimAlpha;

/**
 * 得分倍率的显示
 * 倍率每次翻倍（2、4、8、16），切换时播放缩放和淡出动画
 *
 */
public final class ScoreFactor extends ElementOfUI
{
	final int ACT_CHANGE=1;
	final int ACT_STAY=2;

	int factor; //倍率
	int level;//倍率等级

	AnimAlpha mAlphaA;
	float start;

	public ScoreFactor (AngleAbstractSprite sprite,AngleSprite board) 
	{
		super();
		setSprite(sprite,0);
		mAlphaA=new AnimAlpha();
		factor=1;
		float tempSO=gameCanvas.offsetScale;
		mainSprite.mPosition.mX=board.mPosition.mX+1*tempSO;
		// Base height for the badge. factorUp offsets from it by 27 scaled units per frame step.
		start=board.mPosition.mY+40*tempSO;
	}

	public void factorUp()
	{
		level++;
		factor*=2;
		if(factor==2)
		{
			// Factor 2 uses frame 3, and each further doubling steps down one frame. Values past
			// 16 keep the last frame.
			mainSprite.setFrame(3);
		}
		else if(factor==4)
		{
			mainSprite.setFrame(2);
		}
		else if(factor==8)
		{
			mainSprite.setFrame(1);
		}
		else if(factor==16)
		{
			mainSprite.setFrame(0);
		}
		mainSprite.mPosition.mY=start+(mainSprite.roFrame-3) * 27* gameCanvas.offsetScale;
		setAction(ACT_CHANGE,0);
	}

	public void clear()
	{
		factor=1;	
		level=0;
	}

	@Override
	public void setAction(int act, int duration) 
	{
		super.setAction(act, duration);
		if(act==ACT_CHANGE)
		{
			// The fade runs from alpha 1 to 0 over the same 300 as the scale animation.
			anim_scale.set(3, 1, 3, 1,300);
			anim_scale.genT();
			anim_scale.start();
			animL.add(anim_scale);
			mAlphaA.set(1,0,300);
			mAlphaA.genT();
			mAlphaA.start();
		}
	}

	@Override
	public void animOver() 
	{
		if(action==ACT_CHANGE)
		{
			mainSprite.mScale.set(1, 1);
			action=ACT_STAY;
		}
	}

	@Override
	public void draw(GL10 gl) 
	{
		if(factor>1)
		{
			mainSprite.mScale.set(curScale);
			mainSprite.draw(gl);
			if(action==ACT_CHANGE)
			{
				mAlphaA.step();
				if(mAlphaA.isAlive())
				{
					mainSprite.mAlpha=mAlphaA.getCurAlpha();
				}
				// Halfway through (progress 150 of 300), tempScale is 2, so the overlay is drawn
				// at scale 5.
				float tempScale=mAlphaA.progress*4.0f/mAlphaA.duration;
				mainSprite.mScale.set(3+tempScale,3+tempScale);
				mainSprite.draw(gl);
				// Alpha is reset so the next frame's base draw is opaque.
				mainSprite.mAlpha=1;
			}
		}
	}
}
