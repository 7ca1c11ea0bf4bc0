/*
 * A floating text button: one text line that flies in, drifts in place, and then flies out or to a
 * fixed point. Clicks are tested against the text's box, widened by a margin. It replaces the
 * parent's action handling entirely, clearing animL each time so only the new action's move runs,
 * and it dims the text to half alpha while pressed.
 */
package com.menu;

import com.angle.AngleActivity;
import com.angle.AngleSprite;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.Tools;

import javax.microedition.khronos.opengles.GL10;

class UIFloat_Text extends UIFloat
{
	
	public UIFloat_Text(AngleActivity a,int listID,String title,String color,int Extra)
	{
		type=TP_FLOATTEXT;
		this.listID=listID;
		if(color==null)
		{
			// With no colour the default font colour is used. Otherwise Integer.decode reads the
			// string, which may be decimal or start with 0x, # or 0, and the top byte is forced to
			// 0xff so the text is opaque; "0x336699" becomes 0xff336699.
			setText(a,title,0,0,new MyFont(22,-13035496,true,49));
		}else
		{
			setText(a,title,0,0,new MyFont(22,Integer.decode(color)|0xff000000,true,49));
		}
		checkExtra=Extra;
		
		// The hit size is the text size plus checkExtra on each side; an 80 by 24 text with Extra
		// 5 gives 90 by 34.
		AngleSprite tempS=text.get(0);
		w=tempS.roLayout.roWidth+checkExtra*2;
		h=tempS.roLayout.roHeight+checkExtra*2;
	}
	
	int listID;
	
	@Override
	public void setAction(int act,int duration)
	{
		// Unlike UIFloat, super.setAction is never called, and actions without a branch below,
		// such as ACT_WAIT, only record the action and start no animation.
		action=act;
		animL.clear();
		if(action==ACT_IN)
		{
			// The move starts from the current position, so the element must already be placed, as
			// by Init, before ACT_IN.
			anim_move.set(
					(int)curPos.mX,(int)center.mX,
					(int)curPos.mY,(int)center.mY,
					Tools.GetRandom(200,300));
			anim_move.moveType=0;
			anim_move.repeatCount=0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action==ACT_OUTBAO)
		{
			// ACT_OUTBAO always moves to the fixed point (-145,24) in 300 ms.
			anim_move.set(
					(int)curPos.mX,-145,
					(int)curPos.mY,24,
					300);
			anim_move.moveType=0;
			anim_move.repeatCount=0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action==ACT_OUT||action==ACT_OUT_RELEASE)
		{
			anim_move.set(
					(int)curPos.mX,(int)outside.mX,
					(int)curPos.mY,(int)outside.mY,
					Tools.GetRandom(200,300));
			anim_move.moveType=0;
			anim_move.repeatCount=0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action==ACT_STAY)
		{
			//原地循环漂浮
			anim_move.set(
					(int)curPos.mX,(int)curPos.mX+Tools.GetRandom(-15,15),
					(int)curPos.mY,(int)curPos.mY+Tools.GetRandom(-15,15),
					Tools.GetRandom(3500,4000));
			// Drifts toward a random point within 15 of where it stands over 3.5 to 4 s, repeating
			// without end; each ACT_STAY picks a new target.
			anim_move.moveType=1;
			anim_move.repeatCount=-1;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
	}
	@Override
	public void animOver()
	{
		if(action==ACT_IN)
		{
			setAction(ACT_STAY, 0);
		}
		else if(action==ACT_OUT||action==ACT_OUTBAO||action==ACT_OUT_RELEASE)
		{
			if(action==ACT_OUTBAO)
			{
				// After ACT_OUTBAO the element is queued in messageV; after ACT_OUT_RELEASE its
				// text is released. Both end in ACT_WAIT.
				messageV.add(this);
			}else if(action==ACT_OUT_RELEASE)
			{
				releaseText();
			}
			setAction(ACT_WAIT,0);
		}
	}
	@Override
	public void draw(GL10 gl) 
	{
		// Only the text sprites are drawn, scaled with the element. Alpha is not set here, so down
		// and up alone control the first line's dimming.
		if(isVisable==false)
		{
			return ;
		}
		
		// In ACT_WAIT nothing is drawn.
		if(action==ACT_WAIT)
		{
			return;
		}
		if(text!=null)
		{
			int tempSize=text.size();
			for(int i=0;i<tempSize;i++)
			{
				AngleSprite tempS=text.get(i);
				AngleVector tempAV=textPos.get(i);
				tempS.mPosition.set(
									curPos.mX+tempAV.mX,
									curPos.mY+tempAV.mY);
				tempS.mScale.set(curScale);
				tempS.draw(gl);
			}
		}
	}
	@Override
	public boolean checkIn(AngleVector acp)
	{
		// The box starts at the sprite position minus its pivot, pushed out by checkExtra. With x
		// 100, pivot 40, Extra 5 and w 90, a click is accepted only for x strictly between 55 and
		// 145.
		AngleSprite tempS=text.get(0);
		float tx=tempS.mPosition.mX-tempS.roLayout.mPivot[0].mX-checkExtra;
		float ty=tempS.mPosition.mY-tempS.roLayout.mPivot[0].mY-checkExtra;
		return acp.mX>tx&&acp.mX<w+tx&&acp.mY>ty&&acp.mY<h+ty;
	}
	@Override
	public void down() 
	{
		text.get(0).mAlpha=0.5f;
	}
	@Override
	public void up() 
	{
		text.get(0).mAlpha=1;
	}
}
