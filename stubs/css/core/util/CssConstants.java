// Stand-in for the host application's constants interface.
package css.core.util;

public interface CssConstants {
}
