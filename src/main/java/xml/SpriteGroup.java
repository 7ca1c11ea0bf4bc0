package xml;

import com.angle.AngleVector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node holding other nodes. Children start at the start of each of its cycles plus their own
 * startOffset.
 */
public class SpriteGroup extends SomeWithAnimation {
	ArrayList<SomeWithAnimation> children=new ArrayList<SomeWithAnimation>();

	void add(SomeWithAnimation c){
		children.add(c);
		c.mContainer=this;
	}
	ArrayList<SomeWithAnimation> getMatterL(){
		return children;
	}
	SomeWithAnimation copySelf(){
		SpriteGroup g=new SpriteGroup();
		copy(g);
		g.duration=duration;
		g.T=T;
		for(int i=0;i<children.size();i++){
			g.add(children.get(i).copySelf());
		}
		return g;
	}
	public void draw(GL10 gl){
		if(lifeState==LS_RUNNING){
			for(int i=0;i<children.size();i++){
				children.get(i).draw(gl);
			}
		}
	}
	// The children start again with the group's next run.
	void over(){
		for(int i=0;i<children.size();i++){
			children.get(i).startTime=Integer.MIN_VALUE;
		}
	}

	// Once a node is parsed: without a duration attribute it lasts as long as its animations, or
	// else its timed children; T is that times (repeat+1), endless for repeat -1. A node with no
	// time of its own lasts as long as its container.
	static void finish(SomeWithAnimation s){
		s.genT();
		ArrayList<SomeWithAnimation> l=s.getMatterL();
		for(int i=0;s.duration==0&&l!=null&&i<l.size();i++){
			SomeWithAnimation c=l.get(i);
			int d=c.T==Animation.MAXTIME?c.T:c.T+c.StartOffset;
			if(c.duration>0&&d>s.duration){
				s.duration=d;
			}
		}
		if(s.duration==0||s.duration==Animation.MAXTIME||s.repeatCount<0){
			s.T=Animation.MAXTIME;
		}
		else{
			s.T=s.duration*(s.repeatCount+1);
		}
	}

	/**
	 * Brings node s and its children to time: starts it at startTime, applies its animations and
	 * synced values, lights the grid for a laser node, and ends it after T. False once it is over.
	 */
	static boolean update(SomeWithAnimation s,int time){
		if(s.lifeState==LS_OVER){
			return false;
		}
		int t=time-s.startTime;
		if(t<0){
			return true;
		}
		if(t>=s.T){
			s.lifeState=LS_OVER;
			s.over();
			return false;
		}
		if(s.lifeState==LS_NOSTART){
			s.lifeState=LS_RUNNING;
			s.Init();
			if(s.mLight!=null){
				s.genSavePos(time, null);
			}
		}
		if(s.duration>0){
			s.run(time);
		}
		else{
			s.ast=s.startTime;
		}
		if(s.isSynP!=null&&s instanceof Sprite){
			Sprite p=Sprite.mSpriteSynArray[((Sprite) s).id];
			p.syn(time);
			s.synP(p);
		}
		ArrayList<SomeWithAnimation> l=s.getMatterL();
		for(int i=0;l!=null&&i<l.size();i++){
			SomeWithAnimation c=l.get(i);
			int st=s.ast+c.StartOffset;
			if(c.startTime!=st){
				c.startTime=st;
				c.lifeState=LS_NOSTART;
			}
			update(c, time);
		}
		// A laser lights the cells under it, or along its path since the last frame for a line.
		if(s.mLight!=null&&eLight!=null&&eLight[s.mLight.pID]!=null){
			AngleVector p=s.getPos();
			s.triggerLight(s.mLight.isLine?s.savePos:p, p);
			s.savePos.set(p);
		}
		return true;
	}
}
