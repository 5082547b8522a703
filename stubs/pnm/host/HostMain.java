// The start program, the host application's part (stand-in): opens the wildcard window, the scan window, the Fields
// window and the Multichannel frame in a desktop, with a File menu (Write, Report, Tree).
// Usage: HostMain [--device TYPE] [--field WINDOW.FIELD=VALUE ...] [WILDCARD_FILE]
//   (the radio's field values, each applied as an edit before the windows open; WILDCARD_FILE: 2048 bytes standing for
//   the radio's wildcards)
package pnm.host;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.cplconverter.cpl.model.TreeItem;
import css.metadata.convbr.wildcard.ConvBRWildCardAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public final class HostMain {

	private static final int IMAGE_LEN = 2048;
	private static final String DEFAULT_RADIO_FILE = "radio-wildcards.bin";
	private static final String REPORT_FILE = "wildcards-report.html";

	private HostMain() {
	}

	public static void main(String[] args) throws IOException {
		String device = null;
		File imageFile = null;
		List<String> fieldValues = new ArrayList<>();
		for (int argIdx = 0; argIdx < args.length; argIdx++) {
			if ("--device".equals(args[argIdx]) && argIdx + 1 < args.length) {
				device = args[++argIdx];
			} else if ("--field".equals(args[argIdx]) && argIdx + 1 < args.length) {
				fieldValues.add(args[++argIdx]);
			} else {
				imageFile = new File(args[argIdx]);
			}
		}
		byte[] image = null;
		if (null != imageFile && imageFile.exists()) {
			image = Files.readAllBytes(imageFile.toPath());
			if (IMAGE_LEN != image.length) {
				System.err.println(imageFile + " holds " + image.length + " bytes, not " + IMAGE_LEN);
				System.exit(2);
			}
		}
		ConnectionInfoObject.setDeviceType(device);
		File radio = null == imageFile ? new File(DEFAULT_RADIO_FILE) : imageFile;
		byte[] openedImage = image;
		SwingUtilities.invokeLater(() -> start(openedImage, radio, fieldValues));
	}

	private static void start(byte[] image, File radio, List<String> fieldValues) {
		JDesktopPane desktop = new JDesktopPane();
		Host host = new Host();
		for (String fieldValue : fieldValues) {
			String[] nameAndValue = fieldValue.split("=", 2);
			String[] windowAndField = nameAndValue[0].split("\\.", 2);
			if (2 != nameAndValue.length || 2 != windowAndField.length
					|| null == host.field(windowAndField[0], windowAndField[1])) {
				System.err.println("Unknown field in --field " + fieldValue + " (WINDOW.FIELD=VALUE)");
				System.exit(2);
			}
			host.edit(windowAndField[0], windowAndField[1], nameAndValue[1]);
		}
		int[][] places = { { 0, 0 }, { 0, 630 }, { 840, 540 } };
		int[] opened = { 0 };
		host.setDesktop(frame -> {
			if (0 == frame.getWidth()) {
				frame.pack();
			}
			int[] place = places[Math.min(opened[0]++, places.length - 1)];
			frame.setLocation(place[0], place[1]);
			desktop.add(frame);
		});
		ConvBRWildCardAdapter wildcards = host.openWildcardWindow(image);
		host.openScanWindow();
		host.openMultichannel();
		FieldsFrame fields = new FieldsFrame(host);
		fields.setLocation(840, 0);
		desktop.add(fields);
		fields.setVisible(true);

		JMenu file = new JMenu("File");
		JMenuItem write = new JMenuItem("Write");
		write.addActionListener(event -> {
			try {
				byte[] written = host.write(wildcards, radio);
				Dialogs.show("Write", null == written ? "The wildcard window refused the write."
						: written.length + " bytes written to " + radio, JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException e) {
				Dialogs.show("Write", "Cannot write " + radio + ": " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
		});
		JMenuItem report = new JMenuItem("Report");
		report.addActionListener(event -> {
			try {
				host.report(wildcards, new File(REPORT_FILE));
				Dialogs.show("Report", "Report written to " + REPORT_FILE, JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException e) {
				Dialogs.show("Report", "Cannot write the report: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
		});
		JMenuItem tree = new JMenuItem("Tree");
		tree.addActionListener(event -> {
			TreeItem translated = host.translateWildcards(wildcards.getFieldsHandler().getWildcardsBytes());
			JInternalFrame treeFrame = new JInternalFrame("Tree", true, true, true, true);
			treeFrame.setContentPane(new JScrollPane(new JTree(treeNode(translated))));
			treeFrame.setSize(400, 500);
			desktop.add(treeFrame);
			treeFrame.setVisible(true);
		});
		file.add(write);
		file.add(report);
		file.add(tree);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(file);

		JFrame frame = new JFrame("Conventional base radio configuration");
		frame.setJMenuBar(menuBar);
		frame.setContentPane(desktop);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1300, 900);
		frame.setVisible(true);
	}

	private static DefaultMutableTreeNode treeNode(TreeItem item) {
		String value = item.getValue();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(
				item.getLabel() + (null == value || value.isEmpty() ? "" : " = " + value));
		item.getChildItems().values().forEach(child -> node.add(treeNode(child)));
		return node;
	}
}
