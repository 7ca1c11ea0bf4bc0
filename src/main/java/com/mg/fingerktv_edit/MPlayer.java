package com.mg.fingerktv_edit;

public interface MPlayer {
	int setMusic(String filePath);
	//返回歌曲 总长度 ///将MP3读取 或 wav 转化PCM 不播放
	void play(int curMT);
	void pause();
	void restart();
	int getCurPlayTime();
	void Release();
}
