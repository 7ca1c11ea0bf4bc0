package xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Format: that of Sax_Array, plus <file path="bg.xml" parseWay="1"/> entries, listed in order
 * under "files"; "vTrack" is a float-array with one <item> of knots per virtual track.
 */
public class Sax_Info extends Sax_Array {
	private ArrayList<FileNode> files=new ArrayList<FileNode>();

	public Object getData(String name){
		return name.equals("files")?files:super.getData(name);
	}
	public VirtualTrack[] getVT(String name){
		Object o=super.getData(name);
		if(o==null){
			return null;
		}
		float[][] rows=o instanceof float[]?new float[][]{(float[]) o}:(float[][]) o;
		VirtualTrack[] vt=new VirtualTrack[rows.length];
		for(int i=0;i<vt.length;i++){
			vt[i]=new VirtualTrack(rows[i]);
		}
		return vt;
	}
	public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException{
		super.startElement(uri, localName, qName, attributes);
		if(qName.equals("file")){
			files.add(new FileNode(attributes.getValue("path"), Integer.parseInt(attributes.getValue("parseWay"))));
		}
	}
}
