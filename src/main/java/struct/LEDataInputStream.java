/*
 * Reads primitives in little-endian byte order behind the DataInput interface. Multi-byte numbers
 * are read with readFully into one shared 8-byte buffer and assembled from the lowest byte up;
 * readFloat and readDouble reinterpret those int and long bits. Single bytes, skips and strings go
 * to a DataInputStream over the same stream, so they keep its rules, including the big-endian
 * length prefix of readUTF.
 */
package struct;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Little-Endian输入流
 * 
 */

public class LEDataInputStream implements DataInput {
    private InputStream source;

    private DataInputStream dataStream;

    byte buffer[];

    public LEDataInputStream(InputStream in) {
        source = in;
        dataStream = new DataInputStream(in);
        buffer = new byte[8];
    }

    public final short readShort() throws IOException {
        // Blocks until both bytes arrive or throws EOFException; the bytes 0x34, 0x12 give 0x1234.
        dataStream.readFully(buffer, 0, 2);
        return (short) (((buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF));
    }

    public final int readUnsignedShort() throws IOException {
        dataStream.readFully(buffer, 0, 2);
        return ((buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF);
    }

    public final char readChar() throws IOException {
        dataStream.readFully(buffer, 0, 2);
        return (char) (((buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF));
    }

    public final int readInt() throws IOException {
        // The top byte needs no mask: its sign-extended bits shift out past bit 31, leaving its
        // eight bits as the high byte.
        dataStream.readFully(buffer, 0, 4);
        return ((buffer[3]) << 24) | ((buffer[2] & 0xFF) << 16)
                | ((buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF);
    }

    public final long readLong() throws IOException {
        dataStream.readFully(buffer, 0, 8);
        // Each byte is widened to long before shifting, because an int shift by 32 or more would
        // wrap around.
        return (((long) buffer[7]) << 56) | (((long) buffer[6] & 0xFF) << 48)
                | (((long) buffer[5] & 0xFF) << 40)
                | (((long) buffer[4] & 0xFF) << 32)
                | (((long) buffer[3] & 0xFF) << 24)
                | (((long) buffer[2] & 0xFF) << 16)
                | (((long) buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF);
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public final int read(byte b[], int off, int len) throws IOException {
        // Unlike readFully, this may return fewer than len bytes, or -1 at the end of the stream.
        return source.read(b, off, len);
    }

    public final void readFully(byte b[]) throws IOException {
        dataStream.readFully(b, 0, b.length);
    }

    public final void readFully(byte b[], int off, int len) throws IOException {
        dataStream.readFully(b, off, len);
    }

    public final int skipBytes(int i) throws IOException {
        return dataStream.skipBytes(i);
    }

    public final boolean readBoolean() throws IOException {
        return dataStream.readBoolean();
    }

    public final byte readByte() throws IOException {
        return dataStream.readByte();
    }

    public final int readUnsignedByte() throws IOException {
        return dataStream.readUnsignedByte();
    }

    public final String readLine() throws IOException {
        return dataStream.readLine();
    }

    public final String readUTF() throws IOException {
        return dataStream.readUTF();
    }

    public static final String readUTF(DataInput in) throws IOException {
        return DataInputStream.readUTF(in);
    }

    public final void close() throws IOException {
        // Closing the DataInputStream also closes the wrapped stream.
        dataStream.close();
    }
}
