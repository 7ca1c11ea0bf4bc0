package instream;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random bitstream that read a file using
 * RandomAccessFile with default buffer size.
 */
public final class BuffRandReadFile extends RandomRead
{
    private RandomAccessFile rafIn;//读取流将只被读取
    
    public boolean open(String fileName) throws IOException
    {
        //"r"		Open for reading only. Invoking any of the write methods of the resulting object will cause an IOException to be thrown.
        //"rw"		Open for reading and writing.
        rafIn = new RandomAccessFile(fileName, "r");//read
        // Length is fixed at open time from the file size.
        length = rafIn.length();
        return true;
    }

    public int read(byte[] b, int off, int len)	throws IOException
    {
        return rafIn.read(b, off, len);
    }

	public boolean seek(long offset)throws IOException
    {
        // Offsets past the end are allowed; the next read then returns -1.
        rafIn.seek(offset);
        return true;
    }

	public void close()
    {
        try {
            rafIn.close();
        } catch (IOException ex) {}
    }
}
