/*
 * Builds a note record from SAX attributes matched by exact local name; unknown names are skipped,
 * and absent ones keep their defaults, which are 0 or null except for the three link indices.
 */
package com.mg.fingerktv_edit;

import org.xml.sax.Attributes;

public final class NoteData {
	byte tlID;
	byte trackID;
	int MediaTime; 
	int endMediaTime;
	byte other; //记录 是点 还是线 x0线 1点	
	byte type; //画面特效
	int zhenLength;
	int endZhenLength;
	int[] hdPorts; //关联头
	byte effID;
	byte endEffID;
	int clickEffID;
	/**
	 * -1 marks a link index that the attributes did not give.
	 */
	int headIndex=-1;
	int endIndex=-1;
	int synIndex=-1;	
	byte accID;
	byte pID;
	byte dir;
	public NoteData()
	{
	}
	/**
	 * offset shifts only mt and emt, so mt 1200 with offset 300 gives 1500; cEffID is stored one
	 * lower, so 1 becomes 0, while an absent cEffID stays 0.
	 */
	public NoteData(Attributes data,int offset)
	{
		int k;
		for (int i = 0; i < data.getLength(); i++){
			String tempS=data.getLocalName(i);
			// A repeated name overwrites the earlier value; byte fields throw
			// NumberFormatException for values outside -128 to 127.
			if(tempS.equals("tlID"))
				this.tlID=Byte.parseByte(data.getValue(i));
			else if(tempS.equals("tID"))
				this.trackID=Byte.parseByte(data.getValue(i));				
			else if(tempS.equals("mt"))
				this.MediaTime=Integer.parseInt(data.getValue(i))+offset;
			else if(tempS.equals("emt"))
				this.endMediaTime=Integer.parseInt(data.getValue(i))+offset;
			else if(tempS.equals("other"))
				this.other=Byte.parseByte(data.getValue(i));
			else if(tempS.equals("type"))
				this.type=Byte.parseByte(data.getValue(i));	
			else if(tempS.equals("effID"))
				this.effID=Byte.parseByte(data.getValue(i));	
			else if(tempS.equals("hdPorts"))
			{
				// A list such as 3,7 gives {3, 7}; each piece must parse as an int or the
				// constructor throws.
				String []tempSs=data.getValue(i).split(",");
				hdPorts=new int[tempSs.length];
				for(k=0;k<hdPorts.length;k++)
					hdPorts[k]=Integer.parseInt(tempSs[k]);
			}
			else if(tempS.equals("eeffID"))
				this.endEffID=Byte.parseByte(data.getValue(i));	
			else if(tempS.equals("cEffID"))
				this.clickEffID=Integer.parseInt(data.getValue(i))-1;
			else if(tempS.equals("zhen"))
				zhenLength=Integer.parseInt(data.getValue(i));	
			else if(tempS.equals("eZhen"))
				endZhenLength=Integer.parseInt(data.getValue(i));
			else if(tempS.equals("hLink"))
				this.headIndex=Integer.parseInt(data.getValue(i));
			else if(tempS.equals("eLink"))
				this.endIndex=Integer.parseInt(data.getValue(i));
			else if(tempS.equals("sLink"))
				this.synIndex=Integer.parseInt(data.getValue(i));
			else if(tempS.equals("accID"))
				accID=Byte.parseByte(data.getValue(i));
			else if(tempS.equals("pID"))
				pID=Byte.parseByte(data.getValue(i));
			else if(tempS.equals("dir"))
				dir=Byte.parseByte(data.getValue(i));
		}
	}
}
