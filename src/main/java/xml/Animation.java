package xml;

import com.angle.AngleUI;

/**
 * One animated value. The menu and HUD step it by AngleUI.step (start, step, isAlive); effect
 * nodes run it on the clock (isAlive(time), then changeSWA). progress is the time since its start.
 */
public abstract class Animation implements Cloneable {
	public static final int MAXTIME=2146483647;//无限长
	public String type;
	public int duration;//一个周期
	public int repeatCount;//-1: 无限
	public int moveType;//0: 单向 1: 往返
	public int progress;
	int T;//总长
	int StartOffset;
	int startTime;
	int triggerID=-1;
	int triggerType;//0: 每周期重设 1: 由触发设定 2: 跳过
	SomeWithAnimation mSWA;
	private boolean isOver;

	public void genT(){
		T=repeatCount<0?MAXTIME:duration*(repeatCount+1);
	}
	public void start(){
		progress=0;
		isOver=false;
	}
	// The step that reaches T still shows the end value; the next one ends the animation.
	public void step(){
		if(progress>=T){
			isOver=true;
		}
		else{
			progress+=AngleUI.step;
			if(progress>T){
				progress=T;
			}
		}
	}
	public boolean isAlive(){
		return !isOver;
	}
	boolean isAlive(int time){
		progress=time-startTime;
		return progress>=0&&progress<T;
	}
	abstract void changeSWA(SomeWithAnimation s);

	// Time into the current cycle; a finished animation stays at its end.
	int inCycle(){
		return progress>=T||duration==0?duration:progress%duration;
	}
	float frac(){
		float f=duration==0?1:(float)inCycle()/duration;
		return moveType==1?(f<0.5f?f*2:2-f*2):f;
	}
	Animation Copy(){
		try {
			return (Animation) clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
