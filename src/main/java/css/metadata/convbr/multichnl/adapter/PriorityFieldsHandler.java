/*
 * Edits four priority fields, keyed by the letters W, R, P and L, through one text field holding
 * an ordering such as "W>R=P>L", where '>' drops to a lower level and '=' shares a level. On
 * construction and on changeChannel the string is rebuilt from the fields' current values, or the
 * fields are reset to 200/160/140/120 when any field is missing or off-level. Enter or focus loss
 * sends the typed text through validation and completion, writes each letter's level value to its
 * field, and refreshes the shown string and the changed indicator.
 */
package css.metadata.convbr.multichnl.adapter;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JTextField;

import pnm.config.configwindow.XField;
import pnm.ui.UIConfigField;
import pnm.ui.UIStringField;

public class PriorityFieldsHandler {
	private static final String GREATER = ">";
	private static final String EQUAL = "=";
	private static final String INFRA = "W";
	private static final String REPEATER = "R";
	private static final String PHONE = "P";
	private static final String LOCAL = "L";
	private static final String DEFAULT_PRIORITY_STRING = INFRA + GREATER + REPEATER + GREATER + PHONE + GREATER + LOCAL;
	private static final List<String> priorityLetters = Arrays.asList(INFRA, REPEATER, PHONE, LOCAL);
	private static final String PRIORITY = "[" + INFRA + REPEATER + PHONE + LOCAL + "]";
	private static final String SEPARATOR = "[" + GREATER + EQUAL + "]";
	private static final int LEVEL1 = 200;
	private static final int LEVEL2 = 160;
	private static final int LEVEL3 = 140;
	private static final int LEVEL4 = 120;
	private static final int[] PRIORITY_VALUES = { LEVEL1, LEVEL2, LEVEL3, LEVEL4 };
	/**
	 * Accepted shapes are zero to four letters joined by '>' or '=', so spaces must be stripped
	 * before matching; a repeated letter still matches these and is rejected in
	 * createFullPrioritiesString.
	 */
	private static final String[] PRIORITY_FORMATS = { "^" + PRIORITY + SEPARATOR + PRIORITY + SEPARATOR + PRIORITY + SEPARATOR + PRIORITY + "$",
			"^" + PRIORITY + SEPARATOR + PRIORITY + SEPARATOR + PRIORITY + "$",
			"^" + PRIORITY + SEPARATOR + PRIORITY + "$",
			"^" + PRIORITY + "$",
			"^" + "$"
	};
	private static final String STATUSTEXT = "RANGE: See Help   DEFAULT: " + DEFAULT_PRIORITY_STRING;
	private static final String FIELD_LABEL_CODE = "css_021.convbr_mc.convBRPTTPriority";
	
	private String priorityString = "";
	protected UIStringField guiControl;
	
	private int channelIdx = -1;
	Map<String, XField> mapLetterToField = new HashMap<String, XField>();
	
	public PriorityFieldsHandler (XField infra, XField repeater, XField phone, XField local) {
		mapLetterToField.put(INFRA, infra);
		mapLetterToField.put(REPEATER, repeater);
		mapLetterToField.put(PHONE, phone);
		mapLetterToField.put(LOCAL, local);
		
		// Must run before the text field is built, because priorityString is its initial value.
		readPriorityStringFromFields();
		guiControl = new UIStringField(FIELD_LABEL_CODE,  // label
				true, 	// autoLabel
				true,  // has_defeat
				true,  // enabled flag
				5,  // decimals
				priorityString,  // value
				20, // length
				null);  // help
		
		guiControl.setHelpText(FIELD_LABEL_CODE);
		guiControl.setStatusBarText(STATUSTEXT);

		JTextField jtf = (JTextField) guiControl.getComponent();  
		jtf.addActionListener((ae) -> { handlePrioritiesChangedOnGui(); });
		jtf.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent e) {
				// NOP
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				handlePrioritiesChangedOnGui(); 
			}
		});
	}

	private void readPriorityStringFromFields() {
		if (priorityValuesValid())
			initializePriorityStringFromValues();
		else {
			// Fallback path: every non-null field gets its default level in saved, commit and
			// current values alike, so the fields agree with the default string.
			priorityString = DEFAULT_PRIORITY_STRING;
			
			setFieldSavedValue(mapLetterToField.get(INFRA), LEVEL1);
			setFieldSavedValue(mapLetterToField.get(REPEATER), LEVEL2);
			setFieldSavedValue(mapLetterToField.get(PHONE), LEVEL3);
			setFieldSavedValue(mapLetterToField.get(LOCAL), LEVEL4);
		}
	}

	public int getChannelIdx() {
		return channelIdx;
	}


	public void setChannelIdx(int channelIdx) {
		this.channelIdx = channelIdx;
	}

	public void changeChannel (int idx, XField infra, XField repeater, XField phone, XField local) {
		this.channelIdx = idx;
		
		mapLetterToField.put(INFRA, infra);
		mapLetterToField.put(REPEATER, repeater);
		mapLetterToField.put(PHONE, phone);
		mapLetterToField.put(LOCAL, local);
		// Reading after the maps are swapped means an off-level set on the new channel is reset to
		// defaults here.
		readPriorityStringFromFields();
		guiControl.setValue(priorityString);
		updateIndicatorOnGui();
		// Editability follows only the infra field's dependency flag; with a null infra field the
		// previous editable state stays.
		if (null != infra) {
			boolean editable = !infra.getDisabledByDependency();
			guiControl.setEditable(editable);
		}
	}

	private void setFieldSavedValue(XField field, int value) {
		if (null != field) {
			String valueAsString = String.valueOf(value);
			field.set_saved_value(valueAsString);
			field.set_commit_value(valueAsString);
			field.set_current_value(valueAsString);
		}
	}

	/**
	 * True only when all four fields exist and each current value parses to one of the four
	 * levels; a parse failure breaks out with valueFound still 0.
	 */
	private boolean priorityValuesValid() {
		boolean valid = true;
		for (XField xfield : mapLetterToField.values()) {
			if (null == xfield) {
				valid = false;
				break;
			}
			int valueFound = 0;
			for (int value : PRIORITY_VALUES) {
				// A current value that is not an integer, or is null, matches no level.
				int valueFromField;
				try {
					valueFromField = Integer.parseInt(xfield.get_current_value());
				} catch (NumberFormatException e) {
					break;
				}
				if (value == valueFromField) {
					valueFound = 1;
					break;
				}
			}
			if (valueFound == 0) {
				valid = false;
				break;
			}
		}
		
		return valid;
	}
	
	void handlePrioritiesChangedOnGui() {
		String newPriorities = (String) guiControl.getValue();
		String initialPriorities = getGuiPriorityString();
		// priorityString changes only on success, so on failure updateValueOnGui rewrites the
		// field with the last accepted string, discarding the typed text; on success it shows the
		// completed form, e.g. typed "P" becomes "P>W>R>L".
		if (!handleNewPrioritiesString(newPriorities)) {
			// If new PRIORITIES data cannot be applied, revert GUI to old PRIORITIES data.
			priorityString = initialPriorities;
		}
		updateValueOnGui();
		updateIndicatorOnGui();
	}

	private void updateValueOnGui() {
		String priorities = getGuiPriorityString();
		guiControl.setValue(priorities);
	}
	
	private void updateIndicatorOnGui() {
		int indicator = 0;
		// Add indicator if any XField associated with each priority field differs from
		// its saved value.
		for (String letter : priorityLetters) {
			XField xfield = mapLetterToField.get(letter);
			if (null != xfield && null != xfield.get_current_value() && !xfield.get_current_value().equals(xfield.get_saved_value())) {
				indicator = 1;
				break;
			}
		}
		guiControl.setIndicator(indicator);
	}

	public UIConfigField getGuiControl() {
		return guiControl;
	}

	// Attempt to set the priority levels based in input written in the PTT Priority string.
	// Return success or failure.
	boolean handleNewPrioritiesString(String input) {
		boolean isWriteSuccess = true;
		String afterRemovingSpaces = null;
		if (null == input)
			afterRemovingSpaces = "";
		else
			afterRemovingSpaces = input.replaceAll(" ", "");
		
		String newPriorityString = createFullPrioritiesString(afterRemovingSpaces);
		
		if (null != newPriorityString) {
			priorityString = newPriorityString;
			// Each letter takes the current level index; each '>' advances it by one plus the '='
			// count since the last '>', so tied letters use up levels. E.g. "W=R>P>L": W and R get
			// 200, the first '>' jumps to index 2 so P gets 140, and L gets 120.
			int level = 0;
			int equalsCount = 0;
			for (int i = 0; i < newPriorityString.length(); ++i) {
				String character = String.valueOf(newPriorityString.charAt(i));
				if (character.matches(PRIORITY))
					setPriorityForField(character, level);
				else if (character.equals(GREATER)) {
					level = level + 1 + equalsCount;
					equalsCount = 0;
				}
				else if (character.equals(EQUAL))
					++equalsCount;
			}
		} else {
			isWriteSuccess = false;
		}
		
		return isWriteSuccess;
	}

	private void setPriorityForField(String character, int level) {
		// With at most three separators the index stays within 0..3; the guard drops anything
		// else.
		if ((level >= 0) && (level < PRIORITY_VALUES.length)) {
			int priority = PRIORITY_VALUES[level];
			XField field = mapLetterToField.get(character);
			if (null != field) {
				String value = String.valueOf(priority);
				// Unlike setFieldSavedValue, which writes saved, commit and current values
				// directly, this passes the value with a dirty flag through the field's
				// "Value_Change" state.
				Object[] parameters = new Object[2];
				parameters[0] = value;
				parameters[1] = true;  // dirty
				field.setState("Value_Change", parameters);
			}
		}
	}

	// If string written by user is complete, allow return.
	// If string written by user is incomplete, create full string based on requirement that complete string will have
	// all of INFRA, REPEATERS, PHONES, and LOCAL separated by "GREATER" or "EQUAL" or combination.
	// Order of priorities within each level has no meaning.
	private String createFullPrioritiesString(String string) {
		String newString = null;
		boolean valid = false;
		
		for (String test : PRIORITY_FORMATS) {
			if (string.matches(test)) {
				valid = true;
				break;
			}
		}
		
		// Collects letters seen; an add that leaves the size unchanged marks a duplicate such as
		// "W>W", and the result is then null.
		Set<String> set = new HashSet<String>();
		if (valid) {
			
			// String Abbreviation and Format valid, check that each priority-holding letter appears only once.
			
			for (int i = 0; i < string.length(); ++i) {
				String character = String.valueOf(string.charAt(i));
				if (character.matches(PRIORITY)) {
					int lastSize = set.size();
					set.add(character);
					if (lastSize == set.size()) {
						valid = false;
						break;
					}
				}
			}
		}
		
		if (valid) {
			// Construct new string by adding any missing priority letters to lowest level.
			newString = string;
			// Missing letters are appended in W, R, P, L order, each behind its own '>', so each
			// takes a new lower level; the empty string becomes "W>R>P>L".
			for (String priority : priorityLetters) {
				if (!set.contains(priority)) {
					if (newString.length() > 0)
						newString += GREATER + priority;
					else
						newString = priority;
				}
			}
		}
		return newString;
	}

	String getGuiPriorityString() {
		return priorityString;
	}

	private int getCurrentPriorityByLetter(String letter) {
		int priority = 0;
		XField xfield = mapLetterToField.get(letter);
		if (null != xfield) {
			// Throws NumberFormatException on a non-integer value; it is reached only from
			// initializePriorityStringFromValues, which runs after priorityValuesValid has checked
			// every value.
			priority = Integer.parseInt(xfield.get_current_value());
		}
		return priority;
	}
	
	private void initializePriorityStringFromValues() {
		StringBuilder builder = new StringBuilder();

		// Walks levels from 200 down, joining tied letters with '=' and levels with '>', and stops
		// once all four letters are placed. An empty level adds one '>' that the endsWith check
		// keeps from doubling: W=R at 200, P at 140, L at 120 gives "W=R>P>L".
		for (int i = 0, fieldsProcessed = 0; (i < PRIORITY_VALUES.length) && (fieldsProcessed < priorityLetters.size()); ++i) {
			if (builder.length() > 0) {
				if (!builder.toString().endsWith(GREATER))
					builder.append(GREATER);
			}
			List<String> priorityLevelLetters = getLettersWithPriority(PRIORITY_VALUES[i]);
			for (int k = 0; k < priorityLevelLetters.size(); ++k) {
				builder.append(priorityLevelLetters.get(k));
				if (k != priorityLevelLetters.size() - 1)
					builder.append(EQUAL);
			}
			fieldsProcessed += priorityLevelLetters.size();
		}
		priorityString = builder.toString();
	}

	private List<String> getLettersWithPriority(int priority) {
		return priorityLetters.stream().filter(letter -> (getCurrentPriorityByLetter(letter) == priority))
										.collect(Collectors.toList());
	}

	public String getDefaultPriorityString() {
		return DEFAULT_PRIORITY_STRING;
	}
	
	private boolean isSavedValueDefault(XField field) {
		return ((null != field) && (null != field.get_default_value()) && field.get_default_value().equals(field.get_saved_value()));
	}
	
	private boolean isSavedValueEqualToCopied(XField field) {
		return ((null != field) && (null != field.get_current_value()) && field.get_current_value().equals(field.get_saved_value()));
	}

	/**
	 * ANDs the predicate over all four letters; a missing field makes either predicate false, so
	 * the whole result is false.
	 */
	private boolean isSavedValue (Function<XField, Boolean> func) {
		return priorityLetters.stream().map(letter -> mapLetterToField.get(letter))
										.map(field -> func.apply(field))
										.reduce(Boolean.TRUE, (a, b) -> { return (a && b); })
										.booleanValue();
	}
	
	public boolean isSavedValueDefault() {
		return isSavedValue(this::isSavedValueDefault);
	}

	public boolean isSavedValueEqualToCopied() {
		return isSavedValue(this::isSavedValueEqualToCopied);
	}
}
