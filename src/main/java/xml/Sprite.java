package xml;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * A leaf node that draws one sprite of the sprite list. mSpriteSynArray holds one Sprite per
 * sprite slot that runs on the clock from 0 (its animations come from <syn> elements); nodes with
 * a synP attribute copy the listed values from the one of their slot.
 */
public class Sprite extends SomeWithAnimation {
	public static Sprite[] mSpriteSynArray;
	AngleAbstractSprite mSprite;
	int id;
	private int synTime=-1;

	public Sprite(){
	}
	// The game restarts at time 0: the synced animation starts over.
	public void restart(){
		lifeState=LS_NOSTART;
		synTime=-1;
	}
	// Runs the synced animation once per frame.
	void syn(int time){
		if(time==synTime||duration==0){
			return;
		}
		synTime=time;
		if(lifeState==LS_NOSTART){
			lifeState=LS_RUNNING;
			startTime=0;
			Init();
		}
		run(time);
	}
	SomeWithAnimation copySelf(){
		Sprite s=new Sprite();
		copy(s);
		s.duration=duration;
		s.T=T;
		s.mSprite=mSprite;
		s.id=id;
		return s;
	}
	public void draw(GL10 gl){
		if(lifeState!=LS_RUNNING){
			return;
		}
		if(mSprite.roFrame!=curFrame){
			mSprite.setFrame(curFrame);
		}
		mSprite.mPosition.set(getPos());
		mSprite.mScale.set(getScale());
		mSprite.mAlpha=getAlpha();
		if(mSprite instanceof AngleSprite){
			// The sprite is shared, so its tint goes back to white after drawing.
			AngleSprite as=(AngleSprite) mSprite;
			float[] c=getColor();
			as.mRed=c[0];as.mGreen=c[1];as.mBlue=c[2];
			as.draw(gl);
			as.mRed=as.mGreen=as.mBlue=1;
		}
		else{
			mSprite.draw(gl);
		}
	}
	// A leaf holds nothing that has to end with it.
	void over(){
	}
}
