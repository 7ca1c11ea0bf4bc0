/*
 * Moves a node between two points by frac(). changeSWA overwrites the node's mPosition with the
 * result rather than adding to it.
 */
package xml;

import com.angle.AngleVector;

public class AnimTrans extends Animation {
	float fromX,toX,fromY,toY;
	private AngleVector trans=new AngleVector();
	public AnimTrans(){
		type="move";
	}
	public void set(int fromX,int toX,int fromY,int toY,int ms){
		this.fromX=fromX;
		this.toX=toX;
		this.fromY=fromY;
		this.toY=toY;
		duration=ms;
	}
	// The returned vector is reused by the next call.
	public AngleVector getTrans(){
		float f=frac();
		trans.set(fromX+(toX-fromX)*f, fromY+(toY-fromY)*f);
		return trans;
	}
	void changeSWA(SomeWithAnimation s){
		s.mPosition.set(getTrans());
	}
	/**
	 * clone() alone would share trans with the copy, so each copy gets its own reused vector.
	 */
	Animation Copy(){
		AnimTrans a=(AnimTrans) super.Copy();
		a.trans=new AngleVector();
		return a;
	}
}
