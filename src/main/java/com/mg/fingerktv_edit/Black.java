package com.mg.fingerktv_edit;

import com.angle.AngleSprite;
import com.menu.ElementOfUI;

/**
 * 关闭界面：全屏渐黑。
 * Action 1 fades in over the given time, then acts on messageID: 1 restarts the game and fades out
 * again (action 2); 2 and 3 set gameIsOver, and gameCanvas.draw sends the message. 5 is hidden.
 */
public final class Black extends ElementOfUI {
	gameCanvas mUI;
	boolean gameIsOver;
	int messageID=-1;
	private int time;
	
	public Black(gameCanvas ui,AngleSprite s)
	{
		mUI=ui;
		setSprite(s, 0);
	}
	
	public void init()
	{
		// The 16x16 sprite is centred in the view and stretched over all of it.
		curPos.set(0, Tools.VPH/2);
		curScale.set(Tools.VPW/16.0f, Tools.VPH/16.0f);
	}
	
	public void setAction(int act,int t,int msgID)
	{
		messageID=msgID;
		setAction(act, t);
	}
	
	@Override
	public void setAction(int act,int t)
	{
		super.setAction(act, t);
		if(act==1) //渐黑
		{
			time=t;
			anim_alpha.set(0, 1, t);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			curAlpha=0;
		}
		else if(act==2) //渐出
		{
			anim_alpha.set(1, 0, t);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}
	}
	
	@Override
	public void animOver()
	{
		if(action==1)
		{
			if(messageID==1) //重新开始
			{
				messageID=-1;
				mUI.restart();
				setAction(2, time);
			}
			else
				gameIsOver=true;
		}
		else if(action==2)
			setAction(5, 0);
	}
}
