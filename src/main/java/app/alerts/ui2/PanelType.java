/*
 * Screens that a PANEL tile can ask its host to show, passed to showPage.
 */
package app.alerts.ui2;

public enum PanelType {
    NONE,
    HOME,
    ALERT_HIST,
    CALL,
    INFO,
    MAP,
    ALARM,
    PICK_CAT,
    WEBNEWS,
    REPORT,
    CALENDAR,
    GARBAGE,
    FUNDRAISE,
    RECREATION
}
