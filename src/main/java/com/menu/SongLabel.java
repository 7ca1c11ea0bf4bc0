/*
 * Draws one song's row in a list: a scaled icon, a shared background sprite, and the name and
 * singer at fixed offsets. loadIconAndText loads the icon from the song's folder and colours the
 * name by the song's source. changeNameColor later rebuilds just the name text in another colour.
 */
package com.menu;

import android.graphics.Bitmap;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

//歌曲标签
class SongLabel extends LabelWithIcon
{
	/**
	 * Offsets from the label's position for the name (index 0) and the singer (index 1).
	 */
	static final AngleVector[] mPos={
		new AngleVector(-71,-18),
		new AngleVector(120,10)
	};
	/**
	 * These fonts are static, so a colour set in loadIconAndText or changeNameColor carries over
	 * to every label built later. A source outside 1 to 4 keeps the last colour set.
	 */
	static final MyFont[] textFont={
		new MyFont(12,-1,true,17),
		new MyFont(10,-1,false,50),
	};
	SongMessage mSM;
	public SongLabel(MenuUI ui,SongMessage sm)
	{
		mUI=ui;
		mSM=sm;
		curPos=new AngleVector();	
		center=new AngleVector();

		iconPos=new AngleVector(-103,0);
		otherAnimL=new ArrayList<>();
	}

	@Override
	public void loadIconAndText()
	{
		// Source 4 loads no icon; source 1 reads icon.png from assets, and other sources read
		// icon.png_ from the SD card. A null bitmap leaves iconSprite null, and draw then skips
		// the icon.
		if(mSM.projectFrom!=4)
		{
			Bitmap tempBmp;
			if(mSM.projectFrom==1)
			{
				tempBmp=BitmapLoad.createFromAssets(mSM.projectPath+"/icon.png");
			}
			else
			{
				tempBmp=BitmapLoad.createFromSDCard(mSM.projectPath+"/icon.png_");
			}
			if(tempBmp!=null)
			{
				iconSprite=new AngleSprite(new AngleSpriteLayout(mUI.getSurfaceView(),tempBmp,tempBmp.getWidth(),tempBmp.getHeight()));
			}
		}
		//按来源设置歌名颜色
		if(mSM.projectFrom == 3)
		{
			textFont[0].color = -855648512;
		}else if(mSM.projectFrom == 1)
		{
			textFont[0].color = -855638017;
		}else if(mSM.projectFrom == 2)
		{
			textFont[0].color = -862977793;
		}else if(mSM.projectFrom == 4)
		{
			textFont[0].color = -862977793;
		}
			
		setText(mUI.mActivity,mSM.projectName,mPos[0],textFont[0]);
		setText(mUI.mActivity,mSM.singer,mPos[1],textFont[1]);
	}
	
	public void changeNameColor()//歌名变色
	{
		// The old name texture is destroyed before its slot is replaced, so only the new one stays
		// in text.
		text.get(0).roLayout.onDestroy();
		textFont[0].color=-855648512;
		text.set(0,Tools.createText(mUI.getSurfaceView(),mSM.projectName,textFont[0], 0));
	}
	
	
	
	@Override
	public void setIconBmp(){}
	
	@Override
	public void draw(GL10 gl)
	{
		//alpha
		if(iconSprite!=null)
		{
			if(curAlpha!=iconSprite.mAlpha)
			{
				iconSprite.mAlpha=curAlpha;
			}
			iconSprite.mPosition.set(iconPos.mX+curPos.mX,iconPos.mY+curPos.mY);
			// The icon is drawn at 74% scale; a 100-pixel icon shows as 74 pixels.
			iconSprite.mScale.set(74f/100,74f/100);
			iconSprite.draw(gl);
		}
		// Sprite 20 is shared by all labels, so its frame, alpha and position are set again for
		// each label before drawing.
		AngleAbstractSprite tempS=mUI.mSpriteArray[20];
		if(curFrame!=tempS.roFrame)
		{
			tempS.setFrame(curFrame);
		}
		if(curAlpha!=tempS.mAlpha)
		{
			tempS.mAlpha=curAlpha;
		}
		tempS.mPosition.set(curPos);
		tempS.draw(gl);
		// Texts are drawn from last to first, so the singer is drawn before the name.
		for(int i=text.size()-1;i>=0;i--)
		{
			AngleSprite tempText=text.get(i);
			AngleVector tempPos=textPos.get(i);
			if(curAlpha!=tempText.mAlpha)
			{
				tempText.mAlpha=curAlpha;
			}
			tempText.mPosition.set(curPos.mX+tempPos.mX,curPos.mY+tempPos.mY);
			tempText.draw(gl);
		}
	}
}
