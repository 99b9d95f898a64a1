/*
 * Shows an alert as a row inflated from alert_notify_item; setContents fills the shared fields
 * through the base class, then chooses the row background by priority.
 */
package app.alerts.ui2;

import android.content.Context;
import android.graphics.Color;

import ca.mattawa.info.R;

import app.alerts.Alert;
import app.alerts.AlertFactory;
import app.alerts.TopicTracker;
import app.core.AppModel;

public class AdvertItemView extends AlertItemView {

    // *** PUBLIC METHODS ***

    public AdvertItemView(Context context) {
        super(context);
        initLayout(context);
    }

    public void initLayout(Context context) {
        inflate(context, R.layout.alert_notify_item, this);
        findViews();
    }

    @Override
    public void setContents(Alert alert) {
        super.setCommonContents(alert);
        if(alert.priority == AlertFactory.AlertPriority.ADVERT) {
            // tabletMode was refreshed by setCommonContents just above, so the border variant
            // matches the current device.
            if(tabletMode)
                containerView.setBackgroundResource(R.drawable.adborder_tab);
            else
                containerView.setBackgroundResource(R.drawable.adborder);
        }else{
            // Clears any border drawable left from an earlier advert before painting the
            // category's tag color, or red when the category has no tag.
            containerView.setBackgroundResource(0);
            TopicTracker.TopicTag tag = AppModel.instance.config.getTag(alert.category);
            containerView.setBackgroundColor(tag == null ? Color.RED : tag.color);
        }

    }

}
