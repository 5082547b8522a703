// Stand-in for the host application's node of raw window data: a named value with named children.
package css.core.cplconverter.cpl.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class DataTreeItem implements TreeItem {

	private final String name;
	private final String value;
	private final Map<String, DataTreeItem> children = new LinkedHashMap<>();

	public DataTreeItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** Adds a child and returns it. */
	public DataTreeItem add(DataTreeItem child) {
		children.put(child.getName(), child);
		return child;
	}

	@Override
	public String getInternalName() {
		return name;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return children;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public TreeItem find(String childName) {
		return children.get(childName);
	}

	@Override
	public boolean isTheSameAs(TreeItem other) {
		if (null == other || !Objects.equals(name, other.getInternalName()) || !Objects.equals(value, other.getValue())
				|| children.size() != other.getChildItems().size()) {
			return false;
		}
		for (Map.Entry<String, DataTreeItem> child : children.entrySet()) {
			if (!child.getValue().isTheSameAs(other.getChildItems().get(child.getKey()))) {
				return false;
			}
		}
		return true;
	}
}
