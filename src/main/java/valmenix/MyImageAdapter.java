/*
 * Adapts an array of drawable ids into rows that each show one image as a background, reusing
 * recycled rows. getItem yields null and the item id is the position.
 */
package valmenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mg.fingerktv_edit.R;

public class MyImageAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	
	private int[] imageIDs;
	
	public MyImageAdapter(Context context, int[] ids)
	{
		mInflater = LayoutInflater.from(context);
		imageIDs = ids;
	}
	
	@Override
	public int getCount()
	{
		return imageIDs.length;
	}
	
	@Override
	public Object getItem(int arg0)
	{
		return null;
	}
	
	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ViewGroup tView = convertView == null ? (ViewGroup) mInflater.inflate(R.layout.simple_spinner_item, parent,
		        false) : (ViewGroup) convertView;
		// The inflated layout's first child must be an ImageView, or this cast fails.
		ImageView tImageV = (ImageView) tView.getChildAt(0);
		tImageV.setBackgroundResource(imageIDs[pos]);
		
		return tView;
	}
	
	public int[] getImageIDs()
	{
		return imageIDs;
	}
	
}
