// Stand-in for the host application's field validator interface.
package pnm.config.configwindow;

public interface FieldValidatorIfc {

	/**
	 * @return {Boolean accepted, String message shown when refused}
	 */
	Object[] validate(Object window, Object field, String value);
}
