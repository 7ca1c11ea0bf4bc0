/*
 * Keeps a fixed pool of twenty fading trail sprites. addLz moves one to the front of the alive
 * list, and draw fades the alive sprites, returning expired ones to the dead list. When no dead
 * sprite is free, the oldest alive one at the end is reused, so the pool never grows.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

final class Tail{
	ArrayList<Lz> aliveV = new ArrayList<Lz>();
	ArrayList<Lz> deadV = new ArrayList<Lz>();
	int LzNum = 20;
	
	class Lz extends AngleSprite
	{
		
		public Lz(AngleSpriteLayout asl,int color) {
			super(asl);
			mScale.mX=mScale.mY=0.4f;
			super.blend=GL10.GL_ONE;
			if(color!= -1)
			{
				mBlue = (float) (color & 0xff) / 255.0f;
				mGreen = (float) ((color & 0xff00) >> 8) / 255.0f;
				// Splits 0xRRGGBB into channels in the 0..1 range, so 0xFF8000 gives red 1.0,
				// green about 0.502 and blue 0. A color of -1 keeps the sprite's own tint.
				mRed = (float) (color >> 16) / 255.0f;
			}
		}
		
		public boolean Draw(GL10 gl)
		{
			// With a starting alpha of 0.6 and a step of 16, each call subtracts about 0.067, so
			// the sprite expires after 9 draws.
			mAlpha-=AngleUI.step/240.0f;
			if(mAlpha<=0)
			{
				return false;
			}
			else
			{
				super.draw(gl);
				return true;
			}
		}
	}
	
	public Tail(AngleSpriteLayout asl,int color) {
		for(int i=0;i<LzNum;i++)
		{
			deadV.add(new Lz(asl,color));
		}
	}

	public void draw(GL10 gl)
	{
		// The loop walks backwards so that removing index i does not skip the next sprite.
		for(int i=aliveV.size()-1;i>=0;i--)
		{
			if(!aliveV.get(i).Draw(gl))
			{
				deadV.add(aliveV.remove(i));
			}
		}
	}
	
	public void addLz(float alpha,AngleVector pos)
	{
		Lz tempLz;
		if(deadV.size()==0)
		{
			tempLz=aliveV.remove(aliveV.size()-1);
		}
		else
		{
			tempLz=deadV.remove(deadV.size()-1);
		}
		tempLz.mAlpha=alpha;
		tempLz.mPosition.mX=pos.mX;
		tempLz.mPosition.mY=pos.mY;
		aliveV.add(0,tempLz);
	}
}
