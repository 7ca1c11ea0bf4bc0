/*
 * Pairs a type byte with either an object payload or an integer ID; each constructor fills only
 * one of them, leaving the other null or 0.
 */
package com.mg.fingerktv_edit;

public final class DrawNode {
	public final static byte T_EFFECT=1;
	public final static byte T_LZ=2;
	public final static byte T_QIU=3;
	public final static byte T_HD=5;
	public byte type;
	public int ID; //效果的 TBasIndex
	public Object obj;
	public DrawNode(byte t,Object o)
	{
		type=t;
		obj=o;
	}
	
	public DrawNode(byte t,int id)
	{
		type=t;
		ID=id;
	}
}
