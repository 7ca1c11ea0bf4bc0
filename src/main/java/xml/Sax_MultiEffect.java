/*
 * Turns a parse into effect tables: every SAX event goes both to the inherited array parser and to
 * one shared effect parser, while nested lists build the Effect[][][] for each effect-array name.
 * The index is read only once the document ends.
 */
package xml;

import com.angle.AngleAbstractSprite;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Format: that of Sax_Array (its index in <s_index>n</s_index>, default 0), plus
 * <effect-array name="k"> holding <item1> (per track, or one shared) of <item> (slots) of
 * <effect> elements (see Sax_Effect); getEffect("k") gives them as Effect[][][].
 */
public class Sax_MultiEffect extends Sax_Array {
	public int index;
	private Sax_Effect eb;
	private HashMap<String,Effect[][][]> effects=new HashMap<String,Effect[][][]>();
	private String name;
	private ArrayList<Effect[][]> tracks;
	private ArrayList<Effect[]> slots;
	private ArrayList<Effect> items;

	/**
	 * All effects come from this one parser, whose last finished effect is picked up in
	 * endElement.
	 */
	public Sax_MultiEffect(AngleAbstractSprite[] mSpriteArray){
		eb=new Sax_Effect(mSpriteArray);
	}
	public Object getEffect(String name){
		return effects.get(name);
	}
	/**
	 * The tracks and slots guards mean item1 and item count only inside an open effect-array and
	 * item1.
	 */
	public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException{
		super.startElement(uri, localName, qName, attributes);
		eb.startElement(uri, localName, qName, attributes);
		if(qName.equals("effect-array")){
			name=attributes.getValue("name");
			tracks=new ArrayList<Effect[][]>();
		}
		else if(tracks!=null&&qName.equals("item1")){
			slots=new ArrayList<Effect[]>();
		}
		else if(slots!=null&&qName.equals("item")){
			items=new ArrayList<Effect>();
		}
	}
	/**
	 * The effect parser handles the event first, so eb.last is already the effect that just closed
	 * when it is added.
	 */
	public void endElement(String uri,String localName,String qName) throws SAXException{
		super.endElement(uri, localName, qName);
		eb.endElement(uri, localName, qName);
		if(items!=null&&qName.equals("effect")){
			items.add(eb.last);
		}
		else if(items!=null&&qName.equals("item")){
			slots.add(items.toArray(new Effect[items.size()]));
			items=null;
		}
		else if(slots!=null&&qName.equals("item1")){
			tracks.add(slots.toArray(new Effect[slots.size()][]));
			slots=null;
		}
		else if(tracks!=null&&qName.equals("effect-array")){
			// A repeated name replaces the earlier table.
			effects.put(name, tracks.toArray(new Effect[tracks.size()][][]));
			tracks=null;
		}
	}
	/**
	 * No s_index gives 0, and <s_index>2</s_index> gives 2.
	 */
	public void endDocument(){
		String s=(String) getData("s_index");
		index=s==null?0:Integer.parseInt(s);
	}
}
