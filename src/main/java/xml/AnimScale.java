/*
 * Interpolates x and y scale by one shared frac(), so both axes finish together.
 */
package xml;

import com.angle.AngleVector;

public class AnimScale extends Animation {
	float fromX,toX,fromY,toY;
	public AnimScale(){
		type="scale";
	}
	public void set(float fromX,float toX,float fromY,float toY,int ms){
		this.fromX=fromX;
		this.toX=toX;
		this.fromY=fromY;
		this.toY=toY;
		duration=ms;
	}
	/**
	 * Fills out in place, so changeSWA needs no new vector.
	 */
	public void getScale(AngleVector out){
		float f=frac();
		out.set(fromX+(toX-fromX)*f, fromY+(toY-fromY)*f);
	}
	void changeSWA(SomeWithAnimation s){
		getScale(s.mScale);
	}
}
