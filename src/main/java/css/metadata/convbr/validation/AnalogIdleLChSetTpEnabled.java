/*
 * Checks a field being set to enabled ("1") against the status tone field of the infrastructure
 * window. If status tone is also enabled, the user is asked to confirm. Yes sets status tone to
 * disabled ("2") and reruns its dependencies. No sets the edited field itself to disabled and
 * reruns its dependencies. The result always reports the value as valid with no message, so the
 * conflict is settled by changing fields, never by rejecting input.
 */
package css.metadata.convbr.validation;

import css.core.util.CSSUtilities;
import css.core.util.CssLogger;

import pnm.config.configwindow.FieldValidatorIfc;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.ui.PnmDialog;

public class AnalogIdleLChSetTpEnabled implements FieldValidatorIfc
{
	private static final String CONFIRMATION = "Confirmation";
	
	private static final String ENABLED = "1";
	private static final String DISABLED = "2";
	
	private static final String STATUS_TONE = "convBRAnalogStatusTone";
	private static final String INFRASTRUCTURE_WINDOW = "br_infrastructure";
	/** Reference to CSSLogger for this class.  */
	private static final CssLogger LOG = CssLogger.getCssLogger(AnalogIdleLChSetTpEnabled.class);
	protected static final String CONFIRM_MSG = "Status Tone will be Disabled. Do you want to proceed?"; 
	
	/**
	 * Constructor.
	 */
	public AnalogIdleLChSetTpEnabled()
	{
		super();
	}

	public Object[] validate(Object objectWindow, Object objectField, String value)
	{
		LOG.enter("validate", new Object[] {objectWindow, objectField, value});
		
		Object result[] = new Object[2];
		result[0] = Boolean.TRUE;
		result[1] = null;
		
		// Waits until the calling window is ready before the other window's field is read.
		CSSUtilities.waitForWindowReady(((XWindow)objectWindow).get_window_name());
		
		// Only the enabled value can conflict with status tone; every other value passes
		// unchecked.
		if (!value.equals(ENABLED))
		{
			return result;
		}
		
	    XField statusToneField = CSSUtilities.getField(INFRASTRUCTURE_WINDOW,STATUS_TONE);
		XField field = (XField)objectField;
		String currentStatusToneFieldValue = statusToneField.get_current_value();
			
		if (currentStatusToneFieldValue.equals(ENABLED))
		{
		     if (PnmDialog.showYesNoDialog(((XWindow) objectWindow).get_window_id(), CONFIRM_MSG, CONFIRMATION))
	         {

	          /* change the value and send to board */
				CSSUtilities.setFieldCurrentValue(statusToneField, DISABLED);
				statusToneField.runFieldDependencies(false);
			 }
			
			 else	// do not change value
			 {
				 /* change the value back to initial */
				 CSSUtilities.setFieldCurrentValue(field, DISABLED);
				 field.runFieldDependencies(false);
			 }
			
		 }
		
		LOG.exit("Exit validate(): result = " + result);
		return result;
	}

}
