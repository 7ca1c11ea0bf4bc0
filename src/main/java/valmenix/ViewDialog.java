/*
 * Dialog that shows an inflated or given view at a set size and gravity, and closes on a touch
 * outside it. A dialog made with the bottom no-back theme is marked by tag -100. The one-argument
 * setView then docks its content full-width at the bottom instead of the centre. When a CYActivity
 * is attached, key presses go to it instead of the dialog.
 */
package valmenix;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mg.fingerktv_edit.CYActivity;
import com.mg.fingerktv_edit.R;

public class ViewDialog extends Dialog {

	View mView;

	public int tag = 0;

	private CYActivity mCY;

	public ViewDialog(Context context, int theme) {
		super(context, theme);
		// The tag is set only here, so it reflects the theme passed at construction.
		if (theme == R.style.dialog_bottom_no_back) {
			tag = -100;
		}
	}

	public void setView(int id) {
		View tV = View.inflate(getContext(), id, null);
		if (tag == -100) {
			setView(tV, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		} else {
			setView(tV, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		}
	}

	public void setView(int id, int pw, int ph) {
		View tV = View.inflate(getContext(), id, null);
		setView(tV, pw, ph, Gravity.CENTER);
	}

	/**
	 * Reads the window attributes, changes width and height, then writes them back so the size
	 * applies to the content just set.
	 */
	public void setView(View view, int pw, int ph, int gravity) {
		mView = view;
		setContentView(mView);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = pw;
		lp.height = ph;
		w.setGravity(gravity);
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	public ViewGroup getView() {
		return (ViewGroup) mView;
	}

	/**
	 * Requires setView to have run first, with content that is a ViewGroup whose first child is a
	 * TextView.
	 */
	public TextView getMessageTextView() {
		return (TextView) ((ViewGroup) mView).getChildAt(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity's result is returned as the dialog's, so the activity decides whether the
		// key is consumed.
		return mCY == null ? super.onKeyDown(keyCode, event) : mCY
				.onKeyDown(keyCode, event);
	}

	public void setCY(CYActivity am) {
		mCY = am;
	}
}
