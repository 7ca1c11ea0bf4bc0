package instream;

import java.io.IOException;

/**
 * Base class for randomly readable input sources.
 */
public abstract class RandomRead
{
    /**
     * size of  bytes readable from this file.
     */
    protected long length;
    protected int duration;
    /**
     * Byte count recorded by the subclass in open.
     */
    public long length(){ return length; }
    public int getDuration(){return duration;}
    /**
     * Opens the named source for reading.
     */
    public abstract boolean open(String filename)	throws IOException;

    /**
     * 从当前位置读len个字节，以off作为输入栈起始，返回读到的真实长度
     */
    public abstract int read(byte[] b, int off, int len) throws IOException;

    /**
     * Moves the read position to offset bytes; both subclasses return true.
     */
    public abstract boolean seek(long offset)throws IOException;

    public abstract void close();
}
