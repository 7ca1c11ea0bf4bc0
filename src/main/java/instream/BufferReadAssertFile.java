/*
 * Reads an app asset through the Context's asset stream, for the RandomRead interface.
 */
package instream;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * A random bitstream that reads an asset file
 * through an InputStream.
 */
public final class BufferReadAssertFile extends RandomRead
{
    private InputStream rafIn;
    Context mContext;
    
    public BufferReadAssertFile(Context con){
    	mContext = con;
    }
    
    public boolean open(String fileName) throws IOException
    {
        rafIn = mContext.getAssets().open(fileName);//read
        // Takes the source length from the bytes the stream reports available right after opening.
        length = rafIn.available();
        return true;
    }

    public int read(byte[] b, int off, int len)
            throws IOException
    {
        return rafIn.read(b, off, len);
    }

    public boolean seek(long offset)
            throws IOException
    {
    	// Seeking resets the stream and then skips forward offset bytes, so the offset is measured
    	// from where reset returns.
    	rafIn.reset();
        rafIn.skip(offset);
        return true;
    }

    public void close()
    {
        try {
            rafIn.close();
        } catch (IOException ex) {}
    }
}
