package css.metadata.common_br.wildcard.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Comparator types; each constant carries the integer code stored in the field.
 */
public enum ComparatorType {
	
	/**
	 * The comparator type is "ASTRO-TAC or GCM-8000 with MLC-8000".
	 */
	ASTRO_TAC_OR_GCM_8000_WITH_MLC_8000(1),
	
	/**
	 * The comparator type is "GCM-8000".
	 */
	GCM_8000(2),
	
	/**
	 * The comparator type is "None".
	 */
	NONE(3),
	
	/**
	 * The comparator type is "ASTRO-TAC with Digi-TAC or ASTRO-TAC with MLC-8000".
	 */
	ASTRO_TAC_WITH_DIGI_TAC_OR_ASTRO_TAC_WITH_MLC_8000(4),
	
	/**
	 * The comparator type is "Digi-TAC or MLC-8000 ".
	 */
	DIGI_TAC_OR_MLC_8000(5),
	
	/**
	 * The comparator type is "Spectra-TAC ".
	 */
	SPECTRA_TAC(6),
	
	/**
	 * The comparator type is "GRV-8000 ".
	 */
	GRV_8000(7);
	
	private int code;
	
	/**
	 * Built once from values(); toMap throws on a duplicate key, so each constant's code must stay
	 * unique.
	 */
	private static final Map<Integer, ComparatorType> codeToEnum = Arrays
				.stream(values())
				.collect(Collectors.toMap(ComparatorType::getCode, t -> t));
	
	
	// Constants
	private final static String COMPARATOR_TYPE_FIELD_NAME = "convBRComparator";
	
	private static final String BR_INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";
	
	
	/**
	 * Constructor.
	 * @param code Code
	 */
	private ComparatorType(final int code) {
		this.code = code;
	}


	/**
	 * Get code.
	 * @return Code
	 */
	public Integer getCode() {
		return this.code;
	}
	
	/**
	 * Find the comparator type with the given code.
	 *
	 * @param code Code
	 * @return Comparator type, or null if no type has this code
	 */
	public static ComparatorType getByCode(final int code) {
		// Returns null for any code no constant has, e.g. 0 or 8.
		return codeToEnum.get(code);
	}
	
	
	/**
	 * Return the comparator type field.
	 * 
	 * @return The comparator type field
	 */
	public static UnifiedField<ComparatorType> getField() {
		// The field holds the integer code. Reading maps it through getByCode, which gives null
		// for unknown codes. Writing stores the code as a decimal string, e.g. GCM_8000 becomes
		// "2".
		return UnifiedField.wrap(
				CSSUtilities.getField(BR_INFRASTRUCTURE_WINDOW_NAME,
						COMPARATOR_TYPE_FIELD_NAME),
						UnifiedWrappers.integerCodeToType(ComparatorType::getByCode, ct -> ct.getCode().toString()));
	}
}
