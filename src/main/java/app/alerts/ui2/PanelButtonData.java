/*
 * Tile data that names a target panel; AspectButton casts to this type on PANEL taps and passes
 * panel to showPage, with index stored alongside it.
 */
package app.alerts.ui2;

public class PanelButtonData extends ButtonData {

    public final PanelType panel;
    public final int index;

    public PanelButtonData( int labelId,  int imageId,  int colorResId, PanelType panel, int index) {

        super(labelId, imageId, colorResId, null);
        this.panel = panel;
        this.index = index;
    }

    @Override
    public ButtonType getType() { return ButtonType.PANEL; }

}
