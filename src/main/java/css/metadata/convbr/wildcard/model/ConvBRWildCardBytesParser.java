package css.metadata.convbr.wildcard.model;

import css.core.util.CssLogger;
import css.metadata.common_br.wildcard.adapter.DescriptionItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.InputGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.OutputGroupItem;
import css.metadata.common_br.wildcard.model.WildCardBytesParser;
import css.metadata.common_br.wildcard.model.WildCardModel;
import css.metadata.common_br.wildcard.model.WildCardTable;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

/**
 * ConvBR specific implementation about WildCardBytesParser
 */
public class ConvBRWildCardBytesParser extends WildCardBytesParser {
    
    private static final CssLogger LOG = CssLogger.getCssLogger(ConvBRWildCardBytesParser.class);

    /**
     * True when the input came from a Windows RSS code plug file. It decides whether binary groups
     * are kept and how table descriptions are decoded. setWildCardInput(byte[]) clears it.
     */
    private boolean isWinRssInput;

    public ConvBRWildCardBytesParser() {
        // nothing to do because super constructor do the job already
    }

    public ConvBRWildCardBytesParser(InputStream wildCardBytesInput) {
        this(wildCardBytesInput, false);
    }

    public ConvBRWildCardBytesParser(InputStream wildCardBytesInput, boolean isWinRssInput) {
        super(wildCardBytesInput);
        this.isWinRssInput = isWinRssInput;
    }
    
    /**
     * Set wildcards input stream from a code plug file saved by the Windows RSS software.
     * 
     * @param codePlug the code plug file
     * @throws IOException if not possible to read code plug file
     * @throws CodePlugParseError if the code plug file is not valid for wildcards parser
     */
    public void setWildCardInputFromFile(File codePlug) throws IOException, CodePlugParseError {

        // getWildCardInput copies the whole wildcard section into a string before returning, so
        // the file reader can be closed without affecting the new input stream.
        // close just our reader, and not the input stream set below, also when parsing fails
        try (Reader reader = new FileReader(codePlug)) {
            // read from reader input stream to covert code-plug to the wild-cards input stream
            setInputStream(WinRssCodeplugParser.getWildCardInput(reader));
        }
        
        // set the boolean known that is a file input
        isWinRssInput = true;
    }

    /**
     * {@inheritDoc}
     * @param wildCardBytesStream serialized wildcard bytes
     * @see #isWinRssInput
     */
    @Override
    public void setWildCardInput(byte[] wildCardBytesStream) {
        super.setWildCardInput(wildCardBytesStream);
        // set the boolean known that is not a file input
        isWinRssInput = false;
    }

    @Override
    public void parseModel(WildCardModel wildCardModel) throws IOException {
        // verify the input stream is set or not
        if (null != getInputStream()) {
            
            // compatibility check
            checkCodeplug();

            // The stream holds the input group table, then the output group table, then the
            // wildcard tables. Swapping these calls would read slots as the wrong group type.
            parseBinaryGroupTable(getInputStream(), wildCardModel, true);
            parseBinaryGroupTable(getInputStream(), wildCardModel, false);

            boolean lastTableFound;
            // At least one table is always read. Parsing stops once checkIfLastTableParsed reports
            // the last table.
            do {
                WildCardTable wcTable = new WildCardTable();
                lastTableFound = parseWildCardTable(getInputStream(), wcTable);
                wildCardModel.addTable(wcTable);
                // The reference values are taken from the table's own parsed contents.
                wcTable.setReferenceValuesFromTable(wcTable);
            } while (!lastTableFound);
        } else {
            // With no input set, the model is left unchanged and no exception is thrown.
            LOG.error("parseModel - the wildcards input has not been set.");
        }
    }

    private void parseBinaryGroupTable(InputStream wildCardBytesStream, WildCardModel wildCardModel, boolean inputGroup) throws IOException {
        // The length is a count of words. Zero is rejected as a corrupt table.
        int lengthField = readWord(wildCardBytesStream);
        if (0 == lengthField) {
            LOG.error("WildCardBytesParser: parseBinaryGroupTable - length field is zero.");
            throw new IOException("Binary group table length field is zero");
        }
        Set<Integer> entitiesUsed = new HashSet<>();
        // Every word is read even for RSS input, so the stream moves past this table.
        for (int i = 0; i < lengthField; i++) {
            int groupData = readWord(wildCardBytesStream);
            // binary groups are only taken from non-RSS input, each slot value once
            if (!isWinRssInput && !entitiesUsed.contains(groupData)) {
                BinaryGroupItem binaryGrpItem;
                if (inputGroup) {
                    binaryGrpItem = InputGroupItem.createItemFromSerializedSlot(groupData);
                } else {
                    binaryGrpItem = OutputGroupItem.createItemFromSerializedSlot(groupData);
                }
                if (null != binaryGrpItem) {
                    wildCardModel.setBinaryGroup(binaryGrpItem);
                }
                // The value is recorded even when no item was created, so a repeated slot value is
                // never decoded twice.
                entitiesUsed.add(groupData);
            }
        }
    }

    private boolean parseWildCardTable(InputStream wildCardBytesStream, WildCardTable wcTable) throws IOException {
        // The description field has a fixed width of 16 characters. Outside RSS input, one
        // character is the type code, which leaves up to 15 for the text.
        String description = readString(wildCardBytesStream, 16);
        if (!isWinRssInput) {
            // the first char holds the TableType code and the rest is the description
            if ((description.length()) >= 1) {
                wcTable.setTableType(WildCardTable.Type.getByCode(description.substring(0, 1)));
            }
            if (description.length() > 1) {
                wcTable.setDescription(description.substring(1));
            }
        } else {
            // RSS input has no TableType; a description longer than 14 chars
            // gets its first space removed, e.g. " SITE LOCK" becomes "SITE LOCK"
            if (description.length() > 14) {
                description = description.replaceFirst(" ", "");
            }
            wcTable.setDescription(DescriptionItem.trimDescription(description));
        }
        return checkIfLastTableParsed(wildCardBytesStream, wcTable);
    }

    /**
     * Get wildcards expanded state from a code-plug file saved by RSS.
     * @param codebin file to check if expanded mode is defined
     * @return true in case of expanded mode and false otherwise
     * @throws IOException thrown by reading the file
     */
    public boolean getExpandedModeFromFile(File codebin) throws IOException {
        // try-with-resources closes the file even when reading the flag fails.
        try (FileReader reader = new FileReader(codebin)) {
            return WinRssCodeplugParser.isWildcardsModeExpanded(reader);
        }
    }
}
