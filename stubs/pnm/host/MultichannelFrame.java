// Part of the host stand-in: a small multichannel window hosting the project's multichannel controls
// (AutocalcFieldHandler, PriorityFieldsHandler) on stand-in fields of a few channels.
package pnm.host;

import css.metadata.convbr.multichnl.adapter.AutocalcFieldHandler;
import css.metadata.convbr.multichnl.adapter.PriorityFieldsHandler;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pnm.config.configwindow.XField;

public class MultichannelFrame extends JInternalFrame {

	static final int CHANNEL_COUNT = 4;
	private static final String[] PRIORITY_FIELDS = { "infraPriority", "repeaterPriority", "phonePriority",
			"localPriority" };
	private static final String[] PRIORITY_DEFAULTS = { "200", "160", "140", "120" };

	private final XField[][] channelFields = new XField[CHANNEL_COUNT][PRIORITY_FIELDS.length];
	private final AutocalcFieldHandler autocalcHandler;
	private final PriorityFieldsHandler priorityHandler;
	private final JComboBox<String> channelChooser = new JComboBox<>();

	public MultichannelFrame() {
		super("Multichannel", true, false, true, true);
		for (int channel = 0; channel < CHANNEL_COUNT; channel++) {
			for (int field = 0; field < PRIORITY_FIELDS.length; field++) {
				channelFields[channel][field] = new XField(null, PRIORITY_FIELDS[field] + (channel + 1),
						PRIORITY_DEFAULTS[field]);
			}
			channelChooser.addItem("Channel " + (channel + 1));
		}
		autocalcHandler = new AutocalcFieldHandler(CHANNEL_COUNT, 0);
		for (int channel = 0; channel < CHANNEL_COUNT; channel++) {
			autocalcHandler.setEnabledStatusForChannel(channel, true);
		}
		XField[] first = channelFields[0];
		priorityHandler = new PriorityFieldsHandler(first[0], first[1], first[2], first[3]);
		priorityHandler.changeChannel(0, first[0], first[1], first[2], first[3]);
		channelChooser.setName("channel");
		channelChooser.addActionListener(event -> selectChannel(channelChooser.getSelectedIndex()));

		JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
		panel.add(new JLabel("Channel"));
		panel.add(channelChooser);
		panel.add(autocalcHandler.getGuiControl().getLabel());
		panel.add(autocalcHandler.getGuiControl().getComponent());
		panel.add(priorityHandler.getGuiControl().getLabel());
		panel.add(priorityHandler.getGuiControl().getComponent());
		setContentPane(panel);
		pack();
	}

	/** Shows the channel (counted from 0) in both controls. */
	public void selectChannel(int channel) {
		if (channelChooser.getSelectedIndex() != channel) {
			channelChooser.setSelectedIndex(channel);
			return;
		}
		XField[] fields = channelFields[channel];
		autocalcHandler.changeChannel(channel);
		priorityHandler.changeChannel(channel, fields[0], fields[1], fields[2], fields[3]);
	}

	/** The channel's {infrastructure, repeater, phone, local} priority fields. */
	public XField[] getChannelFields(int channel) {
		return channelFields[channel].clone();
	}

	public AutocalcFieldHandler getAutocalcHandler() {
		return autocalcHandler;
	}

	public PriorityFieldsHandler getPriorityHandler() {
		return priorityHandler;
	}
}
