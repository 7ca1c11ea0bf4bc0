/*
 * Holds settings given as strings or int arrays; each setter except setOP puts a fixed default in
 * place of null, while setOP on null leaves OP null, which getS in Note reads as having no such
 * point.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleVector;

class Info {
	int dType;
	int mType;
	AngleVector OP;
	int nearDis;
	int[] VP;
	int t0AnimType;
	boolean isDLTail;
	int clipY;
	
	void setOP(int[] ops)
	{
		if(ops!=null)
		{
			// ops needs at least three entries: OP comes from the first two and nearDis from the
			// third.
			OP=new AngleVector(ops[0],ops[1]);
			nearDis=ops[2];
		}
	}
	void setVP(int[] vps)
	{
		if(vps==null)
		{
			VP=new int[]{768, 480};
		}
		else
			this.VP=vps;
	}
	void setDT(String v)
	{
		if(v==null)
		{
			dType=0;
		}
		else
			dType=Integer.parseInt(v);
	}
	void setMT(String v)
	{
		if(v==null)
		{
			mType=0;
		}
		else
			mType=Integer.parseInt(v);
	}
	void set0A(String v)
	{
		if(v==null)
		{
			t0AnimType=0;
		}
		else
			t0AnimType=Integer.parseInt(v);
	}
	void setIsDLT(String v)
	{
		if(v==null)
		{
			isDLTail=false;
		}
		else
			isDLTail=Boolean.parseBoolean(v);
	}
	void setCY(String v)
	{
		if(v==null)
		{
			clipY=-1000;
		}
		else
			clipY=Integer.parseInt(v);
	}
}
