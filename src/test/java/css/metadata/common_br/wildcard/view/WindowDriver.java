/*
 * Opens the wildcard window on a new or shared Host and gives tests ways to find named components
 * and act on them. Every open settles the host before the frame is taken from the adapter. Every
 * action goes through run, which executes it on the event thread and settles again, so the
 * assertions that follow see the updated screen. Lookup is a depth-first search by name and type
 * that fails the test when nothing matches. image, model and fullTables build wildcard data
 * without any window, for tests that need preloaded tables.
 */
package css.metadata.common_br.wildcard.view;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.TableStorage;
import css.metadata.common_br.wildcard.model.WildCardModel;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.convbr.validation.field.LimitedCommandsAndStates;
import css.metadata.convbr.validation.field.WildcardType;
import css.metadata.convbr.wildcard.ConvBRWildCardAdapter;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pnm.host.Dialogs;
import pnm.host.Host;

/** Opens the wildcard window through the start program's wiring and drives its components on the Swing thread. */
final class WindowDriver {
	/**
	 * The host is kept so that reopen can show a second window over the same field values.
	 */
	final Host host;
	final ConvBRWildCardAdapter adapter;
	final WildCardFrame frame;

	private WindowDriver(Host host, byte[] image) {
		this.host = host;
		adapter = host.openWildcardWindow(image);
		Host.settle();
		// Settling before the cast lets the work queued by opening finish before the frame is read
		// from the adapter.
		frame = (WildCardFrame) adapter.getJInternalFrame();
	}

	/** A new host (fields at their defaults, basic mode), the window opened on image (null: empty segments). */
	static WindowDriver open(byte[] image) {
		return new WindowDriver(newHost(), image);
	}

	/** The same with the wildcard mode set to expanded in the Fields window before. */
	static WindowDriver openExpanded(byte[] image) {
		Host host = newHost();
		host.edit("convbr_wildcards", "convBRWildcard", "2");
		Host.settle();
		return new WindowDriver(host, image);
	}

	/** Another window on the same host. */
	WindowDriver reopen(byte[] image) {
		return new WindowDriver(host, image);
	}

	private static Host newHost() {
		// Dialogs holds static state: clearing it drops messages from earlier tests, and answering
		// yes makes confirmations accept until a test changes the answer.
		Dialogs.clear();
		Dialogs.answerYesNo(true);
		return new Host();
	}

	/** A 2048-byte wildcard image holding the tables and no binary groups. */
	static byte[] image(WildCardTable... tables) throws IOException {
		// Arrays.copyOf pads the serialized model with zero bytes up to exactly 2048, or cuts it
		// to that length.
		return Arrays.copyOf(model(tables).serialize(), 2048);
	}

	/** Tables of RESET actions that serialize to 2046..2048 bytes. */
	static List<WildCardTable> fullTables() throws IOException {
		List<WildCardTable> tables = new ArrayList<>();
		// The tables are also added to a model, so that its serialized length can be measured
		// after each RESET is added.
		WildCardModel<TableStorage> model = model();
		int size = 0;
		while (size < 2046) {
			// A new table starts when there is none yet, or when the last one has 40 actions and
			// the size is under 2000. Past 2000, the last table keeps taking one RESET per step
			// until the size reaches 2046.
			if (tables.isEmpty() || (tables.get(tables.size() - 1).getActions().size() >= 40 && size < 2000)) {
				tables.add(new WildCardTable().setDescription("Full " + tables.size()));
				model.addTable(tables.get(tables.size() - 1));
			}
			tables.get(tables.size() - 1).setAction(Command.of(WildcardCommand.RESET));
			size = model.serialize().length;
		}
		// The loop stops at the first size of 2046 or more; the assertion checks that this last
		// RESET did not push the size past 2048.
		assertTrue(size <= 2048);
		return tables;
	}

	static WildCardModel<TableStorage> model(WildCardTable... tables) {
		// Uses the GENERAL limits for expanded mode and overrides getDefaultTables to return none,
		// so the model holds only the given tables.
		WildCardModel<TableStorage> model = new WildCardModel<>(
				LimitedCommandsAndStates.GENERAL.getDefinedStatesSet(WildcardType.EXPANDED),
				LimitedCommandsAndStates.GENERAL.getDefinedCommandsSet(WildcardType.EXPANDED), List::of) {
			@Override
			public List<WildCardTable> getDefaultTables() {
				return List.of();
			}
		};
		Arrays.stream(tables).forEach(model::addTable);
		return model;
	}

	void run(Runnable action) {
		try {
			// invokeAndWait wraps anything the action throws, assertion errors included;
			// rethrowing as IllegalStateException makes that fail the test.
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Host.settle();
	}

	WildcardTablePanel shown() {
		TablesTab tab = frame.getWildCardTablesTab();
		// The panel depends on which table the tab is showing at the moment of the call.
		return tab.getPanelForTableIdx(tab.getShownTableIdx());
	}

	<T extends Component> T find(String name, Class<T> type) {
		return find(frame, name, type);
	}

	static <T extends Component> T find(Container root, String name, Class<T> type) {
		T found = search(root, name, type);
		assertNotNull(found, name);
		return found;
	}

	private static <T extends Component> T search(Container root, String name, Class<T> type) {
		for (Component child : root.getComponents()) {
			// Name and type must both match. A component with the right name but the wrong type is
			// skipped, but its children are still searched.
			if (name.equals(child.getName()) && type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = search((Container) child, name, type);
				if (null != found) {
					return found;
				}
			}
		}
		return null;
	}

	void click(String button) {
		run(() -> find(button, JButton.class).doClick());
	}

	/** Picks the entry shown as text in the chooser. */
	void choose(Container in, String chooser, String text) {
		run(() -> {
			JComboBox<?> combo = find(in, chooser, JComboBox.class);
			// Items are compared by their String.valueOf text and the first match is selected; no
			// match fails the test with the chooser's name.
			for (int idx = 0; idx < combo.getItemCount(); idx++) {
				if (text.equals(String.valueOf(combo.getItemAt(idx)))) {
					combo.setSelectedIndex(idx);
					return;
				}
			}
			assertTrue(false, text + " not offered by " + chooser);
		});
	}

	/** Types text in the field and presses Enter. */
	void type(Container in, String field, String text) {
		run(() -> {
			JTextField textField = find(in, field, JTextField.class);
			textField.setText(text);
			// postActionEvent fires the field's action listeners the way pressing Enter does.
			textField.postActionEvent();
		});
	}

	static String text(Container in, String field) {
		return find(in, field, JTextField.class).getText();
	}

	static int indicator(Container in, String name) {
		// The tests read 1 after a change, 2 after a refused write, and 0 after loading or a
		// successful write.
		return find(in, name, WildcardTablePanel.Indicator.class).getIndicator();
	}
}
