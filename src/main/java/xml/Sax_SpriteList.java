/*
 * Builds the sprite array from a sprite list. Parsing only stores each sprite element's
 * attributes; getSprites, called after the parse, loads each image, cuts frames of the given size
 * and puts the sprite at its id.
 */
package xml;

import android.graphics.Bitmap;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.menu.BitmapLoad;
import com.menu.SongMessage;
import com.mg.fingerktv_edit.CYActivity;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Format: <sprite id="slot" src="image.png" w="frame width" h="frame height" [px py]/> per sprite,
 * under any root; src is relative to the list's folder, px,py the pivot (default the centre). Slots
 * not listed stay null.
 */
public class Sax_SpriteList extends DefaultHandler {
	private CYActivity mActivity;
	private String dir;
	/**
	 * Chooses the loader in getSprites: 1 reads from assets, any other value from the SD card.
	 */
	private byte from;//1: assets 其他: 文件
	private ArrayList<Attributes> list=new ArrayList<Attributes>();

	public Sax_SpriteList(CYActivity a,String dir,byte from){
		mActivity=a;
		this.dir=dir;
		this.from=from;
	}
	public Sax_SpriteList(CYActivity a,SongMessage sm){
		this(a, sm.themeDataPath, sm.themeDataFrom);
	}
	public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException{
		if(qName.equals("sprite")){
			// Copied because a SAX parser may reuse its Attributes object once the callback
			// returns.
			list.add(new AttributesImpl(attributes));
		}
	}
	public AngleAbstractSprite[] getSprites(){
		// The array is sized to the largest id plus one, so ids 0 and 3 give length 4 with slots 1
		// and 2 null, and a repeated id keeps the later entry.
		int n=0;
		for(int i=0;i<list.size();i++){
			n=Math.max(n, Integer.parseInt(list.get(i).getValue("id"))+1);
		}
		AngleAbstractSprite[] sprites=new AngleAbstractSprite[n];
		for(int i=0;i<list.size();i++){
			Attributes a=list.get(i);
			String path=dir+"/"+a.getValue("src");
			Bitmap b=from==1?BitmapLoad.createFromAssets(path):BitmapLoad.createFromSDCard(path);
			AngleSpriteLayout l=new AngleSpriteLayout(mActivity.mGLSurfaceView, b,
					Integer.parseInt(a.getValue("w")), Integer.parseInt(a.getValue("h")));
			// Only px is checked, so a pivot needs py as well.
			if(a.getValue("px")!=null)
				l.mPivot[0].set(Float.parseFloat(a.getValue("px")), Float.parseFloat(a.getValue("py")));
			sprites[Integer.parseInt(a.getValue("id"))]=new AngleSprite(l);
		}
		return sprites;
	}
}
