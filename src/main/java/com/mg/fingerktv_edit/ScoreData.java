package com.mg.fingerktv_edit;

/**
 * 需要记录的：
 * <li>当前分数
 * <li>正确率
 * <li>最大连音数
 *
 */

class ScoreData
{
	/**
	 * Result of one play: score, longest combo and accuracy.
	 */
	int Score;
	int maxCombo;
	float Accuracy;
}
