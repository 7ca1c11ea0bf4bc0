/*
 * Draws a non-negative integer with one sprite by switching frames: setNum and addNum split the
 * value into digits, least significant first, and Draw steps w per glyph from posO - WeiShu*w/2.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

public final class Number extends AngleSprite{
	int zhi;
	int posO;
	int WeiShu;
	int num[]=new int[10];
	int w;
	public Number(AngleSpriteLayout asl) {
		super(asl);
		if(asl!=null)
			w=asl.roWidth;
	}
	
	public void init(int px,int py)
	{
		posO=px;
		mPosition.mY=py;
	}
	
	public void setNum(int v)
	{
		if(v<0)
			v=0;
		zhi=v;
		WeiShu=0;
		// A value of 0 leaves WeiShu at 0, so Draw shows nothing; the ten slots in num fit any
		// int.
		while(v!=0)
		{
			num[WeiShu++]=v%10;
			v/=10;
		}
	}
	
	public void addNum(int v)
	{
		zhi+=v;
		if(zhi<0)
			zhi=0;
		v=zhi;
		WeiShu=0;
		while(v!=0)
		{
			num[WeiShu++]=v%10;
			v/=10;
		}
	}
	
	public void Draw(GL10 gl)
	{
		mPosition.mX=posO-WeiShu*w/2-w;
		for(int i=WeiShu-1;i>=0;i--)
		{
			// Frame 10 goes before each group of three; 12345 draws 1, 2, frame 10, 3, 4, 5.
			if(i%3==2&&i!=WeiShu-1)
			{
				mPosition.mX+=w;
				setFrame(10);
				draw(gl);
			}
			mPosition.mX+=w;
			setFrame(num[i]);
			draw(gl);
		}
	}
}
