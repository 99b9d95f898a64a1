/*
 * WEB tile data with zero resource ids, routed to the link opener on tap.
 */
package app.alerts.ui2;

public class WebButtonData extends ButtonData{

    @Override
    public ButtonType getType() { return ButtonType.WEB; }

    protected WebButtonData() {
        super(0,0,0, null);
    }
}
