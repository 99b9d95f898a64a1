/*
 * Kinds of tile action; AspectButton's click handler branches on these three values.
 */
package app.alerts.ui2;

public enum ButtonType {
    PANEL, WEB, INSTAGRAM;
}
