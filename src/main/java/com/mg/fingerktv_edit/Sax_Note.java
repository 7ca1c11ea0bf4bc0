/*
 * SAX handler that turns each Note element into a NoteData, in document order. Every one gets the
 * offset given at construction. The caller runs the parse and then reads the list through
 * getNoteDataV. Every other element only passes through to the Sax_Array handling.
 */
package com.mg.fingerktv_edit;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xml.Sax_Array;

/**
 * 解析Note元素，生成NoteData列表
 *
 */
public class Sax_Note extends Sax_Array
{
	final static String CEFFID = "cEffID";
	final static String ENDEFFID="eeffID";
	final static String TRACKID = "tID";
	final static String TYPE = "type";
	final static String EFFID = "effID";
	final static String DIR = "dir";
	final static String ZHENTIME = "zhen";
	final static String ENDZHENTIME="eZhen";
	final static String SPEED = "speed";
	final static String ACCID = "accID";

	final static String PID = "pID";
	final static String HDPORTS = "hdPorts";	
	final static String OTHER = "other";
	final static String MT = "mt";
	final static String EMT = "emt";
	final static String NOTE = "Note";
	final static String SLINK="sLink";
	final static String TLID="tlID";
	final static String HLINK="hLink";
	final static String ELINK="eLink";
	final static String ACC="acc";
	final static String ACC_="acc_";

	ArrayList<NoteData> noteDataV;
	/**
	 * The same offset is handed to every NoteData this parser creates.
	 */
	private int offset;//传给NoteData的偏移量

	public Sax_Note(int off)
	{
		offset=off;
		noteDataV = new ArrayList<NoteData>();
	}
	
	public ArrayList<NoteData> getNoteDataV()
	{
		return noteDataV;
	}

	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException
	{
		// The superclass sees every element first, before Note elements are picked out.
		super.startElement(uri, localName, qName, attributes);
		
		if (qName.equals(NOTE))
		{
			// All attributes of the element go to the NoteData constructor. Child elements add
			// nothing to it.
			noteDataV.add(new NoteData(attributes,offset));
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		super.endElement(uri, localName, qName);
	}
}
