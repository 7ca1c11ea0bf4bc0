/*
 * Draws a seconds count as minutes:seconds with one reused sprite, moving right by one glyph width
 * per frame drawn; frame 10 is the colon. Example: 125 seconds gives frames 2, 10, 0 and 5 at
 * start, start+w, start+2w and start+3w.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

/**
 * 时间显示
 *
 */
public final class Time{
	AngleSprite mSprite; //时间的图片
	int w;
	int start;

	/**
	 * 
	 * @param TimeNum 数字图片布局
	 * @param x 起始横坐标
	 * @param y 纵坐标
	 */
	public Time(AngleSpriteLayout TimeNum,int x,int y){
		mSprite = new AngleSprite(TimeNum);
		this.w=TimeNum.roWidth;
		this.start=x;
		mSprite.mPosition.mY=y;
	}
	
	public void Paint(GL10 gl,int seconds)
	{
		int fen = seconds/60;
		int miao = seconds%60;
		//画分钟
		if(fen<10)
		{
			mSprite.mPosition.mX=start;
			mSprite.setFrame(fen);
			mSprite.draw(gl);
		}
		else
		{
			mSprite.mPosition.mX=start;
			mSprite.setFrame(fen/10);
			mSprite.draw(gl);
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(fen%10);
			mSprite.draw(gl);
		}
		
		//画:
		mSprite.mPosition.mX+=w;
		mSprite.setFrame(10);
		mSprite.draw(gl);
		
		//画秒
		if(miao<10)
		{
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(0);
			mSprite.draw(gl);
			
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(miao);
			mSprite.draw(gl);
		}
		else
		{
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(miao/10);
			mSprite.draw(gl);
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(miao%10);
			mSprite.draw(gl);
		}
		
	}
}
