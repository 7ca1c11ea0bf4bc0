/*
 * Each run fires any listed start times now due and moves the anchor onto the linked note. Then,
 * per port, it runs the port's effect, emits every particle due since the last run, and moves and
 * runs the live particles. Finished particles go to the port's deadL, and emit reuses them before
 * copying the template. run stays true while a port effect, a pending emission or a particle
 * lives.
 */
package xml;

import com.mg.fingerktv_edit.Note;
import com.mg.fingerktv_edit.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A particle system: ports that each show their own effect and emit particles (LZ) from the
 * system's position, which follows a linked note. With a time list it starts itself at each
 * listed time; without one it waits in a pool for Trigger.
 */
public class PS implements EP {
	public int[] time;
	public int timeIndex=-1;
	public Port[] mPorts;
	SpriteGroup anchor=new SpriteGroup();//位置，端口效果的容器
	private Note note;
	private int startTime,lastTime;
	private boolean isOn;

	public static class Port {
		public ArrayList<LZ> aliveL=new ArrayList<LZ>();
		ArrayList<LZ> deadL=new ArrayList<LZ>();
		public Effect mEffect;//端口自身效果，可为null
		Effect lz;//粒子模板
		int[] speedX,speedY;//"v"或"min,max"
		int rate,count=1,last;//发射间隔、每次个数、发射时长(-1: 直到stop)
		boolean on;
		int next;
	}

	// ports lists the port indices to use; null uses all.
	public void Trigger(int t,int[] ports){
		startTime=lastTime=t;
		note=null;
		isOn=true;
		for(int i=0;i<mPorts.length;i++){
			Port p=mPorts[i];
			// A port is on when ports is null or lists its index: ports {0,2} turns on ports 0 and
			// 2 only.
			p.on=ports==null;
			for(int k=0;ports!=null&&k<ports.length;k++){
				p.on|=ports[k]==i;
			}
			p.next=t;
			if(p.mEffect!=null){
				if(p.on){
					p.mEffect.Trigger(t);
				}
				else{
					p.mEffect.stop();
				}
			}
		}
	}
	public void linkNote(Note n){
		note=n;
	}
	public boolean run(int t){
		if(time!=null){
			while(timeIndex+1<time.length&&t>=time[timeIndex+1]){
				timeIndex++;
				Trigger(time[timeIndex], null);
			}
			if(timeIndex<0){
				return true;
			}
		}
		if(note!=null){
			anchor.mPosition.set(note.mPosition);
		}
		// Seconds since the previous run, since speed is per second; a run at the Trigger time
		// gives 0.
		float dt=(t-lastTime)/1000f;
		lastTime=t;
		boolean alive=false;
		for(int i=0;i<mPorts.length;i++){
			Port p=mPorts[i];
			if(p.on&&p.mEffect!=null&&p.mEffect.run(t)){
				alive=true;
			}
			// Catches up every emission time that has passed: with rate 100 and runs 250 ms apart,
			// emissions at next, next+100 and next+200 fire together, each triggered at its own
			// time. A rate of 0 or less emits once.
			while(isOn&&p.on&&t>=p.next&&(p.last<0||p.next-startTime<=p.last)){
				for(int k=0;k<p.count;k++){
					emit(p,p.next);
				}
				if(p.rate<=0){
					p.next=Animation.MAXTIME;
				}
				else{
					p.next+=p.rate;
				}
			}
			if(isOn&&p.on&&p.next!=Animation.MAXTIME&&(p.last<0||p.next-startTime<=p.last)){
				alive=true;
			}
			// Walks backward so removing index k skips no particle.
			for(int k=p.aliveL.size()-1;k>=0;k--){
				LZ z=p.aliveL.get(k);
				z.mEffect.mSG.mPosition.mX+=z.speed.mX*dt;
				z.mEffect.mSG.mPosition.mY+=z.speed.mY*dt;
				if(z.mEffect.run(t)){
					alive=true;
				}
				else{
					p.deadL.add(p.aliveL.remove(k));
				}
			}
		}
		return alive;
	}
	private void emit(Port p,int t){
		LZ z=p.deadL.isEmpty()?new LZ(p.lz.copySelf()):p.deadL.remove(p.deadL.size()-1);
		z.mEffect.Trigger(t);
		// Adds the system's position at emission; later moves of the anchor do not carry the
		// particle.
		z.mEffect.mSG.mPosition.add(anchor.mPosition);
		z.speed.set(random(p.speedX), random(p.speedY));
		p.aliveL.add(z);
	}
	private static int random(int[] r){
		// One value is fixed, two pick a value via Tools.GetRandom, and null gives 0.
		return r==null?0:r.length==1?r[0]:Tools.GetRandom(r[0], r[1]);
	}
	public void draw(GL10 gl){
		for(int i=0;i<mPorts.length;i++){
			Port p=mPorts[i];
			if(p.on&&p.mEffect!=null){
				p.mEffect.draw(gl);
			}
			for(int k=0;k<p.aliveL.size();k++){
				p.aliveL.get(k).mEffect.draw(gl);
			}
		}
	}
	// Emission and the port effects end; particles already out live on.
	public void stop(){
		isOn=false;
		for(int i=0;i<mPorts.length;i++){
			if(mPorts[i].mEffect!=null){
				mPorts[i].mEffect.stop();
			}
		}
	}
	public void clearLz(){
		for(int i=0;i<mPorts.length;i++){
			mPorts[i].deadL.addAll(mPorts[i].aliveL);
			mPorts[i].aliveL.clear();
		}
		stop();
	}
	public PS copySelf(){
		PS s=new PS();
		s.time=time;
		s.mPorts=new Port[mPorts.length];
		for(int i=0;i<mPorts.length;i++){
			Port o=mPorts[i];
			Port p=s.mPorts[i]=new Port();
			if(o.mEffect!=null){
				p.mEffect=o.mEffect.copySelf();
				p.mEffect.mSG.mContainer=s.anchor;
			}
			// The template and settings are shared with the source; particles are copied from lz
			// only when emitted.
			p.lz=o.lz;
			p.speedX=o.speedX;
			p.speedY=o.speedY;
			p.rate=o.rate;
			p.count=o.count;
			p.last=o.last;
		}
		return s;
	}
}
