// Stand-in for the host application's tree of configuration items (used to show and compare radios).
package css.core.cplconverter.cpl.model;

import java.util.Map;

public interface TreeItem {

	String getInternalName();

	Map<String, ? extends TreeItem> getChildItems();

	String getLabel();

	String getName();

	String getValue();

	/** The child with that name, or null. */
	TreeItem find(String name);

	boolean isTheSameAs(TreeItem other);
}
