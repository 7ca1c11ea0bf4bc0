package valmenix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HanYuTest
{
	// The callers lower-case the result to make the song list's sort key.
	@Test
	public void namesBecomePinyinKeys()
	{
		HanYu h = new HanYu();
		assertEquals("zhoujielun jay", h.getStringPinYin("周杰伦 Jay").toLowerCase());
		assertEquals("lvse love-2", h.getStringPinYin("绿色 Love-2").toLowerCase());
		assertEquals("my song", h.getStringPinYin("My Song").toLowerCase());
	}
}
