/*
 * Serializable settings for AspectButton: zero elevation selects the card-less layouts, and a null
 * aspectRatio keeps the layout's own ratio.
 */
package app.alerts.ui2;

import java.io.Serializable;

public class AspectButtonData implements Serializable {
    public float elevation = 2.0f;

    public String aspectRatio = null;

    // *** CONSTRUCTOR ***

    public AspectButtonData(boolean defaultSettings, int labelColorResId) {
    }

}
