package valmenix;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Writes the Chinese characters of a name in pinyin without tones ("ü" as v) and keeps the other
 * characters, so names sort by their Latin spelling.
 */
public class HanYu
{
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public HanYu()
	{
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public String getStringPinYin(String str)
	{
		try {
			return PinyinHelper.toHanYuPinyinString(str, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// Cannot happen with the format above.
			return str;
		}
	}
}
