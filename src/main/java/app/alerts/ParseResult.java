/*
 * Holds either a parsed Alert with a null error, or an error with a null alert.
 */
package app.alerts;

public class ParseResult {
    /* Fields */
    public final String error;

    public final Alert alert;

    public ParseResult(String error) {
        this.error = error;
        this.alert = null;
    }

    public ParseResult(Alert alert) {
        this.error = null;
        this.alert = alert;
    }
}
