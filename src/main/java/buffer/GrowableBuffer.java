package buffer;

/** The bytes of a request header as they are read: data holds size bytes and grows by growBy spare bytes. */
public final class GrowableBuffer {
    public int size;
    public byte[] data = new byte[64];
    public int growBy = 512;
}
