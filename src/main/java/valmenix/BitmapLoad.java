/*
 * Decodes bitmaps from a file path, a raw resource or an asset, all in ARGB_8888. All three
 * loaders share one static BitmapFactory.Options object and set its preferred config before each
 * decode, so any other field set on it carries over to every later call.
 */
package valmenix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取图片工具类
 * 
 * 功能：多次读取图片时共用同一个Option。
 * 
 */
public class BitmapLoad
{
	
	// BitmapFactory.Options,作为工具的公用，不设置inSampleSize
	private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
	
	// 本地的SDcard加载图片
	public static Bitmap createFromSDCard(String path)
	{
		Bitmap bitmap = null;
		File file = new File(path);
		// A missing file returns null before any decode is tried, and decodeFile itself returns
		// null for data it cannot decode.
		if (!file.exists())
		{
			return bitmap;
		}
		sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = BitmapFactory.decodeFile(path, sBitmapOptions);
		return bitmap;
	}
	
	// 本地raw加载PNG格式图片。
	public static Bitmap loadPNG(Context _context, int ID)
	{
		Bitmap tmpBatmap;
		InputStream is = _context.getResources().openRawResource(ID);
		sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		tmpBatmap = BitmapFactory.decodeStream(is, null, sBitmapOptions);
		// The stream is closed only after decoding. A failure to close is just logged, and the
		// bitmap is still returned.
		try
		{
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return tmpBatmap;
	}
	
	// 本地asset加载PNG图片
	public static Bitmap loadPNG(Context _context, String name)
	{
		Bitmap tmpBatmap = null;
		try
		{
			// If the asset cannot be opened or closed, the IOException is logged and the bitmap
			// decoded so far is returned, which is null when opening failed.
			InputStream is = _context.getAssets().open(name);
			sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			tmpBatmap = BitmapFactory.decodeStream(is, null, sBitmapOptions);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return tmpBatmap;
	}
}
