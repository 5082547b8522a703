/*
 * Computes a three-element result for the wildcard field of the calling window. Element 0 is
 * always FALSE and element 2 always 0. Element 1 defaults to "0" and is chosen from the field's
 * current value, compared first with the committed value and, when there is none, with the saved
 * value.
 */
package css.metadata.convbr.validation;

import css.core.util.CSSUtilities;
import css.core.util.CssLogger;

import java.util.Vector;

import pnm.config.configwindow.ComputationIfc;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;

/**
 * Computes a value from the current, committed and saved wildcard values
 */
public class WCValidator implements ComputationIfc{
    /** Reference to CssLogger for this class. */
    private static final CssLogger LOG = CssLogger.getCssLogger(WCValidator.class);

	private static final String  BASIC = "1";
	private static final String  EXPANDED = "2";
	private static final String WILDCARD= "convBRWildcard";

    public Object[] compute(Vector<String> arguments, Object objectWindow) {
        LOG.enter("validate");
        
        // The defaults survive when the window or the field is null, or when no branch below
        // matches.
        Object result[] = new Object[3];
        result[0] = Boolean.FALSE;
        result[1] = "0";
        result[2] = new Integer(0);
        XField wc;
        XWindow window = (XWindow)objectWindow;
       
        if(window != null){
        	wc = CSSUtilities.getField(window.get_window_name(), WILDCARD);            

        	if(wc != null){
        		String current = wc.get_current_value();
        		String commit = wc.get_commit_value();
        		String saved = wc.get_saved_value();

        		if (commit != null){

        			// With a committed value present, current "1" gives "1" only when commit is
        			// "1" or "2", and current "2" always gives "2". Current "1" with commit "3"
        			// leaves "0". A null current value throws.
        			if(current.equals(BASIC)){
        				if(commit.equals(EXPANDED)) {
        					
        					result[1] = BASIC;
        				}else if(commit.equals(BASIC)){
        					
        					result[1] = BASIC;
        				}
        			} else if(current.equals(EXPANDED)){
        				
        				result[1] = EXPANDED;
        			}
        			
        		} else if (saved != null){

        			//if wc field has changed to current it will not match saved
        			if(!current.equals(saved)){

        				// Same mapping as the committed case. For example, current "2" with saved
        				// "1" gives "2".
        				if(current.equals(BASIC)){
        					if(saved.equals(EXPANDED)){
        					
        						result[1] = BASIC;
        					} else if(saved.equals(BASIC)){
        						
        						result[1] = BASIC;
        					}
        				} else if(current.equals(EXPANDED)){
        					
        					result[1] = EXPANDED;
        				}
        				//if wc field has not changed to current then current will match saved
        			}else{
        				// Unchanged field: the saved value is returned as it is, e.g. current and
        				// saved both "1" give "1".
        				result[1] = saved;
        			}

        		}else{
        			// With neither a committed nor a saved value, the error is logged and element
        			// 1 stays "0".
        			LOG.error("Wildcard Commit and Saved Values are null!");
        		}

        	}// end if(wc != null)

        }
        LOG.exit("validate");
        return result;
    }
}
