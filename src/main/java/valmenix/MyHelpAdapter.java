/*
 * Adapts a list of help rows, each showing an image, a caption and a button that opens a link. The
 * row count comes from the image id array, while captions and links come from the help and
 * help_urls string arrays at the same position. Both string arrays must therefore be at least as
 * long as the id array. One shared click listener reads each button's link from its tag.
 */
package valmenix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.fingerktv_edit.R;

public class MyHelpAdapter extends BaseAdapter
{
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private int[] imageIDs;
	
	private String[] mTexts, play_urls;
	
	private View.OnClickListener mOCL;
	
	public MyHelpAdapter(Context context, int[] ids)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		imageIDs = ids;
		mTexts = context.getResources().getStringArray(R.array.help);
		play_urls = context.getResources().getStringArray(R.array.help_urls);
		mOCL = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The tag holds the row's URL string set in getView, and ACTION_VIEW lets the
				// system choose what opens it.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg0.getTag().toString())));
			}
		};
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
		// The row layout must have an ImageView as its first child and, as its second, a group
		// holding a TextView and then a Button.
		ViewGroup tView = convertView == null ? (ViewGroup) mInflater.inflate(R.layout.list_item_help, parent, false)
		        : (ViewGroup) convertView;
		ImageView tImageV = (ImageView) tView.getChildAt(0);
		ViewGroup tChild1 = (ViewGroup) tView.getChildAt(1);
		TextView tTextV = (TextView) tChild1.getChildAt(0);
		final Button tBtn = (Button) tChild1.getChildAt(1);
		// Tag and listener are set on every bind, because a recycled row would otherwise keep the
		// previous row's link.
		tBtn.setTag(play_urls[pos]);
		tBtn.setOnClickListener(mOCL);
		tImageV.setBackgroundResource(imageIDs[pos]);
		tTextV.setText(mTexts[pos]);
		
		return tView;
	}
	
	public int[] getImageIDs()
	{
		return imageIDs;
	}
	
}
