package com.mellarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.mg.fingerktv_edit.R;

import java.io.File;

/**
 * 编辑器首页：新建（从SD卡选MP3）或打开工程。
 * It sets the editor's screen statics and the card paths before any other editor screen runs.
 */
public class CY_EditActivity extends Activity {
	public static File sdPath;// SD卡根目录
	public static File savePath;// 工程目录，游戏预览也从这里读

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Tools_edit.SW = dm.widthPixels;
		Tools_edit.SH = dm.heightPixels;
		// The editor is laid out for a VPW (320) wide screen, as MyCanvas spaces its tracks
		// trackDis*SW/VPW.
		Tools_edit.SCALE = Tools_edit.SW / (float) Tools_edit.VPW;
		// Half the width of a vibration bar, half that of a long note's body (6*SCALE).
		Note_edit.ZHEN_WIDTH = 3 * Tools_edit.SCALE;
		HaveSDCard(this);

		setContentView(R.layout.one);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CY_EditActivity.this, TwoActivity.class);
				intent.putExtra("NewOrOpen",
						v.getId() == R.id.btn_one_new ? R.string.sd_new : R.string.sd_open);
				startActivity(intent);
			}
		};
		findViewById(R.id.btn_one_new).setOnClickListener(l);
		findViewById(R.id.btn_one_load).setOnClickListener(l);
	}

	/**
	 * True when the card is mounted; it then sets sdPath and savePath and creates savePath.
	 * Otherwise it tells the user and returns false.
	 */
	public static boolean HaveSDCard(Context c) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(c, "Sdcard was not found!", Toast.LENGTH_SHORT).show();
			return false;
		}
		sdPath = Environment.getExternalStorageDirectory();
		savePath = new File(new File(sdPath, ".MG_CY"), "NoteEdit");
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
		return true;
	}
}
