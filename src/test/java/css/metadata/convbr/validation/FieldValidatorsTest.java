/*
 * Runs field edits through the Host's Fields window and checks what the validators and computed
 * fields make of them. Dialogs is static state: start clears its messages before each test, and
 * restoreAnswer sets the yes/no answer back to yes afterwards, so a test that answers no does not
 * affect the next one. Resulting values are read back through host.field.
 */
package css.metadata.convbr.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pnm.host.Dialogs;
import pnm.host.Host;

/** The validators and the computation as the start program's Fields window runs them. */
class FieldValidatorsTest {

	private static final String INFRA = "br_infrastructure";
	private static final String LINK_CHECK = "convBRAnalogIdleLinkCheck";
	private static final String STATUS_TONE = "convBRAnalogStatusTone";
	private Host host;

	@BeforeEach
	void start() {
		Dialogs.clear();
		host = new Host();
	}

	@AfterEach
	void restoreAnswer() {
		Dialogs.answerYesNo(true);
	}

	private String value(String window, String field) {
		return host.field(window, field).get_current_value();
	}

	@Test
	void wildcardReadOnlyIsComputedFromTheWildcardMode() {
		// The computed WildcardReadOnly field and its _init copy follow the mode value after each
		// edit.
		assertTrue(host.edit("convbr_wildcards", "convBRWildcard", "2"));
		assertEquals("2", value("convbr_wildcards", "WildcardReadOnly"));
		assertEquals("2", value("convbr_wildcards", "WildcardReadOnly_init"));
		assertTrue(host.edit("convbr_wildcards", "convBRWildcard", "1"));
		assertEquals("1", value("convbr_wildcards", "WildcardReadOnly"));
	}

	@Test
	void linkCheckAndStatusToneAskBeforeDisablingEachOther() {
		// Enabling the status tone on its own raises no dialog.
		assertTrue(host.edit(INFRA, STATUS_TONE, "1"));
		assertTrue(Dialogs.messages().isEmpty(), "no conflict yet");

		Dialogs.answerYesNo(true);
		// With the answer yes, enabling link check while the status tone is on shows one
		// confirmation and sets the status tone to 2.
		assertTrue(host.edit(INFRA, LINK_CHECK, "1"));
		assertEquals(List.of(AnalogIdleLChSetTpEnabled.CONFIRM_MSG), Dialogs.messages());
		assertEquals("1", value(INFRA, LINK_CHECK));
		assertEquals("2", value(INFRA, STATUS_TONE));

		// Answering no still lets the edit call return true, but the status tone stays 2 and link
		// check stays 1; the new confirmation is the second message in the list.
		Dialogs.answerYesNo(false);
		assertTrue(host.edit(INFRA, STATUS_TONE, "1"));
		assertEquals(StationTypeSetToEnabled.CONFIRM_MSG, Dialogs.messages().get(1));
		assertEquals("2", value(INFRA, STATUS_TONE));
		assertEquals("1", value(INFRA, LINK_CHECK));

		Dialogs.answerYesNo(true);
		assertTrue(host.edit(INFRA, STATUS_TONE, "1"));
		assertEquals("1", value(INFRA, STATUS_TONE));
		assertEquals("2", value(INFRA, LINK_CHECK));
	}

	@Test
	void preTimeDelayTakesOnlyMultiplesOfOneHundred() {
		// 250 is not a multiple of 100, so the edit is refused with one message and the field
		// reads 300.
		assertFalse(host.edit(INFRA, "convBRRxMDCPreTimeDelayDuration", "250"));
		assertEquals(List.of("Invalid Pre-Time Delay Duration value. Only 100 ms intervals are allowed."),
				Dialogs.messages());
		assertEquals("300", value(INFRA, "convBRRxMDCPreTimeDelayDuration"));

		assertTrue(host.edit(INFRA, "convBRRxMDCPreTimeDelayDuration", "300"));
		assertTrue(host.edit(INFRA, "convBRTxMDCPreTimeDelayDuration", "700"));
		// The validator's static accessors hold the accepted values as numbers.
		assertEquals(300, PreTimeDelayDurationValidator.getRxMDCPreTimeDelayDuration().getCurrentValue());
		assertEquals(700, PreTimeDelayDurationValidator.getTxMDCPreTimeDelayDuration().getCurrentValue());
	}
}
