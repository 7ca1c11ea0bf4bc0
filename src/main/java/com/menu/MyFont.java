package com.menu;

/**
 * How Tools.createText draws a text. align holds two nibbles: the low one is horizontal (1 left,
 * 2 right, 3 centre), the high one vertical (1 top, 2 bottom, 3 centre); it places the text
 * around the sprite's position.
 */
public class MyFont {
	public int size;
	public int color;
	public boolean bold;
	public int align;

	public MyFont(int size, int color, boolean bold, int align) {
		this.size = size;
		this.color = color;
		this.bold = bold;
		this.align = align;
	}
}
