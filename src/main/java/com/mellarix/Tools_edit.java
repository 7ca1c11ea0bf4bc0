/*
 * Static helpers for the editor: bounded random numbers, a string-array lookup, URL-encoding a
 * path's last segment, recursive deletion, merging key/value pairs into a flat XML file, and
 * sorting notes by time. The class also holds screen and option constants and mutable statics such
 * as SCALE, SW and SH.
 */
package com.mellarix;

import com.mg.fingerktv_edit.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Tools_edit {
	
	public static float SCALE;
	public static final float PI = 3.1415925f;
	public static final int VPW = 320, VPH = 512, FROM_SDorSERVER = 0,
			FROM_ASSETS = 1, FROM_SD_EDIT = 2, FROM_SD_DOWNLOAD = 3;
	public static int SW;
	public static int SH;
	public final static int MAXTIME = 2146483647;
	public final static int[] themeImageIDs = { R.drawable.theme1,
			R.drawable.theme2, R.drawable.theme3 };
	public static final int FROM_SERVER = 4;
	public static final int FROM_SD = 5;
	public static final String TAG_PN = "PN";
	public static final String TAG_ZHEN = "zhen";
	public static final String TAG_LEVEL = "Level";
	public static final String TAG_PREVIEWAUTO = "preview_auto";
	public static final String TAG_PREVIEWTIME = "preview_time";			
	public static final String COLON = ":";
	public static final String COLON_ZERO = COLON + "0";
	public static final String PATHROOT = "/.MG_CY/";
	public static final String ZERO_F = "0.0";
	public static final String ZERO = "0";
	public static final String XML = ".xml";
	public static final String SONGXML = "song" + XML;
	public static final String EDIT_WAV = "edit.w";

	public static final int POSTYPE_DING = 0, POSTYPE_RANDOM = 1;
	public static final int STARTTYPE_TIME = 0, STARTTYPE_HD = 1,
			STARTTYPE_BEAT = 2;
	public static final int RANGE_POINT = 0, RANGE_RECT = 1;

	/**
	 * Integer arithmetic: 20*5 is 100, divided by 4 gives 25.
	 */
	static int GameSpeed = 20 * 5 / 4;

	public static final int TOOXOY = 0, TOSCREEN = 1;

	static int randomInt;
	static Random ran1 = new Random();

	private Tools_edit() {
	}

	/**
	 * For n = da - xiao + 1, nextInt() % n lies in -(n-1)..n-1; flipping the sign of a negative
	 * remainder maps it into 0..n-1, so the result covers xiao..da inclusive. Example: xiao 3, da
	 * 5 gives n 3, remainders -2..2, results 3..5.
	 */
	public static final int GetRandom(int xiao, int da) {
		randomInt = ran1.nextInt() % (da - xiao + 1);
		return randomInt >= 0 ? randomInt + xiao : -randomInt + xiao;
	}

	/**
	 * Same scheme with the bounds scaled to ten-thousandths: 0.5..1.5 gives n 10001 and results
	 * from 0.5 to 1.5 in 0.0001 steps.
	 */
	public static final float GetRandom(float xiao, float da) {
		randomInt = ran1.nextInt() % ((int) (da * 10000) - (int) (xiao * 10000) + 1);
		return randomInt >= 0 ? randomInt / 10000f + xiao : -randomInt / 10000f + xiao;
	}

	/**
	 * Linear scan with equals; an empty array returns false.
	 */
	public static boolean isContain(String[] scr, String d) {
		for (int l = 0; l < scr.length; l++) {
			if (scr[l].equals(d)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Only the text after the last slash is encoded; with no slash, index is -1 and the whole
	 * string is encoded. URLEncoder writes spaces as '+' and a real '+' as %2B, so the replace
	 * turns only spaces into %20: 'a/b c.mp3' becomes 'a/b%20c.mp3'.
	 */
	public static String getURLEncoder(String url){
		if(url!=null){
			int index = url.lastIndexOf(SLASH);
			String fileName=url.substring(index+1);
			String pathName=url.substring(0, index+1);
			try {
				fileName=URLEncoder.encode(fileName,"utf-8");
			} catch (UnsupportedEncodingException e) {			
				e.printStackTrace();
			}
			url=pathName.concat(fileName);
			url = url.replace("+", "%20");
		}
		return url;
	}
	/**
	 * Depth-first: the contents go before the directory itself, since File.delete removes a
	 * directory only when it is empty.
	 */
	public static void deleterDir(File file) {
		File[] f = file.listFiles();
		for (int i = 0; i < f.length; i++) {
			if (f[i].isDirectory()) {
				deleterDir(f[i]);
			} else {
				f[i].delete();
			}
		}
		file.delete();
	}

	/**
	 * Empties the directory the same way as deleterDir but leaves the directory itself in place.
	 */
	public static void deleterAllFile(File file) {
		File[] f = file.listFiles();
		for (int i = 0; i < f.length; i++) {
			if (f[i].isDirectory()) {
				deleterDir(f[i]);
			} else {
				f[i].delete();
			}
		}
	}

	static final String SLASH = "/";

	/**
	 * Each key sets the text of the first root child with that name, or is appended as a new
	 * child; a missing file starts from a new 'root' element. The whole document is then rewritten
	 * in UTF-8, and errors are printed, not thrown.
	 */
	public static void UpdateXml(HashMap<String, String> hm, File smFile) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dombuilder = factory.newDocumentBuilder();
			Document doc;
			Element root;
			if (!smFile.exists()) {
				doc = dombuilder.newDocument();
				root = doc.createElement("root");
				doc.appendChild(root);
			} else {
				doc = dombuilder.parse(smFile);
				root = doc.getDocumentElement();
			}
			NodeList books = root.getChildNodes();
			if (books != null) {
				boolean you;
				Node book;
				String key, value;
				Iterator<Map.Entry<String, String>> tempIter = hm.entrySet()
						.iterator();
				Map.Entry<String, String> tempEntry;
				while (tempIter.hasNext()) {
					tempEntry = tempIter.next();
					key = tempEntry.getKey();
					value = tempEntry.getValue();
					you = false;
					for (int i = 0; i < books.getLength(); i++) {
						book = books.item(i);
						if (book.getNodeName().equals(key)) {
							book.setTextContent(value);
							you = true;
							break;
						}
					}
					if (!you) {
						Element Ename = doc.createElement(key);
						Ename.setTextContent(value);
						root.appendChild(Ename);
					}
				}
				// The caller's map is emptied once its entries are merged.
				hm.clear();
			}

			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = null;
			try {
				transformer = tFactory.newTransformer();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			DOMSource source = new DOMSource(doc);
			// Opening the stream truncates the file, so the document is built fully in memory
			// before this point.
			FileOutputStream fos = new FileOutputStream(smFile);
			StreamResult result = new StreamResult(fos);
			try {
				transformer.transform(source, result);
			} catch (TransformerException e) {
				e.printStackTrace();
			}
			fos.flush();
			fos.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bubble sort, ascending by MediaTime, in place; only a strictly greater time causes a swap,
	 * so notes with equal times keep their relative order.
	 */
	public static void smallToBig(ArrayList<Note_edit> noteV) {
		Note_edit t, temp1, temp2;
		for (int i = 0; i < noteV.size(); i++) {
			for (int j = 0; j < noteV.size() - i - 1; j++) {
				temp1 = noteV.get(j);
				temp2 = noteV.get(j + 1);
				if (temp1.MediaTime > temp2.MediaTime) {
					t = temp1;
					noteV.set(j, temp2);
					noteV.set(j + 1, t);
				}
			}
		}
	}
}
