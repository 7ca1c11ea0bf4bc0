/*
 * Draws an integer's digits as bitmaps from bmp, centred on x, each digit as wide as bmp[0].
 */
package com.mellarix;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Number_edit {
	int zhi,WeiShu,posX;
	int num[];
Bitmap bmp[];
int w;
	public Number_edit(Bitmap b[]){
		bmp=b;
		num=new int[10];
		w=bmp[0].getWidth();
	}
	
	public void setNum(int z){
		zhi=z;
		if(z<0){
			z=-z;
		}
		WeiShu=0;
		while(z!=0){
			num[WeiShu]=z%10;
			z/=10;
			WeiShu++;
		}
	}
	
	public void Draw(Canvas c,int n,int x,int y){
		setNum(n);
		// With three digits of width 10 at x=100, the first digit lands at 85.
		posX=x-WeiShu*w/2-w;
		for(int i=WeiShu-1;i>=0;i--){
			posX+=w;
			c.drawBitmap(bmp[num[i]], posX, y, null);
		}
	}
}
