package css.metadata.convbr.wildcard.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The data bytes of a code plug's S-records, in file order. S1, S2 and S3 records give their data
 * (after a 2, 3 or 4 byte address); other records (S0 header, S5 count, S7-S9 end), blank lines
 * and "//" comment lines are skipped. A malformed record or a wrong record checksum is an
 * IOException. The reader is not closed by this stream.
 */
public class CodePlugInputStream extends InputStream {

    private final BufferedReader reader;
    private byte[] data = new byte[0];
    private int position;
    private int lineNumber;
    private boolean endReached;

    public CodePlugInputStream(Reader reader) {
        this.reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
    }

    @Override
    public int read() throws IOException {
        while (position >= data.length) {
            if (endReached || !nextRecord()) {
                endReached = true;
                return -1;
            }
        }
        return data[position++] & 0xFF;
    }

    /**
     * Loads the data of the next data record.
     *
     * @return false at the end of the reader
     */
    private boolean nextRecord() throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("//")) {
                continue;
            }
            int addressSize = addressSize(line);
            if (addressSize > 0) {
                data = parseDataRecord(line, addressSize);
                position = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * @return the address bytes of a data record, 0 for another record type
     */
    private int addressSize(String line) throws IOException {
        if (line.length() < 2 || (line.charAt(0) != 'S' && line.charAt(0) != 's')
                || !Character.isDigit(line.charAt(1))) {
            throw new IOException("Line " + lineNumber + " is not an S-record: " + line);
        }
        switch (line.charAt(1)) {
            case '1':
                return 2;
            case '2':
                return 3;
            case '3':
                return 4;
            default:
                return 0;
        }
    }

    private byte[] parseDataRecord(String line, int addressSize) throws IOException {
        byte[] bytes = parseHex(line.substring(2));
        // bytes: count, address, data, checksum; count covers address, data and checksum
        if (bytes.length < 2 || (bytes[0] & 0xFF) != bytes.length - 1 || bytes.length < addressSize + 2) {
            throw new IOException("Line " + lineNumber + ": wrong S-record length");
        }
        int sum = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i] & 0xFF;
        }
        if ((~sum & 0xFF) != (bytes[bytes.length - 1] & 0xFF)) {
            throw new IOException("Line " + lineNumber + ": wrong S-record checksum");
        }
        byte[] result = new byte[bytes.length - addressSize - 2];
        System.arraycopy(bytes, 1 + addressSize, result, 0, result.length);
        return result;
    }

    private byte[] parseHex(String hex) throws IOException {
        if (hex.length() % 2 != 0) {
            throw new IOException("Line " + lineNumber + ": odd number of hex digits");
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IOException("Line " + lineNumber + ": not a hex digit");
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }
}
