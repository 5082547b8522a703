// Part of the host stand-in (the start program's wiring): loads the windows' fields from the host metadata, opens the
// plug-in windows and hands them their fields and tables, and passes field changes on as the host application does.
package pnm.host;

import css.core.cplconverter.cpl.model.DataTreeItem;
import css.core.cplconverter.cpl.model.TreeItem;
import css.metadata.common_br.wildcard.adapter.WildCardAdapter;
import css.metadata.convbr.scan.adapter.ScanAdapter;
import css.metadata.convbr.wildcard.ConvBRWildCardAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.adventnet.snmp.snmp2.SnmpString;

import pnm.config.configwindow.ComputationIfc;
import pnm.config.configwindow.FieldValidatorIfc;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.newgui.common.NewGuiWindow;
import pnm.newgui.common.PnmFieldsListener;
import pnm.newgui.common.PnmTablesListener;

public class Host {

	public static final String WILDCARDS_WINDOW = "convbr_wildcards";
	public static final String SCAN_WINDOW = "convbr_scan";
	private static final String METADATA = "/host-metadata.txt";
	private static final String WILDCARDS_TABLE = "wildcards_table";
	private static final String SEGMENT_FIELD = "convBRWildCardTableStorageSegment";
	private static final int SEGMENT_LEN = 512;
	private static final int SEGMENT_COUNT = 4;

	private static volatile Host current;
	private static final AtomicInteger PENDING_DELIVERIES = new AtomicInteger();

	private final Map<String, XWindow> windows = new LinkedHashMap<>();
	private final List<OpenWindow> openWindows = new CopyOnWriteArrayList<>();
	private Consumer<JInternalFrame> desktop = frame -> { };
	private Runnable fieldsChanged = () -> { };

	/** Loads the metadata with every field at its default and becomes the current host. */
	public Host() {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(Host.class.getResourceAsStream(METADATA), StandardCharsets.UTF_8))) {
			XWindow window = null;
			for (String line = reader.readLine(); null != line; line = reader.readLine()) {
				String[] words = line.trim().split("\\s+");
				switch (words[0]) {
					case "window":
						window = new XWindow(words[1]);
						windows.put(words[1], window);
						break;
					case "field":
						window.addField(createField(window, words));
						break;
					case "table":
						window.addTable(words[1], Integer.parseInt(words[2]));
						break;
					case "column":
						window.getTable(words[1]).addColumn(words[2], "-".equals(words[3]) ? "" : words[3]);
						break;
					default:
						break;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		current = this;
	}

	private static XField createField(XWindow window, String[] words) {
		XField field = new XField(window, words[1], words[2]);
		for (String option : Arrays.asList(words).subList(3, words.length)) {
			String[] keyValue = option.split("=", 2);
			switch (keyValue[0]) {
				case "hidden":
					field.setHidden(true);
					break;
				case "validator":
					field.setValidator(keyValue[1]);
					break;
				case "computation":
					String[] classAndSource = keyValue[1].split(":");
					field.setComputation(classAndSource[0], classAndSource[1]);
					break;
				case "copy":
					field.setCopySource(keyValue[1]);
					break;
				default:
					throw new IllegalArgumentException("Unknown field option " + option);
			}
		}
		return field;
	}

	public static Host current() {
		return current;
	}

	/** Where opened windows' frames are placed (the start program's desktop); nowhere by default. */
	void setDesktop(Consumer<JInternalFrame> desktop) {
		this.desktop = desktop;
	}

	/** Runs on the Swing event queue after each change the host passes on (the Fields window's refresh). */
	void setFieldsChanged(Runnable fieldsChanged) {
		this.fieldsChanged = fieldsChanged;
	}

	public boolean hasWindow(String windowName) {
		return windows.containsKey(windowName);
	}

	List<XWindow> getWindows() {
		return List.copyOf(windows.values());
	}

	public XField field(String windowName, String fieldName) {
		XWindow window = windows.get(windowName);
		return null == window ? null : window.getField(fieldName);
	}

	/** Opens the wildcard window on a 2048-byte image, or on empty segments when image is null. */
	public ConvBRWildCardAdapter openWildcardWindow(byte[] image) {
		ConvBRWildCardAdapter adapter = new ConvBRWildCardAdapter();
		open(adapter, WILDCARDS_WINDOW, segments(image));
		return adapter;
	}

	public ScanAdapter openScanWindow() {
		ScanAdapter adapter = new ScanAdapter();
		open(adapter, SCAN_WINDOW, null);
		return adapter;
	}

	public MultichannelFrame openMultichannel() {
		MultichannelFrame frame = new MultichannelFrame();
		desktop.accept(frame);
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Hands the window its tables (the wildcard segments, when given, fill wildcards_table), then its fields as
	 * initialization, runs handleScreensReady and shows it.
	 */
	private void open(NewGuiWindow window, String windowName, String[] wildcardSegments) {
		XWindow xWindow = windows.get(windowName);
		window.setWindowId(xWindow.get_window_id());
		openWindows.add(new OpenWindow(window, xWindow));
		PnmTablesListener tablesListener = window.getPnmTablesListener();
		for (XWindow.Table table : xWindow.getTables()) {
			tablesListener.pnmTableAdded(table.getName(), table.getColumns(), table.getRows());
			for (int rowIdx = 0; rowIdx < table.getRows(); rowIdx++) {
				for (String column : table.getColumns()) {
					String value = table.getDefault(column, rowIdx);
					if (null != wildcardSegments && SEGMENT_FIELD.equals(column)) {
						value = wildcardSegments[rowIdx];
					}
					tablesListener.pnmTableFieldValueSet(table.getName(), column, rowIdx, value, true);
				}
			}
		}
		initializeFields(window, xWindow);
		window.handleScreensReady();
		desktop.accept(window.getJInternalFrame());
		window.showWindow();
	}

	/** Hands the window the window's shown fields, then their current values as initialization. */
	private static void initializeFields(NewGuiWindow window, XWindow xWindow) {
		PnmFieldsListener fieldsListener = window.getPnmFieldsListener();
		for (XField field : xWindow.getFields()) {
			if (!field.isHidden()) {
				fieldsListener.pnmFieldAdded(null, field.getName(), field);
			}
		}
		for (XField field : xWindow.getFields()) {
			if (!field.isHidden()) {
				fieldsListener.pnmFieldValueSet(field.getName(), field.get_current_value(), true, false, false, null);
			}
		}
	}

	private static String[] segments(byte[] image) {
		String[] segments = new String[SEGMENT_COUNT];
		for (int segIdx = 0; segIdx < SEGMENT_COUNT; segIdx++) {
			segments[segIdx] = null == image ? ""
					: new SnmpString(Arrays.copyOfRange(image, segIdx * SEGMENT_LEN, (segIdx + 1) * SEGMENT_LEN))
							.toByteString();
		}
		return segments;
	}

	/**
	 * What the Fields window does on an edit: the field's validator runs first (a refusal shows its message and
	 * returns false); then the value is set, unless the validator itself changed the field, and delivered.
	 */
	public boolean edit(String windowName, String fieldName, String value) {
		XField field = field(windowName, fieldName);
		int changeCount = field.getChangeCount();
		if (null != field.getValidator()) {
			Object[] result = ((FieldValidatorIfc) instantiate(field.getValidator())).validate(field.getWindow(), field,
					value);
			if (!Boolean.TRUE.equals(result[0])) {
				Dialogs.show("Invalid value", String.valueOf(result[1]), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		if (field.getChangeCount() == changeCount) {
			field.set_current_value(value);
			deliver(field);
		}
		return true;
	}

	/**
	 * The host's reaction to a changed field: the fields computed from it and the copies of it take their new
	 * values and are delivered in turn; every open window holding the field gets the value on the Swing event
	 * queue, after the current event.
	 */
	public void deliver(XField field) {
		if (null == field.getWindow()) {
			return;
		}
		SwingUtilities.invokeLater(fieldsChanged);
		String source = field.getWindow().get_window_name() + "." + field.getName();
		for (XWindow window : windows.values()) {
			for (XField dependent : window.getFields()) {
				if (source.equals(dependent.getCopySource())) {
					dependent.set_current_value(field.get_current_value());
					deliver(dependent);
				} else if (window == field.getWindow() && field.getName().equals(dependent.getComputationSource())) {
					Object[] result = ((ComputationIfc) instantiate(dependent.getComputation()))
							.compute(new Vector<>(List.of(String.valueOf(field.get_current_value()))), window);
					dependent.set_current_value(String.valueOf(result[1]));
					deliver(dependent);
				}
			}
		}
		if (field.isHidden()) {
			return;
		}
		String value = field.get_current_value();
		for (OpenWindow open : openWindows) {
			if (open.xWindow == field.getWindow()) {
				PENDING_DELIVERIES.incrementAndGet();
				SwingUtilities.invokeLater(() -> {
					try {
						open.window.getPnmFieldsListener().pnmFieldValueSet(field.getName(), value, false, false, false,
								null);
					} finally {
						PENDING_DELIVERIES.decrementAndGet();
					}
				});
			}
		}
	}

	/** Blocks until every delivery queued so far, and those they queue, has run on the Swing event queue. */
	public static void settle() {
		if (SwingUtilities.isEventDispatchThread()) {
			return;
		}
		try {
			do {
				SwingUtilities.invokeAndWait(() -> { });
			} while (PENDING_DELIVERIES.get() > 0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	/**
	 * File > Write: the window's write check and pre-write processing, then its wildcard bytes saved to the file
	 * standing for the radio and the changes applied. Returns the bytes written, or null when the check refused.
	 */
	public byte[] write(NewGuiWindow window, File radio) throws IOException {
		if (!window.validateOnWrite(new Object[] { "write" }) || !window.runPreWriteProcessing(true)) {
			return null;
		}
		byte[] image = window instanceof WildCardAdapter
				? ((WildCardAdapter<?>) window).getFieldsHandler().getWildcardsBytes()
				: new byte[0];
		if (null != image) {
			Files.write(radio.toPath(), image);
		}
		window.applyChanges();
		return image;
	}

	/** File > Report: the window's own report as an HTML file. */
	public void report(NewGuiWindow window, File html) throws IOException {
		try (FileWriter writer = new FileWriter(html, StandardCharsets.UTF_8)) {
			writer.write("<html><body>\n<h2>" + window.getWindowName() + "</h2>\n");
			if (window.hasCustomReport()) {
				window.printCustomReport(writer);
			}
			writer.write("</body></html>\n");
		}
	}

	/** The host's raw data of the wildcard window for a 2048-byte image (null: empty segments). */
	public TreeItem rawNode(byte[] image) {
		XWindow window = windows.get(WILDCARDS_WINDOW);
		DataTreeItem root = new DataTreeItem(WILDCARDS_WINDOW, "");
		window.getFields().forEach(field -> root.add(new DataTreeItem(field.getName(), field.get_current_value())));
		XWindow.Table table = window.getTable(WILDCARDS_TABLE);
		DataTreeItem tableItem = root.add(new DataTreeItem(WILDCARDS_TABLE, ""));
		String[] segments = segments(image);
		for (int rowIdx = 0; rowIdx < table.getRows(); rowIdx++) {
			DataTreeItem row = tableItem.add(new DataTreeItem(String.valueOf(rowIdx + 1), ""));
			for (String column : table.getColumns()) {
				row.add(new DataTreeItem(column,
						SEGMENT_FIELD.equals(column) ? segments[rowIdx] : table.getDefault(column, rowIdx)));
			}
		}
		return root;
	}

	/**
	 * File > Tree: the wildcard window's tree translation for a 2048-byte image, done on an adapter of its own that
	 * gets the wildcard window's field values as initialization, so it parses in the window's mode.
	 */
	public TreeItem translateWildcards(byte[] image) {
		ConvBRWildCardAdapter translator = new ConvBRWildCardAdapter(rawNode(image));
		initializeFields(translator, windows.get(WILDCARDS_WINDOW));
		return translator;
	}

	private static Object instantiate(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + className, e);
		}
	}

	private static final class OpenWindow {
		private final NewGuiWindow window;
		private final XWindow xWindow;

		private OpenWindow(NewGuiWindow window, XWindow xWindow) {
			this.window = window;
			this.xWindow = xWindow;
		}
	}
}
