/*
 * List entry holding a text, an icon, a size string and an int type. Sorting follows the static
 * compareType shared by all instances: 0 orders by text, any other value by type ascending.
 */
package com.mellarix;

import android.graphics.drawable.Drawable;

public class IconifiedText implements Comparable<IconifiedText> 
{
	private String mText = "";
	private Drawable mIcon = null;
	/**
	 * Starts true; the constructor never sets it.
	 */
	private boolean mSelectable = true;
	private String size = null;
	int type;
	static int compareType = 0;
	public IconifiedText(String text, Drawable bullet, String s ,int tp) 
	{
		type = tp;
		mIcon = bullet;
		mText = text;
	    size = s;
	}
	public boolean isSelectable() {
		return mSelectable;
	}
	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}
	public String getText() {
		return mText;
	}
	public void setText(String text) { 
		mText = text;
	}
	public void setIcon(Drawable icon) 
	{
		mIcon = icon;
	}
	public Drawable getIcon() 
	{
		return mIcon;
	}
	public String getSize()
	{
		return size;
	}
	@Override
	public int compareTo(IconifiedText another) {
	
	  	if(compareType ==0){
	  		// A null text on this side throws IllegalArgumentException instead of comparing.
	  		if (this.mText != null)
			  return this.mText.compareTo(another.getText()); 
	  		else 
	  			throw new IllegalArgumentException();
	  	}else{
	  		// For example, type 3 against 5 gives -1, and equal types give 0.
	  		return this.type>another.type?1:(this.type==another.type?0:-1);		
	  	}
		
	  }

}
