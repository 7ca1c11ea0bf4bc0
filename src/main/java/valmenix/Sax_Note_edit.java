/*
 * Extends the array parser so that each Note element's attributes also become a NoteData_edit,
 * kept in document order in noteDataV. Arrays and s_ texts are still collected as before. The
 * parent's handling runs first in both start and end callbacks, so the shared text and dimension
 * state is updated before any note logic. Constants here that start with s_ match element names
 * whose text the parent stores under that name for getData.
 */
package valmenix;

import com.mellarix.NoteData_edit;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 音符配置文件解析 编辑版
 * 
 */

public class Sax_Note_edit extends Sax_Array_edit
{
	public static final String SONGTIME = "s_time", ZHENTIME = "zhen", SONGPATH = "s_path", LANGUAGE = "s_lang",
	        MUSICTYPE = "s_type", HLINK = "hLink", ELINK = "eLink", SLINK = "sLink", MT = "mt", EMT = "emt", THEME = "s_theme",
	        HDPORTS = "hdPorts", SONGER = "s_songer", PNAME = "s_pname", ONAME = "s_oname", DOWNTIME = "s_downTime";
	
	public static final String NOTE = "Note", PLANEID = "pID", TLID = "tlID", TRACKID = "tID", TYPE = "type", ACCID = "accID",
	        EFFID = "effID", CEFFID = "cEffID", ENDEFFID = "eeffID", ENDZHENTIME = "eZhen", OTHER = "other", DIR = "dir";
	
	public final static int IN_GAME = 0, IN_EDIT = 1;
	
	ArrayList<NoteData_edit> noteDataV;
	
	int in;
	
	public Sax_Note_edit(int i)
	{
		super();
		
		in = i;
		
		noteDataV = new ArrayList<NoteData_edit>();
	}
	
	public ArrayList<NoteData_edit> getNoteDataV()
	{
		return noteDataV;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		
		if (qName.equals(NOTE))
		{
			// Only the start tag's attributes are passed to the note; text inside the Note element
			// is not given to it.
			noteDataV.add(new NoteData_edit(attributes));
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
	{
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if (qName.equals(NOTE))// 音符
		{
			
		}
	}
}
