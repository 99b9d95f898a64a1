/*
 * INSTAGRAM tile data with zero resource ids; a tap opens a link in-app.
 */
package app.alerts.ui2;

public class InstagramButtonData extends ButtonData {

    @Override
    public ButtonType getType() { return ButtonType.INSTAGRAM; }

    protected InstagramButtonData() {
        super(0,0,0, null);
    }
}
