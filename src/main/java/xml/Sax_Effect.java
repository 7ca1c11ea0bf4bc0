/*
 * startElement builds a node for each effect, group, sprite or syn element and loads its
 * attributes. It then adds the node under the one on top of the nodes stack and pushes it; any
 * other element is parsed by anim and added to that top node. endElement pops the node and passes
 * it to SpriteGroup.finish. On closing an effect, it groups the effect's triggered animations and
 * stores the effect by name. hdId and hdCount carry over between effects in one handler, and the
 * last value given wins.
 */
package xml;

import com.angle.AngleAbstractSprite;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Format: <effect [name] [hdId] [hdCount] [time="ms,ms"]> is the root group; inside it
 * <group> and <sprite id="slot"> nodes nest, each taking the node attributes of
 * SomeWithAnimation.loadAtt; a node's animations are its <alpha|move|scale|rotate|frame v="…"
 * duration="ms" [repeat] [moveType] [startOffset] [triggerID] [triggerType]/> children, v being
 * the values of the class's set (frame: ms,frame pairs); <syn id="slot"> gives its animations to
 * Sprite.mSpriteSynArray[slot].
 */
public class Sax_Effect extends DefaultHandler {
	AngleAbstractSprite[] sprites;
	private HashMap<String,Effect> effects=new HashMap<String,Effect>();
	Effect last;//最近解析完的效果
	private String name;
	private ArrayList<SomeWithAnimation> nodes=new ArrayList<SomeWithAnimation>();
	/**
	 * hdCount stays 1 when no effect gives it.
	 */
	private int hdID,hdCount=1;

	public Sax_Effect(AngleAbstractSprite[] mSpriteArray){
		sprites=mSpriteArray;
	}
	public Object getEffect(String name){
		return effects.get(name);
	}
	public int getHDID(){
		return hdID;
	}
	public int getHDCount(){
		return hdCount;
	}
	// The pool id and count, and the time list (null: pooled).
	int[] root(Attributes a){
		String v=a.getValue("hdId");
		if(v!=null){
			hdID=Integer.parseInt(v);
		}
		v=a.getValue("hdCount");
		if(v!=null){
			hdCount=Integer.parseInt(v);
		}
		return ints(a.getValue("time"));
	}
	/**
	 * "0,500" gives {0,500}; a missing attribute gives null, and an empty or non-numeric item
	 * throws NumberFormatException.
	 */
	static int[] ints(String v){
		if(v==null){
			return null;
		}
		String[] s=v.split(",");
		int[] r=new int[s.length];
		for(int i=0;i<r.length;i++){
			r[i]=Integer.parseInt(s[i]);
		}
		return r;
	}

	public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException{
		SomeWithAnimation n;
		if(qName.equals("effect")){
			last=new Effect();
			last.time=root(attributes);
			name=attributes.getValue("name");
			n=last.mSG=new SpriteGroup();
		}
		else if(qName.equals("group")){
			n=new SpriteGroup();
		}
		else if(qName.equals("sprite")){
			Sprite s=new Sprite();
			s.id=Integer.parseInt(attributes.getValue("id"));
			s.mSprite=sprites[s.id];
			n=s;
		}
		else if(qName.equals("syn")){
			// A syn reuses the node in Sprite's static array and is pushed so its animations
			// attach there, but it joins no group.
			n=Sprite.mSpriteSynArray[Integer.parseInt(attributes.getValue("id"))];
		}
		else{
			// Unknown element names give null and are ignored.
			Animation a=anim(qName, attributes);
			if(a!=null){
				nodes.get(nodes.size()-1).addAnim(a);
			}
			return;
		}
		n.loadAtt(attributes, null);
		if(!nodes.isEmpty()&&!qName.equals("syn")){
			((SpriteGroup) nodes.get(nodes.size()-1)).add(n);
		}
		nodes.add(n);
	}
	public void endElement(String uri,String localName,String qName) throws SAXException{
		if(qName.equals("effect")||qName.equals("group")||qName.equals("sprite")||qName.equals("syn")){
			SpriteGroup.finish(nodes.remove(nodes.size()-1));
		}
		if(qName.equals("effect")){
			// Runs once the whole tree is closed, so every triggered animation in it is grouped; a
			// repeated name replaces the earlier effect.
			last.genTriggers();
			effects.put(name, last);
		}
	}

	private static Animation anim(String q,Attributes at){
		String[] v=at.getValue("v")==null?null:at.getValue("v").split(",");
		String d=at.getValue("duration");
		// A missing duration is 0, which frac shows as the end value at once; frame ignores it and
		// sums its key times.
		int ms=d==null?0:Integer.parseInt(d);
		Animation a;
		if(q.equals("alpha")){
			AnimAlpha x=new AnimAlpha();
			x.set(Float.parseFloat(v[0]), Float.parseFloat(v[1]), ms);
			a=x;
		}
		else if(q.equals("move")){
			AnimTrans x=new AnimTrans();
			x.set(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), ms);
			a=x;
		}
		else if(q.equals("scale")){
			AnimScale x=new AnimScale();
			x.set(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3]), ms);
			a=x;
		}
		else if(q.equals("rotate")){
			AnimRotate x=new AnimRotate();
			x.set(Float.parseFloat(v[0]), Float.parseFloat(v[1]), ms);
			a=x;
		}
		else if(q.equals("frame")){
			// "600,3,600,2" gives {{600,3},{600,2}}; an odd trailing value is dropped.
			int[][] keys=new int[v.length/2][];
			for(int i=0;i<keys.length;i++){
				keys[i]=new int[]{Integer.parseInt(v[i*2]), Integer.parseInt(v[i*2+1])};
			}
			AnimFrame x=new AnimFrame();
			x.set(keys);
			a=x;
		}
		else{
			return null;
		}
		int[] o=ints(at.getValue("repeat"));
		a.repeatCount=o==null?0:o[0];
		o=ints(at.getValue("moveType"));
		a.moveType=o==null?0:o[0];
		o=ints(at.getValue("startOffset"));
		a.StartOffset=o==null?0:o[0];
		o=ints(at.getValue("triggerID"));
		a.triggerID=o==null?-1:o[0];
		o=ints(at.getValue("triggerType"));
		// Defaults to 1 for a triggered animation, else 0.
		a.triggerType=o!=null?o[0]:a.triggerID==-1?0:1;
		// Runs after repeatCount is set: repeat 2 with duration 500 gives T 1500, and repeat -1
		// gives MAXTIME.
		a.genT();
		if(a.triggerID!=-1){
			// A triggered animation waits for triggerAnim.
			a.startTime=Animation.MAXTIME;
		}
		return a;
	}
}
