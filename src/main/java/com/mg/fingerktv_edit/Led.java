/*
 * Draws ten stacked sprites as a decaying meter; setLevel writes one static level shared by every
 * Led, and each Draw lowers it by 0.03 until it reaches zero.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

final class Led {
	final int ledCount=10;
	AngleSprite[] leds=new AngleSprite[ledCount];
	
	public Led(AngleSpriteLayout asl,AngleSprite mNote)
	{
		float tempOS=gameCanvas.offsetScale;
		for(int i=0;i<leds.length;i++)
		{
			leds[i]=new AngleSprite(asl);
			// Sprites rise 9 scaled units each, starting 40 below and 9 left of mNote.
			leds[i].mPosition.set(mNote.mPosition.mX-9.0f*tempOS,mNote.mPosition.mY+40.0f*tempOS-i*9*tempOS);
		}
	}
	
	static float clickLevel;
	public void setLevel(float l)
	{
		clickLevel=l;
	}
	
	public void Draw(GL10 gl)
	{
		if(clickLevel>0)
		{
			// The whole part of ten times the level gives full sprites and the fraction gives the
			// next sprite's alpha; for example, level 0.45 gives 4.5, so sprites 0 to 3 draw fully
			// and sprite 4 draws at alpha 0.5.
			float tempFloat=ledCount*clickLevel;
			int tempInt=(int)tempFloat;
			for(int i=0;i<tempInt;i++)
				leds[i].draw(gl);
			if(tempInt<ledCount)
			{
				leds[tempInt].mAlpha=tempFloat-tempInt;
				leds[tempInt].draw(gl);
				leds[tempInt].mAlpha=1;
			}
			clickLevel-=0.03f;
			if(clickLevel<0)
				clickLevel=0;
		}
	}
}
