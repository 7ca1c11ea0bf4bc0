/*
 * Holds one animated element's live state (position, scale, rotation, alpha, color, frame), fills
 * its starting values and random ranges from SAX attributes in loadAtt, and rolls them in Init.
 * Before run can be used, duration must be set, either by the "duration" attribute or by genT from
 * the untriggered animations. Each tick, run works out the start of the current cycle, restarts
 * cycle-bound animations from it, and lets each live Animation write into this object through
 * changeSWA. The get* methods combine values with the mContainer chain. triggerLight uses the
 * shared static tables, indexed by pID, to place light Effects on a grid of cells along a segment.
 */
package xml;

import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.Tools;
import com.mg.fingerktv_edit.gameCanvas;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public abstract class SomeWithAnimation {
	/**
	 * Light_p, eLight and lhParam are all indexed first by a light's pID; the first two then by
	 * grid row and column, so they must share the same row and column sizes.
	 */
	public static byte[][][] Light_p;
	public static Effect[][][] eLight;
	public static float[][] lhParam;
	public static final byte LS_NOSTART=1;
	public static final byte LS_RUNNING=2;
	public static final byte LS_OVER=3;
	private static final String LID="lId";
	private static final String LHWAY="lhWay";
	private static final String ISHOLD="hold";
	private static final String ISLINE="line";
	private static final String SYNP="synP";
	
	int ast;//计算过后的time
	int duration;//所有animation中duriation最长的那个
	int T;
	int curFrame;

	byte lhWay;
	Light mLight;

	/**
	 * When set, getPos, getScale, getAlpha, getColor and getRotation combine this object's own
	 * values with this container's combined values, recursively up the chain.
	 */
	SomeWithAnimation mContainer;	

	float[] mInitScale_;
	public float mRotation;
	public float mAlpha=1;
	public float mTempAlpha_=1;
	public byte lifeState=LS_NOSTART;

	AngleVector savePos;
	ArrayList<Animation> animL=new ArrayList<Animation>();
	public AngleVector mPosition=new AngleVector();
	public AngleVector mScale=new AngleVector(1,1);
	
	float[] mColor={1,1,1};
	
	
	
	abstract SomeWithAnimation copySelf();
	/**
	 * Subclasses call this from copySelf. Arrays and mInitScale are shared by reference, while
	 * animations are copied one by one and pointed at the new owner.
	 */
	void copy(SomeWithAnimation copy){
		//基本的复制
			copy.mInitScale=mInitScale;
			copy.mInitScale_=mInitScale_;
			copy.mInitColor=mInitColor;
			copy.mInitAlpha=mInitAlpha;
			copy.mTempAlpha_=mTempAlpha_;
			copy.mInitFrame=mInitFrame;
		
		//实时计算那些值，或者要通过计算才得出的
		//需要重新复制
			//animation
			if(animL!=null){
				copy.animL=new ArrayList<Animation>(animL.size());
				for(int i=0;i<animL.size();i++){
					Animation tempA=animL.get(i).Copy();
					copy.animL.add(tempA);
					tempA.mSWA=copy;
				}
			}
			
			//startOffset
			if(StartOffset_!=null){
				// A two-value start offset is rolled again for each copy, so copies made from one
				// template can start at different times.
				copy.StartOffset=Tools.GetRandom(StartOffset_[0], StartOffset_[1]);
			}
			else{
				copy.StartOffset=StartOffset;
			}
			
			
		
		
		copy.repeatCount=repeatCount;
		copy.initRotationRange=initRotationRange;
		copy.initPosRangeX=initPosRangeX;
		copy.initPosRangeY=initPosRangeY;
		copy.isDingDuration=isDingDuration;
		copy.isSynP=isSynP;
		copy.lhWay=lhWay;
		// The Light is shared with the copy, but the copy gets its own savePos so stored positions
		// do not overwrite each other.
		if(mLight!=null){
			copy.mLight=mLight;
			copy.savePos=new AngleVector();
		}
	}
	int StartOffset;
	private int[] StartOffset_;
	int[] initPosRangeX;
	int[] initPosRangeY;
	AngleVector mInitScale;
	int repeatCount;
	int[] initRotationRange;
	float[][] mInitColor;
	float[] mInitAlpha;
	int mInitFrame;
	byte[] isSynP;//"color","frame","move","scale","rotate","alpha"
	
	/**
	 * A single value gives a fixed start value, and a comma list gives choices or a range that
	 * Init rolls from. An unknown attribute name is ignored, and a malformed number throws from
	 * the parse call.
	 */
	void loadAtt(Attributes attributes,boolean[] isInit) {
		int alen=attributes.getLength();
		for(int i=0;i<alen;i++){
			String tempStr=attributes.getLocalName(i);
			if(tempStr.equals("repeat")){
			repeatCount=Integer.parseInt(attributes.getValue(i));
			}
			else if(tempStr.equals("offsetX")){
				String[] tempSs=attributes.getValue(i).split(",");
				initPosRangeX=new int[tempSs.length];
				for(int k=0;k<initPosRangeX.length;k++){
					initPosRangeX[k]=Integer.parseInt(tempSs[k]);
				}
			}
			else if(tempStr.equals("offsetY")){
				String[] tempSs=attributes.getValue(i).split(",");
				initPosRangeY=new int[tempSs.length];
				for(int k=0;k<initPosRangeY.length;k++){
					initPosRangeY[k]=Integer.parseInt(tempSs[k]);
				}
			}
			else if(tempStr.equals("scaleX")){
				if(mInitScale==null){
					mInitScale=new AngleVector(1,1);
				}
				mInitScale.mX=Float.parseFloat(attributes.getValue(i));
			}
			else if(tempStr.equals("scaleY")){
				if(mInitScale==null){
					mInitScale=new AngleVector(1,1);
				}
				mInitScale.mY=Float.parseFloat(attributes.getValue(i));
			}
			else if(tempStr.equals("scale")){
				// With one value, mInitScale is used. With several, they go to mInitScale_, but
				// Init only uses that list while mInitScale is null, so a "scaleX" or "scaleY"
				// attribute takes priority over it.
				String[] tempSs=attributes.getValue(i).split(",");
				int tSize=tempSs.length;
				if(tSize==1){
					float tScale=Float.parseFloat(tempSs[0]);
					mInitScale=new AngleVector(tScale,tScale);
				}
				else{
					mInitScale_=new float[tSize];
					for(int k=0;k<mInitScale_.length;k++){					
						mInitScale_[k]=Float.parseFloat(tempSs[k]);
					}
				}
			}
			else if(tempStr.equals("alpha")){
				String[] tempSs=attributes.getValue(i).split(",");
				int tSize=tempSs.length;
				if(tSize==1){
					mTempAlpha_=Float.parseFloat(tempSs[0]);
				}
				else{
					mInitAlpha=new float[tSize];
					
					for(int k=0;k<mInitAlpha.length;k++){					
						mInitAlpha[k]=Float.parseFloat(tempSs[k]);
					}
				}
				// isInit[0] tells the caller that an alpha attribute was present.
				if(isInit!=null){
					isInit[0]=true;
				}
			}
			else if(tempStr.equals("red")){
				if(mInitColor==null){
					mInitColor=new float[][]{{1,1,1}};		
				}
				mInitColor[0][0]=Float.parseFloat(attributes.getValue(i));
			}
			else if(tempStr.equals("green")){
				if(mInitColor==null){
					mInitColor=new float[][]{{1,1,1}};
				}
				mInitColor[0][1]=Float.parseFloat(attributes.getValue(i));
			}
			else if(tempStr.equals("blue")){
				if(mInitColor==null){
					mInitColor=new float[][]{{1,1,1}};
				}
				mInitColor[0][2]=Float.parseFloat(attributes.getValue(i));
			}
			else if(tempStr.equals("color")){
				// The array is replaced only when it is null or too short. If a longer color list
				// was loaded earlier, its extra rows remain as choices.
				String[] tempSs=attributes.getValue(i).split(",");
				if(mInitColor==null||mInitColor.length<tempSs.length){
					mInitColor=new float[tempSs.length][];
				}
				float[] tColor;
				int tColor_;
				for(int k=0;k<tempSs.length;k++){
					// Integer.decode accepts a "0x" or "#" prefix. For example, 0xFF8000 gives red
					// 255/255=1.0, green 0x80=128, so 128/255≈0.502, and blue 0.
					tColor_=Integer.decode(tempSs[k]).intValue();
					tColor=new float[3];
					tColor[0]=(tColor_>>16)/255f;  
					tColor[1]=((tColor_&0xff00)>>8)/255f;  
					tColor[2]=(tColor_&0xff)/255f; 
					mInitColor[k]=tColor;
				}
			}
			else if(tempStr.equals("rotation")){
				String[] tempSs=attributes.getValue(i).split(",");
				initRotationRange=new int[tempSs.length];
				for(int k=0;k<initRotationRange.length;k++){
					initRotationRange[k]=Integer.parseInt(tempSs[k]);
				}
			}
			else if(tempStr.equals("startOffset")){
				String[] tempSs=attributes.getValue(i).split(",");
				if(tempSs.length==1){
					StartOffset=Integer.parseInt(tempSs[0]);
				}
				else{
					StartOffset_=new int[2];
					StartOffset_[0]=Integer.parseInt(tempSs[0]);
					StartOffset_[1]=Integer.parseInt(tempSs[1]);
					StartOffset=Tools.GetRandom(StartOffset_[0], StartOffset_[1]);
				}
			}
			else if(tempStr.equals("duration")){
				isDingDuration=true;
				duration=Integer.parseInt(attributes.getValue(i));
			}
			else if(tempStr.equals(SYNP)){
				isSynP=new byte[6];
				String[] tempSs=attributes.getValue(i).split(",");
				String tempS;
				// The list is read as name,value pairs, so an odd count makes tempSs[k+1] throw.
				// Unknown names are skipped, and any kind not listed keeps 0, meaning it is not
				// synced.
				for(int k=0;k<tempSs.length;k+=2){
					tempS=tempSs[k];
					if(tempS.equals("color")){
						isSynP[0]=Byte.parseByte(tempSs[k+1]);
					}
					else if(tempS.equals("frame")){
						isSynP[1]=Byte.parseByte(tempSs[k+1]);
					}
					else if(tempS.equals("move")){
						isSynP[2]=Byte.parseByte(tempSs[k+1]);
					}
					else if(tempS.equals("scale")){
						isSynP[3]=Byte.parseByte(tempSs[k+1]);
					}
					else if(tempS.equals("rotate")){
						isSynP[4]=Byte.parseByte(tempSs[k+1]);
					}
					else if(tempS.equals("alpha")){
						isSynP[5]=Byte.parseByte(tempSs[k+1]);
					}
				}
			}
			
			//------------laser------
			else if(tempStr.equals(LHWAY)){
				lhWay=Byte.parseByte(attributes.getValue(i));
			}
			else if(tempStr.equals(LID)){
				mLight=new Light();
				savePos=new AngleVector();
				String[] tempSs=attributes.getValue(i).split(",");
				int tempI=Integer.parseInt(tempSs[0]);
				
				
				// The number packs three fields in decimal digits. For example, 12345 gives
				// lightID 45, pv 3 and pID 12.
				mLight.lightID=(byte)(tempI%100);
				mLight.pv=(byte)(tempI/100%10);
				mLight.pID=(byte)(tempI/1000);
				for(int k=1;k<tempSs.length;k++){
					if(tempSs[k].equals("alpha")){
						mLight.isNotFade=true;
					}
					else if(tempSs[k].equals("scale")){
						mLight.isScale=true;
					}
					else if(tempSs[k].equals(ISLINE)){
						mLight.isLine=true;
					}
					else if(tempSs[k].equals(ISHOLD)){
						mLight.isHold=true;
					}
				}
			}
		}
		

	}

	/**
	 * Each animation with a triggerID other than -1 is appended to Effect.tempALs[triggerID],
	 * going from the end of animL to its start. That array must be large enough for every id, and
	 * this method never clears the lists.
	 */
	void getTrigerALs(){
		ArrayList<Animation>[] al=Effect.tempALs;//在Effect.java里专门建了一个ArrayList[] tempALs
		Animation tempA;
		for(int i=animL.size()-1;i>=0;i--){
			tempA=animL.get(i);
			int tID=tempA.triggerID;
			if(tID!=-1){//按triggerID分组
				if(al[tID]==null){
					al[tID]=new ArrayList<Animation>();
				}
				al[tID].add(tempA);
			}
		}
	}
	
	void addAnim(Animation anim){
		animL.add(anim);
		anim.mSWA=this;
	}
	

	private AngleVector TV_Pos=new AngleVector();
	private AngleVector TV_Scale=new AngleVector();
	/**
	 * With a container, the result is the shared TV_Pos field, which the next call overwrites, so
	 * callers copy it if they keep it. For example, with container rotation 0, scale (2,1) and
	 * position (5,5), an mPosition of (10,0) becomes (20,0), then (25,5).
	 */
	AngleVector getPos(){
		AngleVector tPos;
		if(mContainer==null){
			tPos=mPosition;
		}
		else{
		
			
			float tRotation=mContainer.getRotation();
			if(tRotation==0){
				TV_Pos.mX=mPosition.mX;
				TV_Pos.mY=mPosition.mY;
			}
			else{
				// The rotation is in degrees and is converted to radians here.
				float tempAngle=3.1415925f*tRotation/180;
				TV_Pos.set(mPosition);
				TV_Pos.rotate(tempAngle);
			}
			
			AngleVector cScale=mContainer.getScale();
			float tempScale=cScale.mX;
			if(tempScale!=1){
				TV_Pos.mX*=tempScale;
			}
			tempScale=cScale.mY;
			if(tempScale!=1){
				TV_Pos.mY*=tempScale;
			}	
			// The container's position is added last, after rotation and scale, so its own scale
			// does not move it.
			TV_Pos.add(mContainer.getPos());
			tPos=TV_Pos;
		}
		
		return tPos;
	}
	/**
	 * Scales multiply down the chain. This returns the reused TV_Scale when a container exists,
	 * and mScale itself otherwise.
	 */
	AngleVector getScale(){
		AngleVector sV;
		if(mContainer==null){
			sV=mScale;
		}
		else{
			AngleVector tempAV=mContainer.getScale();
			TV_Scale.mX=mScale.mX*tempAV.mX;
			TV_Scale.mY=mScale.mY*tempAV.mY;
			sV=TV_Scale;
		}
		return sV;
	}
	
	/**
	 * Alpha multiplies down the chain, so for example 0.5 under a container at 0.5 gives 0.25.
	 */
	float getAlpha(){
		float returnAlpha;
		if(mContainer==null){
			returnAlpha=mAlpha;
		}
		else{
			returnAlpha=mAlpha*mContainer.getAlpha();
		}
		return returnAlpha;
		
	}
	private float[] returnColor={0,0,0};
	/**
	 * Each channel multiplies the container's channel into the reused returnColor array.
	 */
	float[] getColor(){
		float[] rColor;
		if(mContainer==null){
			rColor=mColor;
		}
		else{
			float[] tempFs=mContainer.getColor();
			returnColor[0]=mColor[0]*tempFs[0];
			returnColor[1]=mColor[1]*tempFs[1];
			returnColor[2]=mColor[2]*tempFs[2];
			rColor=returnColor;
		}
		return rColor;
	}
	/**
	 * Rotations add along the chain, unlike scale, alpha and color, which multiply.
	 */
	float getRotation(){
		float returnRotation;
		if(mContainer==null){
			returnRotation=mRotation;
		}
		else{
			returnRotation=mRotation+mContainer.getRotation();
		}
		return returnRotation;
	}
	int getFrame(){
		return curFrame;
	}
	/**
	 * Integer division finds the start of the current cycle. For example, with startTime 100,
	 * duration 500 and Time 1320, tempT is 1220 and ast is 1100. Once tempT reaches T, ast is one
	 * cycle earlier, at 600. A duration of 0 makes the division throw ArithmeticException.
	 */
	void run(int Time){
		int tempT=Time-startTime;
		if(tempT<T){
			ast=(tempT/duration)*duration+startTime;
		}
		else{
			ast=(tempT/duration)*duration-duration+startTime;
		}
		Animation tempA;
		for(int i=animL.size()-1;i>=0;i--){
			tempA=animL.get(i);
			int tempTT=tempA.triggerType;
			if(tempTT==0){//0: 按当前周期重设开始时间 2: 跳过
				tempA.startTime= tempA.StartOffset+ast;
			}
			else if(tempTT==1){
				
			}
			else if(tempTT==2){
				continue;
			}
			// Animations of trigger type 1 keep the startTime they already have and are only
			// checked for being alive.
			if(tempA.isAlive(Time)){
				tempA.changeSWA(this);
			}
		}
	
	}
	abstract public void draw(GL10 gl);
	boolean isDingDuration;
	int startTime;
	/**
	 * This runs only when no duration has been set. Duration becomes the largest T+StartOffset
	 * among animations with no triggerID. For example, (300,100) and (200,400) give 600. An
	 * animation at Animation.MAXTIME sets both duration and T to MAXTIME and ends the search.
	 */
	void genT(){
		if(duration==0){
			Animation tempA;
			for(int i=animL.size()-1;i>=0;i--){
				tempA=animL.get(i);
				if(tempA.triggerID==-1){
					if(tempA.T==Animation.MAXTIME){
						duration=T=Animation.MAXTIME;
						break;
					}
					else{
						if((tempA.T+tempA.StartOffset)>duration){
							duration=tempA.T+tempA.StartOffset;
						}
					}
				}
				
			
			}
	}
		
	}

	
	/**
	 * Each property with one value is set to it, and with two values it is rolled from
	 * Tools.GetRandom between them. Position defaults to 0, scale to 1, color to white and
	 * rotation to 0.
	 */
	void Init(){
		if(initPosRangeX!=null){
			if(initPosRangeX.length==1){
				mPosition.mX=initPosRangeX[0];
			}
			else{
				mPosition.mX=Tools.GetRandom(initPosRangeX[0], initPosRangeX[1]);
			}
			
		}
		else{
			mPosition.mX=0;
		}
		if(initPosRangeY!=null){
			if(initPosRangeY.length==1){
				mPosition.mY=initPosRangeY[0];
			}
			else{
				mPosition.mY=Tools.GetRandom(initPosRangeY[0], initPosRangeY[1]);
			}
			
		}
		else{
			mPosition.mY=0;
		}	
		if(mInitScale!=null){
			mScale.set(mInitScale);
		}
		else if(mInitScale_!=null){
			float tempScale=mInitScale_[Tools.GetRandom(0, mInitScale_.length-1)];
			mScale.mX=tempScale;mScale.mY=tempScale;
		}
		else{
			mScale.set(1, 1);
		}
		// An alpha rolled from the list is stored in mTempAlpha_, which is also what copy passes
		// on.
		if(mInitAlpha!=null){
			mTempAlpha_=mInitAlpha[Tools.GetRandom(0, mInitAlpha.length-1)];
		}
		mAlpha=mTempAlpha_;		
		
		if(mInitColor==null){
			
			mColor[0]=1;
			mColor[1]=1;
			mColor[2]=1;
		}
		else{
			float[] tColor;
			if(mInitColor.length==1){
				tColor=mInitColor[0];
			}
			else{
				tColor=mInitColor[Tools.GetRandom(0, mInitColor.length-1)];
			}
			for(int i=0;i<mColor.length;i++){
				mColor[i]=tColor[i];
			}
		}		
		if(initRotationRange!=null){
			if(initRotationRange.length==1){
				mRotation=initRotationRange[0];
			}
			else{
				mRotation=Tools.GetRandom(initRotationRange[0], initRotationRange[1]);
			}
		}
		else{
			mRotation=0;
		}	
		
		
	}
	ArrayList<SomeWithAnimation> getMatterL(){
		return null;
	}

	abstract void over();
	/**
	 * A value of 1 copies pSWA's combined value from its getter, while any other nonzero value
	 * copies pSWA's own field without its container.
	 */
	void synP(SomeWithAnimation pSWA){
		if(isSynP!=null){
			if(isSynP[0]!=0){//color
				
				float[] pColor;
				if(isSynP[0]==1){//containerSWA
					pColor=pSWA.getColor();
				}
				else{
					pColor=pSWA.mColor;
				}
				mColor[0]=pColor[0];
				mColor[1]=pColor[1];
				mColor[2]=pColor[2];
			}
			if(isSynP[1]!=0){
				curFrame=pSWA.curFrame;
			}
			if(isSynP[2]!=0){
				if(isSynP[2]==1){
					mPosition.set(pSWA.getPos());
				}
				else{
					mPosition.set(pSWA.mPosition);
				}
			}
			if(isSynP[3]!=0){
				if(isSynP[3]==1){
					mScale.set(pSWA.getScale());
				}
				else{
					mScale.set(pSWA.mScale);
				}
			}
			if(isSynP[4]!=0){
				if(isSynP[4]==1){
					mRotation=pSWA.getRotation();
				}
				else{
					mRotation=pSWA.mRotation;
				}
			}
			if(isSynP[5]!=0){
				if(isSynP[5]==1){
					mAlpha=pSWA.getAlpha();
				}
				else{
					mAlpha=pSWA.mAlpha;
				}
			}
		}
	}


	/**
	 * This does the same cycle work as run, but only lets move, rotate and scale animations apply,
	 * then stores the resulting position in savePos when a light is attached.
	 */
	void genSavePos(int Time,AngleVector oPos){
		int tempT=Time-startTime;
		if(tempT<T){
			ast=(tempT/duration)*duration+startTime;
		}
		else{
			ast=(tempT/duration)*duration-duration+startTime;
		}
		Animation tempA;
		for(int i=animL.size()-1;i>=0;i--){
			tempA=animL.get(i);
			int tempTT=tempA.triggerType;
			if(tempTT==0){
				tempA.startTime= tempA.StartOffset+ast;
			}
			else if(tempTT==1){
			}
			else if(tempTT==2){
				continue;
			}
			if(tempA.type=="move"||tempA.type=="rotate"||tempA.type=="scale"){
				if(tempA.isAlive(Time)){
					tempA.changeSWA(this);
				}
			}
			
			
		}
		if(mLight!=null){
			if(oPos==null){
				savePos.set( getPos() );
			}
			else{
				// With a container, getPos leaves the combined position in TV_Pos, which is then
				// shifted by oPos before being copied into savePos.
				getPos();
				TV_Pos.add(oPos);
				savePos.set( TV_Pos );
			}
		}
	}
	class Light{

		
		private byte lightID;
		private byte pv;
		byte pID;
		private boolean isScale;
		private boolean isNotFade;
		boolean isLine;
		private boolean isHold;
	}	
	/**
	 * The segment's bounding box is mapped to grid cells. Here lhParam holds the grid origin x,y,
	 * the cell width and height, and the radius. Each cell whose center lies within radius r of
	 * the segment is then lit.
	 */
	void triggerLight(AngleVector startP,AngleVector endP){//laser
		byte tpID=mLight.pID;
		Effect[][] tE=eLight[tpID];
		byte[][] tLP=Light_p[tpID];
		
		int halfW=Tools.VPW/2;
		float[] tLHParam=lhParam[tpID];
		float tw=tLHParam[2];
		float th=tLHParam[3];
		
		byte srow;byte scol;byte erow;byte ecol;
		float sx=startP.mX;
		float sy=startP.mY;
		float ex=endP.mX;
		float ey=endP.mY;


		
		// X is shifted by half the view width, and both are taken from the grid's origin, so
		// rows and columns count from it.
		ex+=halfW-tLHParam[0];sx+=halfW-tLHParam[0];
		// Only the y value is taken from the grid origin here, because x already had its shift
		// applied in the line above.
		ey-=tLHParam[1];sy-=tLHParam[1];
		
		// Start and end are ordered so that srow is at most erow and scol at most ecol, whichever
		// way the segment runs.
		if(ey>sy){
			srow=(byte) (sy/th);
			erow=(byte) (ey/th);
		}
		else{
			srow=(byte) (ey/th);
			erow=(byte) (sy/th);
		}
		if(ex>sx){
			scol=(byte) (sx/tw);
			ecol=(byte) (ex/tw);
		}
		else{
			scol=(byte) (ex/tw);
			ecol=(byte) (sx/tw);
		}
		
		
		int r;
		if(mLight.isScale){
			r=(int) (tLHParam[4]*getScale().mY);
		}
		else{
			r=(int) tLHParam[4];//tw th 最小方块的宽高
		}
		// This is the number of extra cells the radius reaches past the box. For example, r=30 and
		// tw=10 give (30-5)/10=2.5, which the cast cuts to 2.
		byte tt=(byte) ((r-tw/2)/tw );//圆的边框占的点个数
		
		
		// The widened range is clamped to the grid size taken from eLight.
		srow-=tt;
		if(srow<0)srow=0;
		scol-=tt;
		if(scol<0)scol=0;
		erow+=tt;
		int temp=tE.length-1;
		
		if(erow>temp)erow=(byte) temp;
		ecol+=tt;
		temp=tE[0].length-1;
		if(ecol>temp)ecol=(byte) temp;
		float pointX, pointY;
		

		
		float tempSO;
		float dis;
		Effect tempE;
		int tDis;
		byte i;byte k;
		for( i=srow;i<=erow;i++){
			pointY=(i+0.5f)*th+tLHParam[1];
			for( k=scol;k<=ecol;k++){

				//点半径
				pointX=(k+0.5f)*tw+tLHParam[0]-halfW;
				
				dis=Tools.PointToSegDist(pointX, pointY, startP, endP);
				if(dis<=r){


					if(mLight.isNotFade){
						tempSO=getAlpha();
					}
					else{
						// The intensity falls off with distance. For example, r=30 and dis=12 give
						// 0.6 of the alpha.
						tempSO=getAlpha()*(r-dis)/r;
					}
					
					// An empty cell gets a new Effect, and its pv is stored in Light_p so that
					// later lights can compare against it.
					if(tE[i][k]==null){
						tempE=gameCanvas.TriggerHD_Light(mLight.lightID, tempSO);
						
						tempE.row_l=i;
						tempE.col_l=k;
						tempE.LPID=tpID;
						
						tE[i][k]=tempE;
						tLP[i][k]=mLight.pv;
						
						tempE.mSG.mPosition.set(pointX, pointY);
					}
					else{
						// With an equal pv, the effect is triggered again unless the light is a
						// hold light. A higher pv replaces the old effect. A lower pv leaves the
						// cell as it is.
						tDis=mLight.pv-tLP[i][k];
						if(tDis==0){
							if(!mLight.isHold){
								tempE=tE[i][k];
								tempE.Trigger(AngleUI.curMediaTime, tempSO);
								tempE.mSG.mPosition.set(pointX, pointY);
							}
						}
						else if(tDis>0){
							// The replaced effect is hidden by setting its alpha to 0, its start
							// time far in the past and its LPID to -1.
							tempE=tE[i][k];
							tempE.LPID=-1;
							SpriteGroup tempSG=tempE.mSG;
							tempSG.startTime=-10000;
							tempSG.mAlpha=0;
							tempE=gameCanvas.TriggerHD_Light(mLight.lightID, tempSO);
							
							tempE.row_l=i;
							tempE.col_l=k;
							tempE.LPID=tpID;
							
							tE[i][k]=tempE;
							tLP[i][k]=mLight.pv;
							
							tempE.mSG.mPosition.set(pointX, pointY);
						}
						
					}
				
				}
			}
		}
	}
}
