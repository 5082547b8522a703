package css.metadata.common_br.wildcard.model;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Byte helpers for the wildcard stream. Words and integers are written big-endian, the order
 * WildCardBytesParser reads them in.
 */
public final class WildcardUtility {

    private WildcardUtility() {
    }

    /**
     * Writes the low 16 bits of the value, high byte first. For example, 0x0101 gives 01 01.
     *
     * @param stream stream to write into
     * @param value value to write
     * @throws IOException if the stream fails
     */
    public static void serializeWord(final OutputStream stream, final int value) throws IOException {
        stream.write((value >> 8) & 0xFF);
        stream.write(value & 0xFF);
    }

    /**
     * Writes the value as four bytes, high byte first. For example, 300 gives 00 00 01 2C.
     *
     * @param stream stream to write into
     * @param value value to write
     * @throws IOException if the stream fails
     */
    public static void serializeInteger(final OutputStream stream, final int value) throws IOException {
        serializeWord(stream, value >>> 16);
        serializeWord(stream, value);
    }

    /**
     * 16-bit sum of the unsigned bytes; carries above 16 bits are dropped.
     *
     * @param bytes bytes to sum
     * @return checksum in 0..0xFFFF
     */
    public static int checksum(final byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum = (sum + (b & 0xFF)) & 0xFFFF;
        }
        return sum;
    }
}
