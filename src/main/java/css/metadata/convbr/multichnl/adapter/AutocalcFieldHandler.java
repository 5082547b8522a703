/*
 * Keeps one autocalculate flag per channel, stored as "1" or "0", plus a per-channel editable
 * flag, behind a single shared check box that shows the channel channelIdx selects. Clicks reach
 * the selected channel's slot through the change listener. setValueForChannel and
 * setEnabledStatusForChannel write any slot but touch the box only for the selected channel, and
 * changeChannel reloads the box from the arrays.
 */
package css.metadata.convbr.multichnl.adapter;

import javax.swing.JCheckBox;

import pnm.ui.UICheckField;
import pnm.ui.UIConfigField;

public class AutocalcFieldHandler {
	private static final String STATUSTEXT = "RANGE: Disabled, Enabled   DEFAULT: Enabled";
	private static final String FIELD_LABEL = "Autocalculate Frequencies";
	private static final String FIELD_LABEL_CODE = "css_021.convbr_mc.convBRAutocalc_freq";
	protected UICheckField guiControl;
	
	private int channelIdx = -1;
	boolean[] enabledStates;
	String[] valuesForChannel;
	
	/**
	 * channelIdx must be below identChannelCount, since the listener and changeChannel index both
	 * arrays with it.
	 */
	public AutocalcFieldHandler (int identChannelCount, int channelIdx) {
		this.channelIdx = channelIdx;
		
		enabledStates = new boolean[identChannelCount];
		valuesForChannel = new String[identChannelCount];
		for (int i = 0; i < identChannelCount; ++i) {
			enabledStates[i] = false;
			valuesForChannel[i] = "1";
		}

		guiControl = new UICheckField(FIELD_LABEL_CODE,  // label
				true, 	// autoLabel
				false,  // has_defeat
				true);  // enabled
		
		((JCheckBox) guiControl.getComponent()).addChangeListener((ce) -> {
			if (((JCheckBox) guiControl.getComponent()).isSelected())
				valuesForChannel[AutocalcFieldHandler.this.channelIdx] = "1";
			else
				valuesForChannel[AutocalcFieldHandler.this.channelIdx] = "0";
		});
		
		guiControl.getComponent().setName(FIELD_LABEL);
		guiControl.setHelpText(FIELD_LABEL_CODE);
		guiControl.setStatusBarText(STATUSTEXT);
		
		setValueOnControl("1");
	}

	public int getChannelIdx() {
		return channelIdx;
	}

	public UIConfigField getGuiControl() {
		return guiControl;
	}

	public String getValueForChannel (int idx) {
		return valuesForChannel[idx];
	}

	public void setValueForChannel (int idx, String value) {
		valuesForChannel[idx] = value;
		if (idx == this.channelIdx)
			setValueOnControl(value);
	}
	
	public void setEnabledStatusForChannel (int idx, boolean enabled) {
		enabledStates[idx] = enabled;
		if (idx == this.channelIdx)
			getGuiControl().setEditable(enabled);
	}
	
	public void changeChannel (int idx) {
		// Updated before the box is set, so any change event this fires is stored in the new
		// channel's slot, not the old one's.
		this.channelIdx = idx;
		setValueOnControl(valuesForChannel[this.channelIdx]);
		getGuiControl().setEditable(enabledStates[idx]);
	}

	private void setValueOnControl (String value) {
		if (null != getGuiControl()) {
			JCheckBox checkBox = (JCheckBox) getGuiControl().getComponent();

			// Only "1" selects the box; null or any other text clears it.
			if ("1".equals(value))
				checkBox.setSelected(true);
			else
				checkBox.setSelected(false);
		}
	}

}
