/*
 * Tests PlayBack, which decodes an MP3 into edit.w inside the folder given to its constructor.
 * open reads the header, start decodes every frame and returns whether it succeeded, and close
 * ends the session. A pause before start makes start block until play or stop. The samples are
 * read back as 16-bit little-endian stereo.
 */
package instream;

import static org.junit.Assert.*;

import decoder.Header;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Decodes the fixtures (0.6 s of a 440 Hz tone, 44.1 kHz, 32 kbit/s, made with lame) into edit.w.
 */
public class PlayBackTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The MP3 files are resources beside this class on the test classpath.
	 */
	private String res(String name) throws Exception
	{
		return new File(getClass().getResource(name).toURI()).getPath();
	}

	private PlayBack open(String name) throws Exception
	{
		PlayBack p = new PlayBack(tmp.getRoot());
		p.open(res(name));
		return p;
	}

	private byte[] editW() throws IOException
	{
		RandomAccessFile f = new RandomAccessFile(new File(tmp.getRoot(), "edit.w"), "r");
		byte[] b = new byte[(int)f.length()];
		f.readFully(b);
		f.close();
		return b;
	}

	private static short sample(byte[] b, int i)
	{
		// Builds a signed 16-bit little-endian sample: the low byte is masked, and the high byte
		// keeps its sign through the shift. For example, 0x40, 0x1f gives 8000.
		return (short)((b[i]&0xff)|(b[i+1]<<8));
	}

	@Test
	public void stereoMp3BecomesEditW() throws Exception
	{
		// an edit.w left from before, longer than the new one, is replaced whole
		Files.write(new File(tmp.getRoot(), "edit.w").toPath(), new byte[1 << 20]);
		PlayBack p = open("stereo.mp3");
		Header h = p.getHeader();
		assertEquals(2, h.getChannels());
		assertEquals(44100, h.getSamplingRate());
		assertEquals(1152, h.getPcmSize());
		assertEquals(24, h.getTrackFrames());
		// 24 frames of 1152 samples at 44100 Hz is about 0.627 s, the unit getDuration is compared
		// in.
		assertEquals(24*1152/44.1f/1000, h.getDuration(), 0.001f);
		assertTrue(p.start());
		p.close();
		assertEquals(h.getTrackFrames(), h.getFrames());
		byte[] b = editW();
		// 27648 samples times 2 channels times 2 bytes gives 110592 bytes, far below the 1 MiB
		// file written first, so the old file must have been truncated.
		assertEquals(24*1152*4, b.length);
		int max = 0;
		for(int i = 0; i < b.length; i += 2)
			max = Math.max(max, Math.abs(sample(b, i)));
		// The tone's amplitude was 8000.
		assertTrue(max > 6000 && max < 10000);
	}

	@Test
	public void monoMp3GoesToBothChannels() throws Exception
	{
		PlayBack p = open("mono.mp3");
		assertEquals(1, p.getHeader().getChannels());
		assertTrue(p.start());
		p.close();
		byte[] b = editW();
		// Mono output still takes four bytes per sample, because each sample is written to both
		// channels.
		assertEquals(p.getHeader().getFrames()*1152*4, b.length);
		for(int i = 0; i < b.length; i += 4)
			assertEquals(sample(b, i), sample(b, i+2));
	}

	@Test
	public void fileThatIsNoMp3() throws Exception
	{
		File f = tmp.newFile("a.mp3");
		FileWriter w = new FileWriter(f);
		w.write("not an mp3 at all");
		w.close();
		PlayBack p = new PlayBack(tmp.getRoot());
		try {
			p.open(f.getPath());
			// Reached only if open accepts the text file.
			fail();
		} catch (IOException e) {
		}
		// After a failed open the header stays empty, and start refuses to run.
		assertEquals(0, p.getHeader().getChannels());
		assertFalse(p.start());
		p.close();
	}

	@Test
	public void outputFolderThatIsGone() throws Exception
	{
		// The output folder is never created, so start cannot write edit.w and returns false with
		// no frames counted.
		PlayBack p = new PlayBack(new File(tmp.getRoot(), "gone"));
		p.open(res("stereo.mp3"));
		assertFalse(p.start());
		assertEquals(0, p.getHeader().getFrames());
		p.close();
	}

	private Thread loop(final PlayBack p, final boolean[] result) throws Exception
	{
		// Pausing first makes start wait; after 300 ms the thread is still alive and no frame has
		// been decoded.
		p.pause();
		Thread t = new Thread() {
			public void run()
			{
				result[0] = p.start();
			}
		};
		t.start();
		t.join(300);
		assertTrue(t.isAlive());
		assertEquals(0, p.getHeader().getFrames());
		return t;
	}

	@Test
	public void pausedLoopWaitsForPlayOrStop() throws Exception
	{
		boolean[] result = new boolean[1];
		PlayBack p = open("stereo.mp3");
		Thread t = loop(p, result);
		// play releases the waiting start, which then decodes all 24 frames and returns true.
		p.play();
		t.join(5000);
		assertFalse(t.isAlive());
		assertTrue(result[0]);
		assertEquals(24, p.getHeader().getFrames());
		p.close();

		p = open("stereo.mp3");
		t = loop(p, result);
		// stop ends the wait without decoding anything, so the frame count stays at zero.
		p.stop();
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(0, p.getHeader().getFrames());
		p.close();
	}
}
