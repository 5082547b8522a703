package css.metadata.convbr.wildcard.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse radio code plugs which are saved by Windows RSS software
 */
public class WinRssCodeplugParser {

    // Flag bit telling if the wildcards are in compact or expanded mode:
    // 0: wildcards are in compact mode
    // 1: wildcards are in expanded mode
    private static final int WILDCARDS_EXPANDED_BIT = 1 << 3;

    /**
     * Matches a header line such as "// WILDCARD VERSION 01 02": two two-digit numbers, with
     * flexible whitespace. A new Pattern is compiled on every call.
     */
    static Pattern getWildCardHeaderPattern() {
        return Pattern.compile("\\s*//\\s+WILDCARD\\s+VERSION\\s+\\d{2}\\s+\\d{2}\\s*");
    }

    static Pattern getWildCardTerminatorPattern() {
        // Only this exact record ends the section. It is not copied into the result.
        return Pattern.compile("\\s*S804000000FB\\s*\\n?");
    }

    static Pattern getCommentPattern() {
        return Pattern.compile("\\s*//.*\\n?");
    }

    /**
     * Find the Wild Card section from a reader.
     * 
     * This is a line based scanner.  It scans until it finds the Wild Card section
     * header, then continue until it finds the end of the Wild Card section.
     * This is line oriented parsing, additional checks are done in higher layers.
     * 
     * @param reader the reader to search.
     * 
     * @return the Wild Card section as a string.
     * 
     * @throws CodePlugParseError on IO error or if the section is missing or not terminated.
     */
    static String getWildCardSection(Reader reader) throws CodePlugParseError {
        // The header line is not copied. If no header is found, the first loop uses up the input
        // and the missing-terminator error is thrown.
        BufferedReader br = new BufferedReader(reader);
        StringWriter stringWriter = new StringWriter();

        boolean doneReadingWildCards = false;
        try {
            // Scan until we find the header.
            while (br.ready()) {
                String line = br.readLine();
                if (null == line) {
                    break;
                }
                Matcher m = getWildCardHeaderPattern().matcher(line);
                if (m.matches()) {
                    break;
                }
            }
            
            // Scan until we get through the WildCards section, adding lines to the stringWriter.
            while (br.ready()) {
                String line = br.readLine();
                if (null == line) {
                    break;
                }
                
                // Comments are tested before the terminator, so a commented-out terminator line is
                // skipped rather than ending the section.
                Matcher cm = getCommentPattern().matcher(line);
                if (cm.matches()) {
                    continue;
                }
                
                Matcher m = getWildCardTerminatorPattern().matcher(line);
                if (m.matches()) {
                    doneReadingWildCards = true;
                    break;
                }
                // Lines are joined with "\n", so a non-empty section always ends with a newline.
                stringWriter.write(line);
                stringWriter.write("\n");
            }
        } catch (IOException e) {
            throw new CodePlugParseError(String.format("Error parsing code plug file: %s", e.toString()), e);
        }
        
        if (!doneReadingWildCards) {
            throw new CodePlugParseError("Wild Card section missing or not terminated properly");
        }
        
        return stringWriter.toString();
    }

    /**
     * Gets the InputStream from the Wild Cards in the code plug.
     * 
     * This parses the file looking for the Wild Cards section and create the
     * CodePlugInputStream based on divining that out
     * 
     * @param reader the reader to scan.
     * 
     * @return the InputStream of the Wild Cards section.
     * 
     * @throws IOException on i/o error.
     * @throws CodePlugParseError on general parsing error.
     */
    public static InputStream getWildCardInput(Reader reader) throws IOException, CodePlugParseError {
        String inputString = getWildCardSection(reader);

        // The section is already held in memory, so the returned stream does not depend on the
        // caller's reader.
        StringReader stringReader = new StringReader(inputString);
        return new CodePlugInputStream(stringReader);
    }
    
    /**
     * Return true if the code plug file was saved in expanded mode or false otherwise<br/>
     * The wild-cards mode is read from a flag bit in the byte following the first 166 bytes
     * of the code plug.
     * @param codePlug reader of the code plug file
     * @return true if wild-cards mode is expanded or false otherwise
     * @throws IOException in case of problem reading the code plug
     */
    static boolean isWildcardsModeExpanded(Reader codePlug) throws IOException {

        // The reader is not closed here; the caller owns it.
        CodePlugInputStream codePlugInputStream = new CodePlugInputStream(codePlug);
        // initialize a big array to jump to the hidden-mode-bits position
        int[] ignored = new int[1000];
        // jump 166 bytes to reach the hidden-mode-bits in a RSS saved code plug file
        for (int i = 0; i < 166; i++) {
            // Only the first 166 entries of the array are filled. The values are discarded;
            // reading them just moves the stream forward.
            ignored[i] = codePlugInputStream.read();
        }
        // Tests bit 3 of the next value. For example, 0x0C & 8 = 8 means expanded, and 0x04 & 8 =
        // 0 means compact.
        return WILDCARDS_EXPANDED_BIT == (WILDCARDS_EXPANDED_BIT & codePlugInputStream.read());
    }
}
