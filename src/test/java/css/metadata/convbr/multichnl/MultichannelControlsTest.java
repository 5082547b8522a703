/*
 * Checks the autocalculate checkbox and the PTT priority text field of the Multichannel frame.
 * Both hold one value per channel and redraw from it when another channel is selected. Each test
 * opens a new frame, so values set in one test do not carry over. The priority string is turned
 * into four numeric fields per channel. The tests follow how the order maps to numbers, how
 * spacing and missing letters are normalized, the fallback to the default order for invalid or
 * empty stored values, and the refusal of malformed input.
 */
package css.metadata.convbr.multichnl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.metadata.convbr.multichnl.adapter.AutocalcFieldHandler;
import css.metadata.convbr.multichnl.adapter.PriorityFieldsHandler;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pnm.config.configwindow.XField;
import pnm.host.Host;
import pnm.host.MultichannelFrame;

/** The multichannel controls in the start program's Multichannel frame. */
class MultichannelControlsTest {

	private MultichannelFrame frame;
	private PriorityFieldsHandler priority;
	private JTextField priorityText;

	@BeforeEach
	void open() {
		frame = new Host().openMultichannel();
		priority = frame.getPriorityHandler();
		// The priority control's component is a text field; the tests type into it directly rather
		// than through the event thread.
		priorityText = (JTextField) priority.getGuiControl().getComponent();
	}

	/** Typed into the PTT priority field and confirmed with Enter. */
	private void type(String text) {
		priorityText.setText(text);
		priorityText.postActionEvent();
	}

	/** Current values of the channel's W, R, P, L fields. */
	private List<String> priorities(int channel) {
		return Arrays.stream(frame.getChannelFields(channel)).map(XField::get_current_value).collect(Collectors.toList());
	}

	@Test
	void autocalculateKeepsEachChannelsValueAndEditableState() {
		AutocalcFieldHandler autocalc = frame.getAutocalcHandler();
		JCheckBox box = (JCheckBox) autocalc.getGuiControl().getComponent();
		assertTrue(box.isSelected());
		// Unchecking while on channel 0 stores 0 for that channel only; channel 2 is then made
		// read-only.
		box.doClick();
		assertEquals("0", autocalc.getValueForChannel(0));
		autocalc.setEnabledStatusForChannel(2, false);

		// Each channel selection redraws the shared checkbox from that channel's value and its
		// editable state.
		frame.selectChannel(1);
		assertTrue(box.isSelected());
		assertTrue(autocalc.getGuiControl().isEditable());
		frame.selectChannel(2);
		assertFalse(autocalc.getGuiControl().isEditable());
		frame.selectChannel(0);
		assertFalse(box.isSelected());
		assertTrue(autocalc.getGuiControl().isEditable());
		assertEquals(List.of("0", "1", "1"), List.of(autocalc.getValueForChannel(0), autocalc.getValueForChannel(1),
				autocalc.getValueForChannel(2)));
	}

	@Test
	void pttPriorityStringSetsTheFourFieldsByLevel() {
		assertEquals("W>R>P>L", priorityText.getText());
		// A partial order is completed with the missing letters in default order, so P>W becomes
		// P>W>R>L. Levels by position are 200, 160, 140 and 120, so the W, R, P, L fields read
		// 160, 140, 200 and 120.
		type("P>W");
		assertEquals("P>W>R>L", priorityText.getText());
		assertEquals(List.of("160", "140", "200", "120"), priorities(0));
		assertEquals(1, priority.getGuiControl().getIndicator());

		// Spaces are dropped, and letters joined by = share a level. W and R both get 200, and P
		// takes 140, the value for the third place.
		type("W = R > P > L");
		assertEquals("W=R>P>L", priorityText.getText());
		assertEquals(List.of("200", "200", "140", "120"), priorities(0));

		// Returning to the default order clears the indicator to 0.
		type("W>R>P>L");
		assertEquals(0, priority.getGuiControl().getIndicator());

		// invalid values on another channel go back to the default order, saved as such
		for (XField field : frame.getChannelFields(1)) {
			field.set_current_value("150");
		}
		frame.selectChannel(1);
		assertEquals("W>R>P>L", priorityText.getText());
		assertEquals(List.of("200", "160", "140", "120"), priorities(1));
		assertEquals(0, priority.getGuiControl().getIndicator());
		// so do empty values
		frame.getChannelFields(2)[0].set_current_value("");
		frame.selectChannel(2);
		assertEquals(List.of("200", "160", "140", "120"), priorities(2));
	}

	@Test
	void pttPriorityRefusesRepeatedLettersAndBadShapes() {
		type("R>W");
		// Each refused entry leaves the text and the numbers as R>W set them (R>W>P>L, so W, R, P,
		// L read 160, 200, 140, 120). The entries cover repeated letters, letters side by side,
		// doubled or trailing separators, an unknown letter, five letters and the < sign.
		for (String refused : new String[] { "W>W", "R=P>R", "WR", "W>>R", "W>", "X>W", "W>R>P>L>W", "W<R" }) {
			type(refused);
			assertEquals("R>W>P>L", priorityText.getText(), refused);
			assertEquals(List.of("160", "200", "140", "120"), priorities(0), refused);
		}
	}
}
