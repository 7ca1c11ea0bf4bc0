package xml;

import com.angle.AngleAbstractSprite;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Format: <ps [hdId] [hdCount] [time="ms,ms"]> holds <port [rate="ms"] [count] [last="ms"]>
 * elements (indexed in order); a port holds an optional <effect> (its own, see Sax_Effect) and
 * one <lz speedX="v|min,max" speedY="…"> (units per second), the particle: an effect root.
 */
public class Sax_Lz extends Sax_Effect {
	private PS ps;
	private PS.Port port;
	private ArrayList<PS.Port> ports=new ArrayList<PS.Port>();

	public Sax_Lz(AngleAbstractSprite[] mSpriteArray){
		super(mSpriteArray);
	}
	public PS getPS(){
		return ps;
	}
	public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException{
		if(qName.equals("ps")){
			ps=new PS();
			ps.time=root(attributes);
		}
		else if(qName.equals("port")){
			port=new PS.Port();
			int[] v=ints(attributes.getValue("rate"));
			port.rate=v==null?0:v[0];
			v=ints(attributes.getValue("count"));
			port.count=v==null?1:v[0];
			v=ints(attributes.getValue("last"));
			port.last=v==null?0:v[0];
			ports.add(port);
		}
		else if(qName.equals("lz")){
			super.startElement(uri, localName, "effect", attributes);
			port.speedX=ints(attributes.getValue("speedX"));
			port.speedY=ints(attributes.getValue("speedY"));
		}
		else{
			super.startElement(uri, localName, qName, attributes);
		}
	}
	public void endElement(String uri,String localName,String qName) throws SAXException{
		if(qName.equals("lz")){
			super.endElement(uri, localName, "effect");
			port.lz=last;
		}
		else if(qName.equals("effect")){
			super.endElement(uri, localName, qName);
			port.mEffect=last;
			last.mSG.mContainer=ps.anchor;
		}
		else if(qName.equals("ps")){
			ps.mPorts=ports.toArray(new PS.Port[ports.size()]);
		}
		else{
			super.endElement(uri, localName, qName);
		}
	}
}
