package css.metadata.convbr.wildcard.model;

/**
 * A code plug file that cannot be read as wildcards: the section is missing, not terminated, or
 * reading it failed.
 */
public class CodePlugParseError extends Exception {

    private static final long serialVersionUID = 1L;

    public CodePlugParseError(String message) {
        super(message);
    }

    public CodePlugParseError(String message, Throwable cause) {
        super(message, cause);
    }
}
