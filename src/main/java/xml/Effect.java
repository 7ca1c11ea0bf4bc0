package xml;

import com.angle.AngleUI;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * One effect: a tree of nodes under mSG. With a time list it starts itself at each listed time;
 * without one it waits in a pool for Trigger.
 */
public class Effect implements EP {
	public static ArrayList<Animation>[] tempALs;//getTrigerALs按triggerID分组用
	public SpriteGroup mSG;
	public int[] time;
	public int timeIndex=-1;
	public byte LPID=-1,row_l,col_l;//光效格子
	ArrayList<Animation>[] triggerALs;

	// Groups the tree's triggered animations by triggerID (0 to 9).
	@SuppressWarnings("unchecked")
	void genTriggers(){
		tempALs=new ArrayList[10];
		collect(mSG);
		triggerALs=tempALs;
		tempALs=null;
	}
	private static void collect(SomeWithAnimation s){
		s.getTrigerALs();
		ArrayList<SomeWithAnimation> l=s.getMatterL();
		if(l!=null){
			for(int i=0;i<l.size();i++){
				collect(l.get(i));
			}
		}
	}

	// The root starts at once, so its position can be set right after.
	public void Trigger(int t){
		mSG.startTime=t;
		mSG.lifeState=SomeWithAnimation.LS_RUNNING;
		mSG.Init();
		for(int i=0;i<triggerALs.length;i++){
			ArrayList<Animation> l=triggerALs[i];
			for(int k=0;l!=null&&k<l.size();k++){
				l.get(k).startTime=Animation.MAXTIME;
			}
		}
	}
	// s is the brightness: it becomes the root's alpha.
	public void Trigger(int t,float s){
		mSG.mTempAlpha_=s;
		Trigger(t);
	}
	public boolean run(int t){
		if(time!=null){
			while(timeIndex+1<time.length&&t>=time[timeIndex+1]){
				timeIndex++;
				Trigger(time[timeIndex]);
			}
			if(timeIndex<0){
				return true;
			}
		}
		if(SpriteGroup.update(mSG, t)){
			return true;
		}
		// A finished light frees its cell in the light grid.
		Effect[][][] eL=SomeWithAnimation.eLight;
		if(LPID!=-1&&eL!=null&&eL[LPID][row_l][col_l]==this){
			eL[LPID][row_l][col_l]=null;
			SomeWithAnimation.Light_p[LPID][row_l][col_l]=0;
		}
		LPID=-1;
		return false;
	}
	public void draw(GL10 gl){
		mSG.draw(gl);
	}
	public void stop(){
		mSG.lifeState=SomeWithAnimation.LS_OVER;
		mSG.over();
	}
	// An endless effect has to be stopped by its note.
	public boolean canStop(){
		return mSG.T==Animation.MAXTIME;
	}
	public void triggerAnim(int id){
		ArrayList<Animation> l=triggerALs[id];
		for(int k=0;l!=null&&k<l.size();k++){
			l.get(k).startTime=AngleUI.curMediaTime;
		}
	}
	public Effect copySelf(){
		Effect e=new Effect();
		copyTo(e);
		return e;
	}
	void copyTo(Effect e){
		e.mSG=(SpriteGroup) mSG.copySelf();
		e.time=time;
		e.genTriggers();
	}
}
