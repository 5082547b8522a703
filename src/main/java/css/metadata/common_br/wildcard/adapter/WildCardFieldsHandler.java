/*
 * Stores a 2048-byte wildcard image as four 512-byte octet-string segments in the rows of a
 * wildcards table, and rebuilds the image from them. Reading joins the four segment strings and
 * decodes them, either through the table manager or from a parsed tree. Writing zero-pads the
 * input into a shared buffer, slices it and sets each slice on the row whose element-number field
 * names that segment. The PNM and data-event listener callbacks are empty here, except the two
 * abstract ones that subclasses implement.
 */
package css.metadata.common_br.wildcard.adapter;

import com.adventnet.snmp.snmp2.SnmpString;

import css.core.appservices.das.SnmpData;
import css.core.cplconverter.cpl.model.TreeItem;
import css.core.util.CssLogger;

import java.util.Arrays;

import pnm.config.configwindow.XField;
import pnm.newgui.common.NewGuiDataEventsListener;
import pnm.newgui.common.NewGuiTablesManager;
import pnm.newgui.common.PnmFieldsListener;
import pnm.newgui.common.PnmTablesListener;

public abstract class WildCardFieldsHandler
														implements PnmFieldsListener, NewGuiDataEventsListener {

	private static final CssLogger LOG = CssLogger.getCssLogger(WildCardFieldsHandler.class);
	private static final int WILDCARD_SEGMENT_LEN = 512;
	private static final int WILDCARD_SEGMENT_COUNT = 4;
	/**
	 * Four segments of 512 bytes give 2048 bytes; both getters reject any decoded image of a
	 * different length.
	 */
	static final int WILDCARDS_BUFFER_LEN = (WILDCARD_SEGMENT_COUNT * WILDCARD_SEGMENT_LEN);

	private static final String WILDCARDS_TABLE_NAME = "wildcards_table";
	private static final String WILDCARDS_SEGMENT_FLD_NAME = "convBRWildCardTableStorageSegment";
	private static final String WILDCARDS_NUMBER_FLD_NAME = "convBRWildCardStorageElementNumber";
	/**
	 * Scratch buffer reused by every setPnmWildcardFields call; it is zeroed each time so bytes
	 * from an earlier, longer image never leak into later segments.
	 */
	private byte[] wildcardsBuffer;
	protected boolean ignoreNextWcModeChange = false;

	private NewGuiTablesManager tablesManager = new NewGuiTablesManager(this);

	protected WildCardFieldsHandler() {
		wildcardsBuffer = new byte[WILDCARDS_BUFFER_LEN];
	}

	PnmTablesListener getTablesListener() {
		return this.tablesManager.getPnmTablesListener();
	}

	public abstract void setWildCardsModeField(boolean isOn);

	/**
	 *
	 * @return the byte array containing all the wildcards retrieved from the table field
	 *         values, or {@code null} in case there is an error
	 */
	public byte[] getWildcardsBytes() {
		// Segments are read in order 1..4 and joined with single spaces so the octet-string
		// converter sees one continuous byte sequence.
		StringBuilder wildCardsStrBuilder = new StringBuilder();
		for (int segNum = 1; segNum <= WILDCARD_SEGMENT_COUNT; segNum++) {
			int rowId = getRowIdForWildcardsSegmentId(segNum);
			wildCardsStrBuilder.append(tablesManager.getFieldValueInRow(WILDCARDS_TABLE_NAME,
																														 WILDCARDS_SEGMENT_FLD_NAME,
																														 rowId));
			if (segNum != WILDCARD_SEGMENT_COUNT) {
				wildCardsStrBuilder.append(" ");
			}
		}

		byte[] wildcardsBytes = 
												SnmpData.convertPnmOctetStringToBytes(wildCardsStrBuilder.toString());
		if (wildcardsBytes.length == WILDCARDS_BUFFER_LEN) {
			return wildcardsBytes;
		}
		else {
			// the length of wildcards in the fields is invalid
			return null;
		}
	}
	
	/**
	 * Decodes the same way as the table-manager variant, but reads a parsed tree in which each row
	 * is a child keyed by its segment number ("1".."4"), not found through the element-number
	 * field.
	 */
	byte[] getWildcardsBytes(TreeItem pnmGlobal) {
		StringBuilder wildCardsStrBuilder = new StringBuilder();
		TreeItem wcTableItem = pnmGlobal.find(WILDCARDS_TABLE_NAME);

		for (int segNum = 1; segNum <= WILDCARD_SEGMENT_COUNT; segNum++) {
			TreeItem rowItem = wcTableItem.find(String.valueOf(segNum));
			TreeItem segItem = rowItem.find(WILDCARDS_SEGMENT_FLD_NAME);
			String segValue = segItem.getValue();
			wildCardsStrBuilder.append(segValue);
			if (segNum != WILDCARD_SEGMENT_COUNT) {
				wildCardsStrBuilder.append(" ");
			}
		}
		byte[] wildcardsBytes = 
												SnmpData
																.convertPnmOctetStringToBytes(wildCardsStrBuilder.toString());
		if (wildcardsBytes.length == WILDCARDS_BUFFER_LEN) {
			return wildcardsBytes;
		}
		else {
			// the length of wildcards in the fields is invalid
			return null;
		}

	}

	/**
	 * Rows are located by content: the first row whose element-number field equals the segment
	 * number as text. setPnmWildcardFields range-checks the result before using it.
	 */
	private int getRowIdForWildcardsSegmentId(int segNum) {
		return tablesManager.getFirstRowIdxMatchingFieldValue(WILDCARDS_TABLE_NAME,
																													WILDCARDS_NUMBER_FLD_NAME,
																													String.valueOf(segNum));
	}

	/**
	 * Returns false only when the input is longer than 2048 bytes; a missing table or segment row
	 * does not change the result. fireEvent is passed through to each field write.
	 */
	boolean setPnmWildcardFields(byte[] wildcards, boolean fireEvent) {
		if (wildcards.length <= WILDCARDS_BUFFER_LEN) {
			// Shorter input is zero-padded: a 100-byte array fills bytes 0..99 and leaves
			// 100..2047 zero, so segment 1 is partly used and segments 2..4 are all zero.
			Arrays.fill(wildcardsBuffer, (byte) 0);
			System.arraycopy(wildcards, 0, wildcardsBuffer, 0, wildcards.length);

			NewGuiTablesManager.TableInfo wcTableInfo = tablesManager
																												.getTableInfo(WILDCARDS_TABLE_NAME);
			if (null != wcTableInfo) {
				for (int segNum = 1; segNum <= WILDCARD_SEGMENT_COUNT; segNum++) {
					// Segment n covers buffer bytes (n-1)*512 up to n*512 exclusive, e.g. segment
					// 3 is bytes 1024..1535.
					byte[] segmentBytes = Arrays.copyOfRange(wildcardsBuffer,
																									 ((segNum - 1) * WILDCARD_SEGMENT_LEN),
																									 (segNum * WILDCARD_SEGMENT_LEN));
					String octetStrSegment = toOctetString(segmentBytes);

					int rowIdx = getRowIdForWildcardsSegmentId(segNum);
					// A segment whose row is missing or out of range is logged and skipped; the
					// other segments are still written.
					if ((0 <= rowIdx) && (rowIdx < wcTableInfo.getNumberOfRows())) {
						tablesManager.setFieldValueInRow(WILDCARDS_TABLE_NAME,
																						 WILDCARDS_SEGMENT_FLD_NAME,
																						 rowIdx,
																						 octetStrSegment,
																						 fireEvent);
					}
					else {
						LOG.error("setPnmWildcardFields - couldnt get row id for segment num "
											+ segNum);
					}
				}
			}
		}
		else {
			LOG.warn("setWildcardFields - wildcards array is too long.");
			return false;
		}
		return true;
	}

	/**
	 * The listener callbacks from here on do nothing; only pnmFieldValueSet is left for
	 * subclasses.
	 */
	public void pnmFieldAdded(String tableName, String fieldName, XField fieldInfo) { }

	private String toOctetString(byte[] segBytes) {
		return new SnmpString(segBytes).toByteString();
	}

	public abstract void pnmFieldValueSet(String fieldName, String value, boolean initialization,
																				boolean defaultTables, boolean tableAssociated, String tableName);

	public void pnmFieldEditableSet(String fieldName, boolean isEditable) { }

	public void pnmFieldFocusRequested(String fieldName, boolean isEditable) { }

	public void pnmFieldIndicatorSet(String fieldName, int indicatorNum) { }

	public void dynamicTableRowAdded(String tableName, String keyToAdd) { }

	public void dynamicTableRowRemoved(String tableName, String keyToRemove) { }
	
	public void fieldAdded(String fieldName) {}

	public void tableAdded(String tableName) {}

	@Override
	public boolean isFieldChangeNotificationOn() {
		return false;
	}

	public void nontableFieldValueSet(String name, String value, boolean isError,
																		boolean isWindowPopulate, boolean sendToBase, String baseValue) {

	}

	public void tableFieldValueSet(String name, String tableName, int rowIdx, String value,
																 boolean isError, boolean isWindowPopulate, boolean sendToBase, String baseValue) {

	}
}
