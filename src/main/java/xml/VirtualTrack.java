package xml;

import com.angle.AngleVector;

/**
 * The path of notes along a track, from its start point to its end point (glPoints). knots are
 * pairs {progress, share of the way}; (0,0) and (1,1) are implied at the ends and the way between
 * is straight, so {0.5,0.3} makes a note cover 30% of the way in the first half of its time.
 */
public class VirtualTrack {
	public static AngleVector[][] glPoints=new AngleVector[2][];//[0]起点 [1]终点
	float[] knots;

	VirtualTrack(float[] knots){
		this.knots=knots;
	}
	// Past the ends the first or last piece goes on straight, unless b is false: then progress is
	// held to 0..1.
	public void genVirtualSEP(VTParam p,AngleVector out,boolean b){
		float x=p.progress;
		if(!b){
			x=x<0?0:x>1?1:x;
		}
		float px=0,pf=0,f=0;
		for(int i=0;i<=knots.length;i+=2){
			float nx=i<knots.length?knots[i]:1;
			float nf=i<knots.length?knots[i+1]:1;
			if(x<=nx||i==knots.length){
				f=nx==px?nf:pf+(nf-pf)*(x-px)/(nx-px);
				break;
			}
			px=nx;
			pf=nf;
		}
		AngleVector s=glPoints[0][p.trackID];
		AngleVector e=glPoints[1][p.trackID];
		out.set(s.mX+(e.mX-s.mX)*f, s.mY+(e.mY-s.mY)*f);
	}
}
