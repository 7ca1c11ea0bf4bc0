/*
 * A floating button that flies in to its center, stays, and then flies back out or fades away,
 * showing frame 1 while pressed and frame 0 otherwise. Init must be given the target center before
 * ACT_IN, since it sets the off-screen point, outside, that both the in and out moves use.
 * animOver chains each finished action into the next state.
 */
package com.menu;

import com.angle.AngleVector;
import com.mg.fingerktv_edit.Tools;

class UIFloat extends ElementOfUI
{	
	public UIFloat()
	{
		type=TP_FLOAT;
		outside=new AngleVector();
	}
	
	AngleVector outside;
	
	
	public void Init(AngleVector c)
	{
		center.set(c);
		
		// ID_NAME starts at y = -h on its own x. Other IDs start just past the left or right
		// screen edge on their own y; with VPW 480 and w 100, that is x = -290 or x = 290.
		if(ID==ID_NAME)
		{
			outside.mY=-h;
			outside.mX=center.mX;
		}
		else
		{
			//随机从左侧或右侧飞入
			if(Tools.GetRandom(0,1)==0)
			{
				outside.mX=-Tools.VPW/2-w/2;
			}
			else
			{
				outside.mX=Tools.VPW/2+w/2;
			}
			outside.mY=center.mY;
		}	
		// It starts off screen, so ACT_IN moves it in from there.
		curPos.set(outside);
	}
	
	@Override
	public void setAction(int act,int duration)
	{
		// ACT_APPEAR and ACT_HIDE skip super.setAction and only record the action.
		if(act==ACT_APPEAR||act==ACT_HIDE)
		{
			action = act;
		}else
		{
			super.setAction(act, duration);
		}
		if(action==ACT_IN)
		{
			// Entry takes a random 200 to 250 ms.
			anim_move.set(
					(int)outside.mX,(int)center.mX,
					(int)outside.mY,(int)center.mY,
					Tools.GetRandom(200,250));
			anim_move.moveType=0;
			anim_move.repeatCount=0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action==ACT_OUTBAO)
		{
			// The fade from 0.5 to 0 and the growth from 1 to 2 share the 200 ms duration, so both
			// end together.
			anim_alpha.set(0.5f,0,200);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);

			anim_scale.set(1,2, 1,2,anim_alpha.duration);
			anim_scale.moveType=0;
			anim_scale.repeatCount=0;
			anim_scale.genT();
			anim_scale.start();
			animL.add(anim_scale);
		}
		else if(action==ACT_OUT)
		{
			// Leaves from the current position, not from center, back to outside.
			anim_move.set(
					(int)curPos.mX,(int)outside.mX,
					(int)curPos.mY,(int)outside.mY,
					Tools.GetRandom(200,300));
			anim_move.moveType=0;
			anim_move.repeatCount=0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}else if(action==ACT_HIDE)//快速淡出
		{
			anim_alpha.set(0.5f,0,200);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}else if(action == ACT_APPEAR)//快速淡入
		{
			anim_alpha.set(0,1,300);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}else if(action==ACT_STAY)
		{
			
		}else if(action==ACT_WAIT)
		{
			// Resets alpha and scale, so an entry after ACT_OUTBAO's fade and growth starts
			// visible at normal size.
			curAlpha=1;
			curScale.set(1,1);
		}
	}
	
	@Override	
	public void animOver()
	{
		// After entering, every ID except ID_NAME goes to ACT_STAY; ID_NAME stays in ACT_IN.
		// ACT_OUT and ACT_OUTBAO end in ACT_WAIT, and ACT_APPEAR in ACT_STAY.
		if(action==ACT_IN)
		{
			if(ID!=ID_NAME)
			{
				setAction(ACT_STAY,0);
			}
		}
		else if(action==ACT_OUT||action==ACT_OUTBAO)
		{
			setAction(ACT_WAIT,0);
		}else if(action == ACT_APPEAR)
		{
			setAction(ACT_STAY, 0);
		}
	}
	
	@Override
	public ElementOfUI checkClick(AngleVector acp)
	{
		// A hidden element never takes a click; a hit shows the pressed frame at once and returns
		// this element.
		if(isVisable==false)
		{
			return null;
		}
		if(checkIn(acp))
		{
			down();
			return this;
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public void down()
	{
		curFrame=1;
	}
	@Override
	public void up()
	{
		curFrame=0;
	}
}
