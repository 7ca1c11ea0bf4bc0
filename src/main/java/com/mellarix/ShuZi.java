/*
 * Draws a count of seconds as a zero-padded mm:ss clock from digit bitmaps, with bmp[10] as the
 * separator and every glyph as wide as bmp[0].
 */
package com.mellarix;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ShuZi {
	int miao,fen;
	Bitmap bmp[];
	int w;
	public ShuZi(Bitmap[] b){
		bmp=b;
		w=b[0].getWidth();
	}
	public void Paint(Canvas canvas,int MediaTime,int x,float y){
		// Example: 125 gives fen 2 and miao 5, drawn as 0, 2, separator, 0, 5 at x through x+4w.
		fen=MediaTime/60;
		miao=MediaTime%60;
		if(fen<10){
			canvas.drawBitmap(bmp[0], x, y, null);
			canvas.drawBitmap(bmp[fen], x+w, y, null);
		}else{
			canvas.drawBitmap(bmp[fen/10], x, y, null);
			canvas.drawBitmap(bmp[fen%10], x+w, y, null);
		}
		canvas.drawBitmap(bmp[10], x+w+w, y, null);
		if(miao<10){
			canvas.drawBitmap(bmp[0], x+w*3, y, null);
			canvas.drawBitmap(bmp[miao], x+w*4, y, null);
		}else{
			canvas.drawBitmap(bmp[miao/10], x+w*3, y, null);
			canvas.drawBitmap(bmp[miao%10], x+w*4, y, null);
		}
	}
}
