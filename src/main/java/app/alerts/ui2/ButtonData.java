/*
 * Serializable base for tile contents: it holds the label, icon and color resource ids that
 * AspectButton applies, and each subclass reports its ButtonType, which drives click routing.
 */
package app.alerts.ui2;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.io.Serializable;

public abstract class ButtonData implements Serializable {
    @StringRes
    public final int labelResId;
    @DrawableRes
    public final int iconResId;
    @ColorRes
    public final int colorResId;

    public abstract ButtonType getType();

    public ButtonData( int labelId,  int imageId,  int colorResId, ButtonStyle buttonStyle) {
        this.labelResId = labelId;
        this.iconResId = imageId;
        this.colorResId = colorResId;
    }
}
