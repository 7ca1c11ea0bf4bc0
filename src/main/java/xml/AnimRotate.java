/*
 * Sets the node's rotation to the angle frac() gives between from and to, so moveType 1 swings
 * back.
 */
package xml;

public class AnimRotate extends Animation {
	float from,to;//角度
	public AnimRotate(){
		type="rotate";
	}
	public void set(float from,float to,int ms){
		this.from=from;
		this.to=to;
		duration=ms;
	}
	public float getRotate(){
		return from+(to-from)*frac();
	}
	void changeSWA(SomeWithAnimation s){
		s.mRotation=getRotate();
	}
}
