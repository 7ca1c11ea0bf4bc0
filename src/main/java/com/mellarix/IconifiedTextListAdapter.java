package com.mellarix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mg.fingerktv_edit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the file browser. The list given to setListItems is kept, not copied, so refilling it and
 * notifying shows the new entries. The row whose text equals the ListView's tag is highlighted.
 */
public class IconifiedTextListAdapter extends BaseAdapter {
	private Context mContext;
	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();

	public IconifiedTextListAdapter(Context context) {
		mContext = context;
	}

	public void setListItems(List<IconifiedText> lit) {
		mItems = lit;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconifiedText item = mItems.get(position);
		IconifiedTextView tView;
		if (convertView == null) {
			tView = new IconifiedTextView(mContext, item);
		} else {
			tView = (IconifiedTextView) convertView;
			tView.setText(item.getText());
			tView.setIcon(item.getIcon());
			tView.setType(item.type);
			tView.setSize(item.getSize());
		}
		// 当前项高亮
		if (item.getText().equals(parent.getTag())) {
			tView.setBackgroundColor(mContext.getResources().getColor(R.color.hui));
		} else {
			tView.setBackgroundColor(mContext.getResources().getColor(R.color.none));
		}
		return tView;
	}
}
