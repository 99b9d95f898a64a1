/*
 * Empty type that appears as a ButtonData constructor parameter.
 */
package app.alerts.ui2;

public class ButtonStyle {
}
