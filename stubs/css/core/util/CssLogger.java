// Stand-in for the host application's logger; writes through java.util.logging.
package css.core.util;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CssLogger {

	private final Logger logger;

	private CssLogger(Class<?> owner) {
		logger = Logger.getLogger(owner.getName());
	}

	public static CssLogger getCssLogger(Class<?> owner) {
		return new CssLogger(owner);
	}

	public void enter(String method) {
		logger.finer("enter " + method);
	}

	public void enter(String method, Object[] params) {
		logger.finer("enter " + method + " " + Arrays.toString(params));
	}

	public void exit(String method) {
		logger.finer("exit " + method);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warn(String message) {
		logger.warning(message);
	}

	public void error(String message, Object... params) {
		logger.log(Level.SEVERE, params.length == 0 ? message : message + " " + Arrays.toString(params));
	}
}
