package xml;

import com.angle.AngleUI;

/**
 * An Effect whose root rides a virtual track, reaching the hit line (progress 1) when its lead
 * time is up, even while the lead time changes.
 */
public class EffectWithVT extends Effect {
	public static int savePreTime;//上一帧的curPreTime
	public VirtualTrack mVT;
	public VTParam mVtp=new VTParam();

	public EffectWithVT(Effect e){
		e.copyTo(this);
	}
	public void Trigger(int t){
		super.Trigger(t);
		mVtp.progress=0;
	}
	public boolean run(int t){
		if(mVT!=null&&mSG.lifeState==SomeWithAnimation.LS_RUNNING){
			int pre=AngleUI.curPreTime;
			// The time left to the hit line is kept when the lead time changes.
			float left=(1-mVtp.progress)*(savePreTime>0?savePreTime:pre)-AngleUI.step;
			mVtp.progress=1-left/pre;
			mVT.genVirtualSEP(mVtp, mSG.mPosition, true);
		}
		return super.run(t);
	}
	public Effect copySelf(){
		EffectWithVT e=new EffectWithVT(this);
		e.mVT=mVT;
		e.mVtp.trackID=mVtp.trackID;
		return e;
	}
}
