// Stand-in for the host application's logger; writes through java.util.logging.
package pnm.util;

import java.util.logging.Logger;

public class PnmLogger {

	private final Logger logger;

	private PnmLogger(Class<?> owner) {
		logger = Logger.getLogger(owner.getName());
	}

	public static PnmLogger getPnmLogger(Class<?> owner) {
		return new PnmLogger(owner);
	}

	public void error(String message) {
		logger.severe(message);
	}
}
