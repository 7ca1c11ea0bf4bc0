/*
 * Reads the help pages through parseXML and shows page 0 each time the dialog opens, via
 * setAction. fore and next move one page within bounds. showPage swaps the text and hides
 * whichever button would leave the page range.
 */
package com.menu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The help dialog: one page of text at a time, with previous (ID 18), next (ID 17) and close
 * (ID 10) buttons. Its pages come from assets/menu/help.txt (UTF-8, one page per block of
 * lines, blocks separated by an empty line).
 */
class UIHelp extends MyDialog {
	
	static final String PATH = "menu/help.txt";
	ArrayList<String> pages = new ArrayList<String>();
	int curPage;
	/**
	 * Align 51 is 0x33, centred both ways; colour -1 is opaque white.
	 */
	MyFont pageFont = new MyFont(16,-1,false,51);
	UIButton btn_fore, btn_next, btn_close;
	
	public UIHelp(MenuUI ui) {
		super(ui);
		MyFont btn_Font = new MyFont(18,-1,false,51);
		btn_fore = new UIButton();
		btn_fore.setID(ID_HELP_FORE);
		btn_fore.setText(ui.mActivity, "<", 0, 1, btn_Font);
		addChild(btn_fore, -100, 74);
		btn_next = new UIButton();
		btn_next.setID(ID_HELP_NEXT);
		btn_next.setText(ui.mActivity, ">", 0, 1, btn_Font);
		addChild(btn_next, 100, 74);
		btn_close = new UIButton();
		btn_close.setID(ID_BACK);
		addChild(btn_close, 133, -79);
	}
	
	public void setSprite() {
		super.setSprite(mUI.mSpriteArray[19], 1000);
		btn_fore.setSprite(mUI.mSpriteArray[25], 5);
		btn_next.setSprite(mUI.mSpriteArray[25], 5);
		btn_close.setSprite(mUI.mSpriteArray[30], 20);
	}
	
	// 读入帮助页
	public void parseXML() {
		pages.clear();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					mUI.mActivity.getAssets().open(PATH), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// A whitespace-only line ends a page; since addPage skips an empty buffer, several
				// blank lines in a row make no empty pages.
				if (line.trim().length() == 0) {
					addPage(sb);
				}
				else {
					// Lines of one page are joined with newlines, with none before the first.
					sb.append(sb.length() == 0 ? "" : "\n").append(line);
				}
			}
			// The last page has no blank line after it, so it is flushed here.
			addPage(sb);
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	void addPage(StringBuilder sb) {
		if (sb.length() > 0) {
			pages.add(sb.toString());
			sb.setLength(0);
		}
	}
	
	// 换页：换掉页面文字，首末页隐藏对应按钮
	void showPage(int p) {
		releaseMessage();
		curPage = p;
		if (p < pages.size()) {
			setText(mUI.mActivity, pages.get(p), 0, -10, pageFont);
		}
		btn_fore.isVisable = p > 0;
		// With no pages, showPage(0) sets no text and hides both buttons.
		btn_next.isVisable = p < pages.size() - 1;
	}
	
	public void fore() {
		if (curPage > 0) {
			showPage(curPage - 1);
		}
	}
	
	public void next() {
		if (curPage < pages.size() - 1) {
			showPage(curPage + 1);
		}
	}
	
	// 每次打开从第一页开始（淡出后文字已释放）
	@Override
	public void setAction(int a_action,int a_time) {
		super.setAction(a_action, a_time);
		if (action == ACT_IN) {
			showPage(0);
		}
	}
	
	public void releaseHardwareBuffers(GL10 gl) {
		releaseText();
	}
}
