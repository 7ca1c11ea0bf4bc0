/*
 * Holds one note's timing, track, effect, link, direction and plane values, parsed from the
 * attributes of a SAX element. The attribute constructor walks each attribute, matches its local
 * name, and parses the value into the matching field. Names it does not know are ignored.
 * Attributes that are absent keep their defaults: 0, null for hdPorts, or -1 for the link indices.
 * A non-numeric value makes parseInt or parseByte throw NumberFormatException.
 */
package com.mellarix;

import org.xml.sax.Attributes;

public class NoteData_edit{
	public byte dir, planeID;
	public int MediaTime,   endMediaTime;  //start time
	public int zhenTime, endZhenTime;
	public int trackID, type, tlID, other, effID, clickEffID, endEffID, accID;
	/**
	 * A value of -1 marks a missing link when the hLink, eLink or sLink attribute is absent.
	 */
	public int headIndex = -1, endIndex = -1, synIndex = -1;
	public String hdPorts;
	/**
	 * Leaves every field at its default for the caller to fill.
	 */
	public NoteData_edit(){}
	public NoteData_edit(Attributes att){
		for(int i = 0; i < att.getLength(); i++){
			if(att.getLocalName(i).equals("tlID")){
				tlID = Integer.parseInt(att.getValue(i));
			}else if (att.getLocalName(i).equals("tID")){
				// The modulo folds the track into 0..3, so "6" gives 2; a negative value stays
				// negative in Java, so "-1" gives -1.
				trackID = Integer.parseInt(att.getValue(i)) % 4;
			} else if (att.getLocalName(i).equals("mt")){
				MediaTime = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("emt")){
				endMediaTime = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("other")) {
				other = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("type")) {
				type = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("effID")) { // starting effect
				effID = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("hdPorts")) { // head ports of interconnection
				hdPorts = att.getValue(i);
			} else if (att.getLocalName(i).equals("eeffID")) { // ending effect
				endEffID = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("cEffID")) { // click effect
				clickEffID = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("accID")) { // accuracy
				accID = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("zhen")) { // AirSymbol Offset
				zhenTime = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("eZhen")) { // end AirSymbol Offset
				endZhenTime = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("hLink")) { // head Link Reference
				headIndex = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("eLink")) { // end Link connecting
				endIndex = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("sLink")) { // synchronized Link connecting
				synIndex = Integer.parseInt(att.getValue(i));
			} else if (att.getLocalName(i).equals("dir")) {
				// Byte.parseByte rejects values outside -128..127. Raw codes 3, 7 and 9 are
				// remapped to 2, 3 and 4, and other codes keep their parsed value, so raw 2 and
				// raw 3 both end up as 2.
				dir = Byte.parseByte(att.getValue(i));//0 is right, 1 is up, 2 is left,3 is #, 4 is null
				if(dir == 3) { dir = 2; } // flicker left
				else if(dir == 7) { dir = 3; } // Sharp
				else if(dir == 9) { dir = 4; } // Null
			} else if (att.getLocalName(i).equals("pID")) {
				planeID = Byte.parseByte(att.getValue(i));
			}
		}
	}
}
