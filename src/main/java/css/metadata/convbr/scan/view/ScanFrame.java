package css.metadata.convbr.scan.view;

import css.metadata.convbr.scan.adapter.ScanAdapter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pnm.ui.UIConfigField;

/**
 * Scan window: a channel chooser and, for the chosen channel, the fields of its scan table row,
 * followed by the fields outside the table.
 */
public class ScanFrame extends JInternalFrame {

    private static final String TITLE = "Scan";
    private static final String CHANNEL_LABEL = "Channel";
    private static final String CHANNEL_CHOOSER_NAME = "scanChannelChooser";
    private static final String HARDWARE_PLATFORM = "convBRHardwarePlatform";
    private static final String RECEIVER_SCANNING = "convBRReceiverScanning";
    private static final String[] NON_TABLE_FIELDS = { HARDWARE_PLATFORM, RECEIVER_SCANNING };

    private final ScanAdapter adapter;
    private JComboBox<Integer> channelChooser;
    private JPanel channelsPanel;

    /**
     * The adapter is still being built when it creates its frame, so nothing is read from it here.
     */
    public ScanFrame(ScanAdapter adapter) {
        super(TITLE, true, true, true, true);
        this.adapter = adapter;
        setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
    }

    /**
     * Builds the screen from the adapter's fields. Each channel gets its own page of controls,
     * bound to the row whose personality number is the channel number; the chooser shows one page.
     */
    public void launchGui() {
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());

        channelChooser = new JComboBox<>();
        channelChooser.setName(CHANNEL_CHOOSER_NAME);
        channelsPanel = new JPanel(new CardLayout());
        List<String> tableFields = getScanTableFields();
        for (int channel = 1; channel <= ScanAdapter.SCAN_CONFIG_TABLE_ROWS; ++channel) {
            channelChooser.addItem(channel);
            JPanel page = new JPanel(new GridBagLayout());
            int row = 0;
            for (String field : tableFields) {
                // the adapter takes the zero-based channel index
                addControl(page, row++, adapter.getControlForField(field, channel - 1), field);
            }
            channelsPanel.add(page, String.valueOf(channel));
        }
        channelChooser.addActionListener(e -> showChannel(getSelectedChannel()));

        JPanel chooserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel chooserLabel = new JLabel(CHANNEL_LABEL);
        chooserLabel.setLabelFor(channelChooser);
        chooserPanel.add(chooserLabel);
        chooserPanel.add(channelChooser);

        JPanel nonTablePanel = new JPanel(new GridBagLayout());
        nonTablePanel.setBorder(BorderFactory.createEtchedBorder());
        int row = 0;
        for (String field : NON_TABLE_FIELDS) {
            addControl(nonTablePanel, row++, adapter.getControlForField(field, ScanAdapter.PARAM_NOT_APPL), field);
        }

        getContentPane().add(chooserPanel, BorderLayout.NORTH);
        getContentPane().add(channelsPanel, BorderLayout.CENTER);
        getContentPane().add(nonTablePanel, BorderLayout.SOUTH);
        showChannel(1);
        pack();
    }

    /**
     * @return the chosen channel, 1 to {@link ScanAdapter#SCAN_CONFIG_TABLE_ROWS}, or 0 before the screen is built
     */
    private int getSelectedChannel() {
        if (channelChooser == null || channelChooser.getSelectedItem() == null) {
            return 0;
        }
        return (Integer) channelChooser.getSelectedItem();
    }

    /**
     * Shows the page of a channel (1 to {@link ScanAdapter#SCAN_CONFIG_TABLE_ROWS}); other numbers are ignored.
     */
    private void showChannel(int channel) {
        if (channelsPanel == null || channel < 1 || channel > ScanAdapter.SCAN_CONFIG_TABLE_ROWS) {
            return;
        }
        if (getSelectedChannel() != channel) {
            channelChooser.setSelectedItem(channel);
        }
        ((CardLayout) channelsPanel.getLayout()).show(channelsPanel, String.valueOf(channel));
    }

    private List<String> getScanTableFields() {
        var info = adapter.getTableInfo(ScanAdapter.TABLE_NAME_CONFIG_SCAN);
        if (info == null || info.getFieldNames() == null) {
            return Collections.emptyList();
        }
        return info.getFieldNames();
    }

    private static void addControl(JPanel panel, int row, UIConfigField control, String fieldName) {
        Component label = control != null ? control.getLabel() : null;
        if (label == null) {
            label = new JLabel(fieldName);
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        panel.add(label, c);
        if (control != null && control.getComponent() != null) {
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            panel.add(control.getComponent(), c);
        }
    }
}
