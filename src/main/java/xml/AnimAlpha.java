package xml;

public class AnimAlpha extends Animation {
	float from,to;
	public AnimAlpha(){
		type="alpha";
	}
	public void set(float from,float to,int ms){
		this.from=from;
		this.to=to;
		duration=ms;
	}
	public float getCurAlpha(){
		return from+(to-from)*frac();
	}
	// Scales the node's own alpha (the alpha attribute, or the brightness given to Trigger).
	void changeSWA(SomeWithAnimation s){
		s.mAlpha=s.mTempAlpha_*getCurAlpha();
	}
}
