package xml;

public class AnimFrame extends Animation {
	int[][] keys;//{ms, frame}
	public AnimFrame(){
		type="frame";
	}
	// Each row shows its frame for its ms: {{600,3},{600,2}} shows 3, then 2.
	public void set(int[][] keys){
		this.keys=keys;
		duration=0;
		for(int i=0;i<keys.length;i++){
			duration+=keys[i][0];
		}
	}
	public int getCurFrame(){
		int c=inCycle();
		for(int i=0;i<keys.length;i++){
			c-=keys[i][0];
			if(c<0){
				return keys[i][1];
			}
		}
		return keys[keys.length-1][1];
	}
	void changeSWA(SomeWithAnimation s){
		s.curFrame=getCurFrame();
	}
}
