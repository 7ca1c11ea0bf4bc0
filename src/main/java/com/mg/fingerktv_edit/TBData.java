/*
 * Builds per-track effect and spacing tables from a parsed multi-effect source, reading each key
 * once in the constructor and widening shorthand forms. Effect groups become [track][2] arrays. A
 * single shared entry is assigned by reference to every track, and a single-variant entry fills
 * both slots. Spacing and width tables become two-row arrays, and each _acc table falls back to
 * its plain counterpart when its own key is absent. dirE, tailSpacing, linkDW and trackHDID stay
 * null when their keys are missing.
 */
package com.mg.fingerktv_edit;

import xml.Effect;
import xml.Sax_MultiEffect;

public final class TBData
{
	//编辑效果
	Effect[][][] noteE;
	Effect[][][] tailE;
	Effect[][][] linkE;
	Effect[][][] dirE;

	//尾花
	float[][] tailSpacing; //尾花间隔
	float[][] tailSpacing_acc; //尾花间隔
	
	//连接带
	int[] linkSpaceing;
	int[] linkSpaceing_acc;
	int[][] linkDW;
	int[][] linkDW_acc;
	
	int[] trackHDID;//轨道花
	int[][] trackHDPorts;

	private static final String NOTE_ = "note_";
	private static final String TAIL = "tail";
	private static final String LINK = "link";
	private static final String TS = "ts";
	private static final String TS_ = "ts_";
	private static final String LS = "ls";
	private static final String LS_ = "ls_";
	private static final String LDW = "ldw";
	private static final String LDW_ = "ldw_";
	private static final String THD = "tHD";
	private static final String THD_PROTS = "tHD_ports";
	
	public TBData(Sax_MultiEffect es,byte trackMax)
	{
		//音符编辑效果
		Effect[][][] tempE = (Effect[][][])es.getEffect(NOTE_);
		// trackMax is a byte used directly as an array size, so a negative value throws.
		noteE = new Effect[trackMax][2][];
		// A one-row source applies to every track; otherwise tempE must hold at least trackMax
		// rows, indexed by track. Example: a single row {a} gives every track {a, a}, and a single
		// row {a, b} gives every track {a, b}.
		if (tempE.length == 1)
		{
			if (tempE[0].length == 1)
			{
				for (int i = 0; i < noteE.length; i++)
				{
					noteE[i][0] = tempE[0][0];
					noteE[i][1] = tempE[0][0];
				}
			}
			else
			{
				for (int i = 0; i < noteE.length; i++)
				{
					noteE[i][0] = tempE[0][0];
					noteE[i][1] = tempE[0][1];
				}
			}
		}
		else
		{
			for (int i = 0; i < noteE.length; i++)
			{
				if (tempE[i].length == 1)
				{
					noteE[i][0] = tempE[i][0];
					noteE[i][1] = tempE[i][0];
				}
				else
				{
					noteE[i][0] = tempE[i][0];
					noteE[i][1] = tempE[i][1];
				}
			}
		}

		//尾花
		tempE = (Effect[][][])es.getEffect(TAIL);
		tailE = new Effect[trackMax][2][];
		if (tempE.length == 1)
		{
			if (tempE[0].length == 1)
			{
				for (int i = 0; i < tailE.length; i++)
				{
					tailE[i][0] = tempE[0][0];
					tailE[i][1] = tempE[0][0];
				}
			}
			else
			{
				for (int i = 0; i < tailE.length; i++)
				{
					tailE[i][0] = tempE[0][0];
					tailE[i][1] = tempE[0][1];
				}
			}
		}
		else
		{
			for (int i = 0; i < tailE.length; i++)
			{
				if (tempE[i].length == 1)
				{
					tailE[i][0] = tempE[i][0];
					tailE[i][1] = tempE[i][0];
				}
				else
				{
					tailE[i][0] = tempE[i][0];
					tailE[i][1] = tempE[i][1];
				}
			}
		}
		
		//连接带
		tempE = (Effect[][][])es.getEffect(LINK);
		linkE = new Effect[trackMax][2][];
		if (tempE.length == 1)
		{
			if (tempE[0].length == 1)
			{
				for (int i = 0; i < linkE.length; i++)
				{
					linkE[i][0] = tempE[0][0];
					linkE[i][1] = tempE[0][0];
				}
			}
			else
			{
				for (int i = 0; i < linkE.length; i++)
				{
					linkE[i][0] = tempE[0][0];
					linkE[i][1] = tempE[0][1];
				}
			}
		}
		else
		{
			for (int i = 0; i < linkE.length; i++)
			{
				if (tempE[i].length == 1)
				{
					linkE[i][0] = tempE[i][0];
					linkE[i][1] = tempE[i][0];
				}
				else
				{
					linkE[i][0] = tempE[i][0];
					linkE[i][1] = tempE[i][1];
				}
			}
		}
		
		//方向花
		tempE = (Effect[][][])es.getEffect("dir");
		// Direction effects are optional: without the key, dirE remains null.
		if (tempE != null)
		{
			dirE = new Effect[trackMax][2][];
			if (tempE.length == 1)
			{
				if (tempE[0].length == 1)
				{
					for (int i = 0; i < dirE.length; i++)
					{
						dirE[i][0] = tempE[0][0];
						dirE[i][1] = tempE[0][0];
					}
				}
				else
				{
					for (int i = 0; i < dirE.length; i++)
					{
						dirE[i][0] = tempE[0][0];
						dirE[i][1] = tempE[0][1];
					}
				}
			}
			else
			{
				for (int i = 0; i < dirE.length; i++)
				{
					if (tempE[i].length == 1)
					{
						dirE[i][0] = tempE[i][0];
						dirE[i][1] = tempE[i][0];
					}
					else
					{
						dirE[i][0] = tempE[i][0];
						dirE[i][1] = tempE[i][1];
					}
				}
			}
		}

		//尾花间隔
		float[][] tf = (float[][])es.getData(TS);
		if (tf != null)
		{
			if (tf.length == 1)
			{
				// A single row is reused for both rows, so both entries are the same array and a
				// write through one shows in the other.
				tailSpacing = new float[][]{tf[0],tf[0]};
			}
			else
			{
				tailSpacing = tf;
			}
		}
		//尾花间隔
		tf = (float[][])es.getData(TS_);
		if (tf != null)
		{
			if (tf.length == 1)
			{
				tailSpacing_acc = new float[][]{tf[0],tf[0]};
			}
			else
			{
				tailSpacing_acc = tf;
			}
		}
		// This can still be null when neither spacing key is present.
		if(tailSpacing_acc==null)tailSpacing_acc=tailSpacing;
		
		
		linkSpaceing = (int[])es.getData(LS);
		// The default when absent is {16,30}. When LS_ is also absent, linkSpaceing_acc below
		// shares this same array.
		if(linkSpaceing==null)linkSpaceing = new int[]{16,30};
		
		linkSpaceing_acc = (int[])es.getData(LS_);
		if(linkSpaceing_acc==null)linkSpaceing_acc = linkSpaceing;
		
		int[][] liD = (int[][])es.getData(LDW);
		if (liD != null)
		{
			if (liD.length == 1)
			{
				linkDW = new int[][]{liD[0],liD[0]};
			}
			else
			{
				linkDW = liD;
			}
		}
		liD = (int[][])es.getData(LDW_);
		if (liD != null)
		{
			if (liD.length == 1)
			{
				linkDW_acc = new int[][]{liD[0],liD[0]};
			}
			else
			{
				linkDW_acc = liD;
			}
		}
		// This can still be null when neither width key is present.
		if(linkDW_acc==null)linkDW_acc=linkDW;
		
		//轨道花
		trackHDID = (int[])es.getData(THD);
		trackHDPorts = (int[][])es.getData(THD_PROTS);
		// Ports are defaulted only when track IDs exist, and the default gives trackMax null rows.
		if (trackHDID != null && (trackHDPorts == null))trackHDPorts = new int[trackMax][];
	}
		
	
}
