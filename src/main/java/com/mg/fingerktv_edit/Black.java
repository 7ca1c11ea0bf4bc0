package com.mg.fingerktv_edit;

import com.angle.AngleSprite;
import com.menu.ElementOfUI;

/**
 * 关闭界面：全屏渐黑。
 * ACT_IN fades in over the given time, then acts on messageID: 1 restarts the game and fades out
 * again (ACT_OUT); 2 and 3 set gameIsOver, and gameCanvas.draw sends the message. ACT_WAIT is hidden.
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
		if(act==ACT_IN) //渐黑
		{
			time=t;
			anim_alpha.set(0, 1, t);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			curAlpha=0;
		}
		else if(act==ACT_OUT) //渐出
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
		if(action==ACT_IN)
		{
			if(messageID==1) //重新开始
			{
				messageID=-1;
				mUI.restart();
				setAction(ACT_OUT, time);
			}
			else
				gameIsOver=true;
		}
		else if(action==ACT_OUT)
			setAction(ACT_WAIT, 0);
	}
}
