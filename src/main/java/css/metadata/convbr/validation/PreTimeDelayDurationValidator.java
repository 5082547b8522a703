/*
 * Rejects pre-time delay durations that are not whole multiples of 100 ms. It also gives lazily
 * created, cached access to the receive and transmit MDC pre-time delay fields of the
 * infrastructure window, wrapped to read as integers. The validator and the two getters share no
 * state.
 */
package css.metadata.convbr.validation;

import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import pnm.config.configwindow.FieldValidatorIfc;

public class PreTimeDelayDurationValidator implements FieldValidatorIfc, CssConstants {
	private static final String MDC_RX_PRE_TIME_DELAY_DURATION = "convBRRxMDCPreTimeDelayDuration";
	private static UnifiedField<Integer> convBRRxMDCPreTimeDelayDuration;

	private static final String MDC_TX_PRE_TIME_DELAY_DURATION = "convBRTxMDCPreTimeDelayDuration";
	private static UnifiedField<Integer> convBRTxMDCPreTimeDelayDuration;

	private static final String INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";

	private static final String PRE_TIME_DELAY_INVALID_VALUE = "Invalid Pre-Time Delay Duration value. Only 100 ms intervals are allowed.";

	public Object[] validate(Object objectWindow, Object objectField, String value) {
		Object result[] = new Object[2];
		result[0] = Boolean.TRUE;
		result[1] = null;
		// For example "300" and "0" pass, while "250" fails with the message. A value that is not
		// an integer makes parseInt throw NumberFormatException instead of returning a result.
		if ((Integer.parseInt(value) % 100) != 0) {
			result[0] = Boolean.FALSE;
			result[1] = PRE_TIME_DELAY_INVALID_VALUE;
		}
		return result;

	}

	public static UnifiedField<Integer> getRxMDCPreTimeDelayDuration() {
		// The wrapper is built on the first call and kept in a static field, so later calls return
		// the same object; the transmit getter below works the same way.
		if (null == convBRRxMDCPreTimeDelayDuration) {
			convBRRxMDCPreTimeDelayDuration = UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, MDC_RX_PRE_TIME_DELAY_DURATION), UnifiedWrappers.stringToInteger());
		}
		return convBRRxMDCPreTimeDelayDuration;
	}

	public static UnifiedField<Integer> getTxMDCPreTimeDelayDuration() {
		if (null == convBRTxMDCPreTimeDelayDuration) {
			convBRTxMDCPreTimeDelayDuration = UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, MDC_TX_PRE_TIME_DELAY_DURATION), UnifiedWrappers.stringToInteger());
		}
		return convBRTxMDCPreTimeDelayDuration;
	}

}
