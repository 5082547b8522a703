// Stand-in for the host application's field computation interface.
package pnm.config.configwindow;

import java.util.Vector;

public interface ComputationIfc {

	/**
	 * @return {Boolean, String computed value, Integer}; the host takes the value at index 1
	 */
	Object[] compute(Vector<String> arguments, Object window);
}
