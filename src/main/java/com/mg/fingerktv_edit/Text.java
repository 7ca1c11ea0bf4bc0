/*
 * Places a floating text sprite at a given anchor. show starts the alpha and move animations and
 * sets ACT_OUT, and animOver resets the state to ACT_WAIT. draw positions the sprite each frame at
 * the anchor plus the animated offset.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleAbstractSprite;
import com.angle.AngleVector;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

/**
 * Floating text that fades and rises once per show. ACT_WAIT means hidden and ACT_OUT means playing.
 */
public final class Text extends ElementOfUI{ 
	public Text(AngleAbstractSprite sprite)
	{
		setSprite(sprite,0);
		action=ACT_WAIT;
		anim_alpha.set(0.8f,0,1000);
		anim_alpha.genT();
		anim_move.set(0, 0, 0, -100, 1500);
		anim_move.genT();
	}
	
	
	public void show(float x,float y)
	{
		center.set(x, y);
 		super.setAction(ACT_OUT, 0);
 		anim_alpha.start();
 		animL.add(anim_alpha);
 		anim_move.start();
 		animL.add(anim_move);
	}
	
	@Override
	public void animOver()
	{
		if(action==ACT_OUT)
 		{
 			setAction(ACT_WAIT, 0);
 		}
	}
	
	@Override
	public void draw(GL10 gl)
	{
		if(action != ACT_WAIT)
		{
			mainSprite.mAlpha=curAlpha;
			AngleVector pos = mainSprite.mPosition;
			// The anchor from show stays fixed; only curPos moves.
			pos.mX=center.mX+curPos.mX;
			pos.mY=center.mY+curPos.mY;
			mainSprite.draw(gl);
		}
	}
}
