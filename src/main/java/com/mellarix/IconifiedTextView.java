/*
 * Builds one horizontal row with an icon on the left and a vertical text column on the right. The
 * column holds a single-line title and, in the size layout, a smaller size line beneath it. The
 * constructor picks the layout from the IconifiedText's type, and setType tears the column down
 * and rebuilds it. The row's child order, with the icon at index 0 and the column at index 1, must
 * stay fixed for that rebuild to work. setText, setIcon and setSize only change the content of
 * views that already exist.
 */
package com.mellarix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// type <= 1 shows icon + text, type 2 shows icon + text + size line

public class IconifiedTextView extends LinearLayout {
    private TextView mText = null;
    private ImageView mIcon = null;
    private TextView mSize = null;
    private LinearLayout mLayout_Text = null;
    /**
     * The constructor treats any value above 1 as the size layout, while setType adds the size
     * line only for exactly 2.
     */
    int type;

    public IconifiedTextView(Context context, IconifiedText aIconifiedText) {
        super(context);

        type = aIconifiedText.type;
        this.setOrientation(HORIZONTAL);	//left (Icon)| (Right)-> text 

        mIcon = new ImageView(context);
        mIcon.setImageDrawable(aIconifiedText.getIcon());
        mIcon.setPadding(8, 12, 6, 12);
        addView(mIcon, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mLayout_Text = new LinearLayout(context);
        mLayout_Text.setOrientation(VERTICAL);
        mText = new TextView(context);
        mText.setText(aIconifiedText.getText());
        mText.setTextSize(26);
        mText.setSingleLine(true);
        mText.setFadingEdgeLength(20);
        mText.setHorizontalFadingEdgeEnabled(true);
        // mSize is always created, even when it is not shown, so a later setType(2) has a view to
        // attach.
        mSize = new TextView(context);
        mSize.setTextSize(14);

        // The text-only column fills the parent's height, while the two-line column wraps its
        // content so both lines fit.
        if (type <= 1) {
            mText.setPadding(8, 6, 6, 10);
            mLayout_Text.addView(mText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            addView(mLayout_Text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        }
        else {
            // The size text is set only on this path, so a row built with type 1 and switched by
            // setType(2) shows an empty size line until setSize is called.
            mSize.setText(aIconifiedText.getSize());
            mLayout_Text.addView(mText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            mLayout_Text.addView(mSize, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            addView(mLayout_Text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setText(String words) {
        mText.setText(words);
    }

    public void setIcon(Drawable bullet) {
        mIcon.setImageDrawable(bullet);
    }
    
    public void setType(int tp) {
        type = tp;
        if (type == 2){
            // Clearing the column detaches mText and mSize so they can be re-added without already
            // having a parent. removeViewAt(1) then drops the column from the row, assuming the
            // icon sits at index 0, and addView puts it back at index 1 with new params.
            mLayout_Text.removeAllViews();
            removeViewAt(1);
            // The size layout uses zero padding, while the text-only layout restores (8, 6, 6,
            // 10), matching the constructor.
            mText.setPadding(0, 0, 0, 0);
            mLayout_Text.addView(mText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            mLayout_Text.addView(mSize, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            addView(mLayout_Text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        else {
            mLayout_Text.removeAllViews();
            removeViewAt(1);
            mText.setPadding(8, 6, 6, 10);
            mLayout_Text.addView(mText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            addView(mLayout_Text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        }
    }
    
    public void setSize(String s) {
        mSize.setText(s);
    }
}
