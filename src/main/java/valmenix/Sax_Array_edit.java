/*
 * SAX handler that turns int-array and float-array elements into Java arrays of one, two or three
 * dimensions. It stores them in one map read through getData, along with the text of any element
 * whose name starts with s_. The dimension is chosen while parsing: an array with no children is
 * one-dimensional, item children make it two-dimensional, and item1 children holding items make it
 * three-dimensional. Rows are collected in the list fields and copied into an array when the
 * enclosing element closes, and a br element joins the text before and after it with a newline.
 */
package valmenix;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 简单的二三纬的数组。
 * 
 * 
 * 特殊字符："\n"保持原样
 * 
 */
public class Sax_Array_edit extends DefaultHandler
{
	public static final String KEY_FA = "float-array", KEY_IA = "int-array";
	
	public static final String KEY_ITEM = "item", KEY_ITEM1 = "item1";
	
	public static final String KEY_NAME = "name";
	
	public static final String KEY_PREFIX = "s_", SPLIT = ",";
	
	public static final String _N = "\n";
	
	// 存放全部数据
	HashMap<String, Object> arrayHM;
	
	final byte AT_INT = 0, AT_FLOAT = 1;
	
	private byte arrageDimen, arrayType;
	
	private String arrageName;
	
	boolean isArray = false;
	
	/**
	 * chars holds the latest element text; beforeChars holds the text before a br until the next
	 * text arrives.
	 */
	String chars, beforeChars;
	
	/**
	 * Rows of the current two-dimensional array, or of the current item1 block; cleared after each
	 * copy into an array.
	 */
	private ArrayList<int[]> twoDataV;
	
	private ArrayList<int[][]> threeDataV;

	private ArrayList<float[]> twoDataFV;
	
	private ArrayList<float[][]> threeDataFV;
	
	public Sax_Array_edit()
	{
		arrayHM = new HashMap<String, Object>();
		
		twoDataV = new ArrayList<int[]>();
		
		threeDataV = new ArrayList<int[][]>();
		
		twoDataFV = new ArrayList<float[]>();
		
		threeDataFV = new ArrayList<float[][]>();
	}
	
	public Object getData(String name)
	{
		return arrayHM.get(name);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Each element's text starts empty, so one with no text does not take an earlier one's;
		// a br only splits the text around it.
		if (!qName.equals("br"))
		{
			chars = "";
		}
		if (qName.equals(KEY_IA))
		{
			isArray = true;
			
			arrayType = AT_INT;
			
			// The dimension resets for each array, and a later child may raise it.
			arrageDimen = 1;
			arrageName = attributes.getValue(KEY_NAME);
		}
		else if (qName.equals(KEY_FA))
		{
			isArray = true;
			
			arrayType = AT_FLOAT;
			
			arrageDimen = 1;
			arrageName = attributes.getValue(KEY_NAME);
		}
		else if (qName.equals(KEY_ITEM1))
		{
			if (isArray)
			{
				arrageDimen = 3;
			}
		}
		else if (qName.equals(KEY_ITEM))
		{
			// Once an item1 has been seen, the items inside it must not lower the dimension back
			// to 2.
			if (isArray && arrageDimen != 3)
			{
				arrageDimen = 2;
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
	{
		// For an s_a element holding x, then a br, then y, the br's end saves x, so this call
		// makes chars x, newline, y.
		if (beforeChars != null)
		{
			chars = beforeChars + _N + new String(ch, start, length);
			beforeChars = null;
		}
		else
		{
			chars = new String(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equals(KEY_IA))// 数组
		{
			isArray = false;
			if (arrageDimen == 1)
			{
				if (chars.length() != 0)
				{
					int[] oneData;
					// Text 1,2,3 splits into three parts and gives {1, 2, 3}. A part that is not
					// an integer makes Integer.valueOf throw NumberFormatException out of the
					// parse.
					String[] tempStrArr = chars.split(SPLIT);
					oneData = new int[tempStrArr.length];
					for (int i = 0; i < oneData.length; i++)
					{
						oneData[i] = Integer.valueOf(tempStrArr[i]);
					}
					arrayHM.put(arrageName, oneData);
				}
				else
				{
					arrayHM.put(arrageName, null);
				}
			}
			else if (arrageDimen == 2)
			{
				// Two items with texts 1,2 and 3 give int[][] {{1,2},{3}} under the array's name,
				// and the list is cleared for the next array.
				if (twoDataV.size() != 0)
				{
					int[][] tempArr = new int[twoDataV.size()][];
					for (int i = 0; i < tempArr.length; i++)
					{
						tempArr[i] = twoDataV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					twoDataV.clear();
				}
				else
				{
					arrayHM.put(arrageName, null);
				}
			}
			else if (arrageDimen == 3)
			{
				if (threeDataV.size() != 0)
				{
					int[][][] tempArr = new int[threeDataV.size()][][];
					
					for (int i = 0; i < tempArr.length; i++)
					{
						tempArr[i] = threeDataV.get(i);
					}
					
					arrayHM.put(arrageName, tempArr);
					threeDataV.clear();
				}
				else
				{
					arrayHM.put(arrageName, null);
				}
			}
		}
		else if (qName.equals(KEY_FA))// 数组
		{
			isArray = false;
			// The float branch mirrors the int one, parsing each part with Float.parseFloat.
			if (arrageDimen == 1)
			{
				if (chars.length() != 0)
				{
					float[] oneDataF;
					String[] tempStrArr = chars.split(SPLIT);
					oneDataF = new float[tempStrArr.length];
					for (int i = 0; i < oneDataF.length; i++)
					{
						oneDataF[i] = Float.parseFloat(tempStrArr[i]);
					}
					arrayHM.put(arrageName, oneDataF);
				}
				else
				{
					arrayHM.put(arrageName, null);
				}
			}
			else if (arrageDimen == 2)
			{
				if (twoDataFV.size() != 0)
				{
					float[][] tempArr = new float[twoDataFV.size()][];
					for (int i = 0; i < tempArr.length; i++)
					{
						tempArr[i] = twoDataFV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					twoDataFV.clear();
				}
				else
				{
					arrayHM.put(arrageName, null);
				}
			}
			else if (arrageDimen == 3)
			{
				if (threeDataFV.size() != 0)
				{
					float[][][] tempArr = new float[threeDataFV.size()][][];
					
					for (int i = 0; i < tempArr.length; i++)
					{
						tempArr[i] = threeDataFV.get(i);
					}
					
					arrayHM.put(arrageName, tempArr);
					threeDataFV.clear();
				}
				else
				{
					arrayHM.put(arrageName, null);
				}
			}
		}
		else if (qName.equals(KEY_ITEM1))// 三纬数组
		{
			if (isArray)
			{
				if (arrayType == AT_INT)
				{
					// Closes one block of the three-dimensional array: the items read since the
					// last item1 become one 2D slice.
					if (twoDataV.size() != 0)
					{
						int[][] tempArr = new int[twoDataV.size()][];
						
						for (int i = 0; i < tempArr.length; i++)
						{
							tempArr[i] = twoDataV.get(i);
						}
						
						threeDataV.add(tempArr);
						
						twoDataV.clear();
					}
					else
					{
						// An item1 with no items adds a null slice, so slice positions still match
						// item1 order.
						threeDataV.add(null);
					}
				}
				else if (arrayType == AT_FLOAT)
				{
					if (twoDataFV.size() != 0)
					{
						float[][] tempArr = new float[twoDataFV.size()][];
						
						for (int i = 0; i < tempArr.length; i++)
						{
							tempArr[i] = twoDataFV.get(i);
						}
						
						threeDataFV.add(tempArr);
						
						twoDataFV.clear();
					}
					else
					{
						threeDataFV.add(null);
					}
				}
			}
		}
		else if (qName.equals(KEY_ITEM))// 二纬数组
		{
			if (isArray)
			{
				if (arrayType == AT_INT)
				{
					if (chars.length() != 0)
					{
						int[] oneData;
						String[] tempStrArr = chars.split(SPLIT);
						
						oneData = new int[tempStrArr.length];
						for (int i = 0; i < oneData.length; i++)
						{
							oneData[i] = Integer.valueOf(tempStrArr[i]);
						}
						
						twoDataV.add(oneData);
					}
					else
					{
						// An empty item adds a null row rather than being skipped, so row indexes
						// match item order.
						twoDataV.add(null);
					}
				}
				else if (arrayType == AT_FLOAT)
				{
					if (chars.length() != 0)
					{
						float[] oneDataF;
						String[] tempStrArr = chars.split(SPLIT);
						
						oneDataF = new float[tempStrArr.length];
						for (int i = 0; i < oneDataF.length; i++)
						{
							oneDataF[i] = Float.parseFloat(tempStrArr[i]);
						}
						
						twoDataFV.add(oneDataF);
					}
					else
					{
						twoDataFV.add(null);
					}
				}
			}
		}
		else if (qName.startsWith(KEY_PREFIX))
		{
			// The text is stored as a String, possibly empty when the element had no text.
			arrayHM.put(qName, chars);
		}
		else if (qName.equals("br"))
		{
			// The text read so far is kept, so the following text is appended after a newline.
			beforeChars = chars;
		}
	}
}
