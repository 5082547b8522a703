/*
 * In-memory TreeItem node holding a name, label, internal name, string value and ordered child
 * map, plus a side set of translated items. Two notions of equality coexist: equals and hashCode
 * look only at internalName and value, while isTheSameAs also compares the child maps recursively.
 * Both find overloads return null, so no lookup through this node finds anything.
 */
package css.metadata.common_br.wildcard.adapter;

import css.core.cplconverter.cpl.model.FindItemListener;
import css.core.cplconverter.cpl.model.TreeItem;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WildCardTreeItem implements TreeItem {

	private String internalName;
	private String label;
	private String name;
	/**
	 * Starts as an empty string, but setValue may store null and every comparison below allows for
	 * that.
	 */
	private String value = "";
	/**
	 * LinkedHashMap keeps children in insertion order; setChilds replaces this reference with the
	 * caller's map.
	 */
	private Map<String, TreeItem> childs = new LinkedHashMap<>();
	/**
	 * Membership uses equals and hashCode, so a WildCardTreeItem added here must keep its
	 * internalName and value unchanged, or removeTranslatedItem will not find it.
	 */
	private Set<TreeItem> translatedItems = new HashSet<TreeItem>();

	@Override
	public String getInternalName() {
		return this.internalName;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return this.childs;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public TreeItem find(String str) {
		return null;
	}

	public TreeItem find(String str, FindItemListener listener) {
		return null;
	}

	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setChilds(Map<String, TreeItem> childs) {
		this.childs = childs;
	}
	
	public void addTranslatedItem(TreeItem ti){
		translatedItems.add(ti);
	}
	
	boolean removeTranslatedItem(TreeItem ti) {
		return translatedItems.remove(ti);
	}

	/**
	 * Built from the same two fields as equals so that equal items hash alike; children, name and
	 * label are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((this.internalName == null) ? 0 : this.internalName.hashCode());
		result = (prime * result) + ((this.value == null) ? 0 : this.value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		WildCardTreeItem other = (WildCardTreeItem) obj;
		if (this.internalName == null) {
			if (other.internalName != null) {
				return false;
			}
		}
		else if (!this.internalName.equals(other.internalName)) {
			return false;
		}
		if (this.value == null) {
			if (other.value != null) {
				return false;
			}
		}
		else if (!this.value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isTheSameAs(TreeItem other) {
		if (this == other) { return true; }
		if (other == null) { return false; }
		if (getInternalName() == null) {
			if (other.getInternalName() != null) {
				return false;
			}
		} else if (!getInternalName().equals(other.getInternalName())) {
			return false;
		}
		if (getValue() == null) {
			if (other.getValue() != null) {
				return false;
			}
		} else if (!getValue().equals(other.getValue())) {
			return false;
		}

		// Children are matched by key, not position: a key absent from the other map gives null,
		// which WildCardTreeItem.isTheSameAs answers with false. Two null maps count as the same.
		Map<String, ? extends TreeItem> thisChilds = getChildItems();
		Map<String, ? extends TreeItem> otherChilds = other.getChildItems();
		if (thisChilds == null) {
			return otherChilds == null;
		}
		else if (otherChilds == null) {
			return false;
		}
		if (thisChilds.size() != otherChilds.size()) {
			return false;
		}

		for (Map.Entry<String, ? extends TreeItem> thisChild : thisChilds.entrySet()) {
			TreeItem otherChild = otherChilds.get(thisChild.getKey());
			if (!thisChild.getValue().isTheSameAs(otherChild)) {
				return false;
			}
		}
		return true;
	}

}
