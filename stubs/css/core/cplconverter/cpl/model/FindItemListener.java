// Stand-in for the host application's listener of tree searches.
package css.core.cplconverter.cpl.model;

public interface FindItemListener {
}
