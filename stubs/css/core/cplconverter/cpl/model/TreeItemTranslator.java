// Stand-in for the host application's translator of raw window data into a window's own tree.
package css.core.cplconverter.cpl.model;

public interface TreeItemTranslator {

	TreeItem translate(TreeItem item);
}
