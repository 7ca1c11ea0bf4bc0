/*
 * Holds one note's state during play, copied from a NoteData. isHappen and getProgress read the
 * timing in ToHappenDis. Positions come from the virtual track or from a straight line between
 * leaveS and leaveE, always returned in the shared tempVector, which the next call overwrites.
 * TL_DIR and TouchLater have mUI trigger PS objects and link each one to this note; upInPress
 * stops the tail ones.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleUI;
import com.angle.AngleVector;

import xml.EP;
import xml.Effect;
import xml.PS;
import xml.VTParam;
import xml.VirtualTrack;

public class Note {	
	public static int tailDisTime;
	public gameCanvas mUI;
	public AngleVector mPosition;
	VirtualTrack mVT;
	float mAlpha=1;
	VTParam mVtp;
	byte type;
	byte tlID;
	boolean isYouTLID;
	public byte trackID;
	public byte pID;
	byte effID;
	byte endEffID;
	public int clickEffID;
	int savePreTime; //最终决定 到达双击点的 时间
	int leavePreTime=-1; //离开路径 开始时  的长度
	int leaveTime=-1;  //从氧气球上离开时 双击点时间
	int leaveType=-1;  //- 1 连线离开  1 侧面切入
	int zhenLength;
	int endZhenLength;
	int startMediaTime;
	int MediaTime; //当达到这个时间时，就被激活绘制输入
	int endMediaTime;
	int ToEndTime;
	int ToHappenDis;  //Other==0 
	          //Other==1  PostEndTime对于音乐时间 的 相对时间  负数：还未启动  正数：已经开启，该时间为 当前对ENDTime时间  0 尾巴收完
	AngleVector savePos;
	int[] hdPorts;
	int[] portIDs_note;
	int[] portIDs_note_extra;
	int[] portIDs_dir;
	int[] portIDs_dir_extra;
	int[] portIDs_link;
	int[] portIDs_link_extra;
	int[] portIDs_tail;
	int[] portIDs_tail_extra;
	float mAngle;
	public AngleVector linkPoint[];
	public int linkIndex;
	int linkP1Index;
	AngleVector p1;
	AngleVector p2;
	AngleVector tempVector;
	byte other;
	boolean isAccNote;
	int curIndexOfAcc;
	public int slideTotalTime;
	float linkStepL;
	float TailSpacing_tb[][];
	
	float linkTimes[];
	Effect dirE;
	Effect []noteTBE;
	Effect []linkTBE;
	Effect []tailTBE;
	int psID_note;
	int psID_note_extra;
	int psID_dir;
	int psID_dir_extra;
	int psID_link;
	int psID_link_extra;
	int psID_tail;
	int psID_tail_extra;
	PS ps_tail;
	PS ps_tail_extra;
	byte accID;
	public Note(gameCanvas ui,NoteData nd)
	{
		mUI=ui;
		
		tlID=nd.tlID;
		isYouTLID=tlID!=0;
		zhenLength=nd.zhenLength;
		endZhenLength=nd.endZhenLength;
		trackID=nd.trackID;
		MediaTime=nd.MediaTime;
		endMediaTime=nd.endMediaTime;
		other=nd.other;
		type=nd.type;
		effID=nd.effID;
		hdPorts=nd.hdPorts;
		endEffID=nd.endEffID;
		clickEffID=nd.clickEffID;
		// The NoteData link indices hLink, eLink and sLink become leavePreTime, leaveTime and
		// leaveType.
		leavePreTime=nd.headIndex;
		leaveTime=nd.endIndex;
		leaveType=nd.synIndex;
		accID=nd.accID;
		pID=nd.pID;
		dir=nd.dir;
		
		mPosition=new AngleVector();
		savePos=new AngleVector();
		ToHappenDis=MediaTime;
		leaveE=new AngleVector();
		leaveS=new AngleVector();
		L3TailStart=10000;
		L2TailStart=10000;
		L1TailStart=10000;
		
		tempVector=new AngleVector();
	}
	
	public boolean isHappen()
	{
		if(gameCanvas.isAuto)//自动演示
		{
			return ToHappenDis<=0;
		}
		else
		{
			int tUpLimted;
			tUpLimted=150; //越高 允许玩家早点 开始操作
			
			if(dir!=0&&other==0&&headLink==null) //在发出路径时  点击点不能早点出发 
			{
				if(dir==9)
					tUpLimted+=1000;
				else
					tUpLimted+=60;
			}
			
			// Outside auto mode the window is (-210, limit]; limit is 150, raised to 210 (1150 for
			// dir 9) for a note with dir, other 0 and no headLink, so ToHappenDis 200 passes only
			// in that case.
			return ToHappenDis>-210&&ToHappenDis<=tUpLimted?true:false;
		}
	}
	
	AngleVector getPos_L1(int MEPT)
	{
		float temp;
		// Adding 0.0f forces float division; temp is 0 at MEPT == leaveTime, giving leaveS, and 1
		// at leaveTime - leavePreTime, giving leaveE.
		temp=(leaveTime-MEPT+0.0f)/leavePreTime;
		tempVector.mX=leaveS.mX-(leaveS.mX-leaveE.mX)*temp;
		tempVector.mY=leaveS.mY-(leaveS.mY-leaveE.mY)*temp;
		return tempVector;
	}
	
	public AngleVector getPos_normal(float progress) //普通 且参考 无速度（临时get）
	{
		// For pID 1 the note switches between trackID and trackID + trackNum; with trackNum 4 and
		// trackID 1, progress 0.5 gives 5 and progress 1.2 gives 5 % 4 = 1, and mVtp and mVT
		// follow the new ID.
		if(pID==1)
		{
			byte ttNum=mUI.trackNum;
			if(progress>1)
				trackID%=ttNum;
			else if(trackID<ttNum)
				trackID+=ttNum;
			mVtp.trackID=trackID;
			mVT=mUI.VT[trackID];
		}
		
		mVtp.progress=progress;
		mVT.genVirtualSEP(mVtp, tempVector, true);
		return tempVector;
	}
	
	public  AngleVector getPos_normal_t(float progress) //普通 且参考是否 不为减速而切 (临时get)
	{
		if(pID==1)
		{
			byte ttNum=mUI.trackNum;
			if(progress>1)
				trackID%=ttNum;
			else if(trackID<ttNum)
				trackID+=ttNum;
			mVtp.trackID=trackID;
			mVT=mUI.VT[trackID];
		}
		
		mVtp.progress=progress;
		mVT.genVirtualSEP(mVtp, tempVector, false);
		return tempVector;
	}
	
	float getS(AngleVector v) //得到比例
	{
		Info tInfo;
		// IDs at or above trackNum, the upper range set in getPos_normal, use mInfo1.
		if(trackID<mUI.trackNum)
			tInfo=mUI.mInfo;
		else
			tInfo=mUI.mInfo1;
		float ts;
		if(tInfo.OP==null) //没有定灭点
		{
			ts=1.0f;
		}
		else
		{
				// For example, OP.mY 100, nearDis 400 and v.mY 300 give 0.5; the result never
				// drops below 0.1.
				ts=Math.abs(v.mY-tInfo.OP.mY)/tInfo.nearDis;
				if(ts<0.1f)
					ts=0.1f;
		}
		return ts;
	}
	
	//边界点
	AngleVector leaveE;
	AngleVector leaveS;
	int L3TailStart;
	int L2TailStart;
	int L1TailStart;
	byte dir;
	public float getProgress()
	{
		float progress;
		if(other==0) 
			progress=mVtp.progress;
		else 
		{
			int tCPT=AngleUI.curPreTime;
			// For example, curPreTime 1000 and ToHappenDis 250 give 0.75; progress reaches 1 at
			// ToHappenDis 0.
			progress=(tCPT-ToHappenDis+0.0f)/tCPT;
		}
		return progress;
	}
	
	void TL_DIR()
	{
		PS tempPS;
		// An ID of 0 or less means that slot has no PS; here note PS fire only when other is 1,
		// while TouchLater fires them for other 0.
		if(psID_dir>0)
		{
			tempPS=mUI.TriggerHD_ps(psID_dir, portIDs_dir);
			tempPS.linkNote(this);
		}
		if(psID_dir_extra>0)
		{
			tempPS=mUI.TriggerHD_ps(psID_dir_extra, portIDs_dir_extra);
			tempPS.linkNote(this);
		}
		if(other==1)
		{
			if(psID_note>0)
			{
				tempPS=mUI.TriggerHD_ps(psID_note, portIDs_note);
				tempPS.linkNote(this);
			}
			if(psID_note_extra>0)
			{
				tempPS=mUI.TriggerHD_ps(psID_note_extra, portIDs_note_extra);
				tempPS.linkNote(this);
			}
		}		
	}
	
	void TouchLater()
	{
		PS tempPS;
		if(other==0)
		{
			if(psID_note>0)
			{
				tempPS=mUI.TriggerHD_ps(psID_note, portIDs_note);
				tempPS.linkNote(this);
			}
			if(psID_note_extra>0)
			{
				tempPS=mUI.TriggerHD_ps(psID_note_extra, portIDs_note_extra);
				tempPS.linkNote(this);
			}
		}
		else
		{
			if(psID_tail>0)
			{
				tempPS=mUI.TriggerHD_ps(psID_tail, portIDs_tail);
				// The tail PS are kept so that upInPress can stop them.
				ps_tail=tempPS;
				tempPS.linkNote(this);
			}
			if(psID_tail_extra>0)
			{
				tempPS=mUI.TriggerHD_ps(psID_tail_extra, portIDs_tail_extra);
				ps_tail_extra=tempPS;
				tempPS.linkNote(this);
			}
		}
	}
	
	byte state; //0 任何没做 （cliped是被wave拆出去的 ，或者是跟点关联）
	            //1 正在up （头开始 标注 好像不需要）
	            //2 在down 尾巴 标注
	            //3 尾巴结算 标注
	public void upInPress()
	{
		// Clearing each reference after stop means a repeated call skips the stops.
		state=2;
		if(ps_tail!=null)
		{
			ps_tail.stop();
			ps_tail=null;
		}
		if(ps_tail_extra!=null)
		{
			ps_tail_extra.stop();
			ps_tail_extra=null;
		}
		if(hdSWA!=null)
		{
			hdSWA.stop();
			hdSWA=null;
		}
	}
	Note1 headLink; //头数据  上一个数据 copy  得到头的 承接数据
	Note1 SyncLink;
	Note1 endLink;
	EP hdSWA;
}
