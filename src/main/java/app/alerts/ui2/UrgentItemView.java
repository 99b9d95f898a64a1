/*
 * Shows an urgent alert as a row inflated from alert_urgent_item, which adds a header view.
 * setContents fills the shared fields through the base class, picks the background by alert type,
 * and shows the selected info entry's urlHead as the header.
 */
package app.alerts.ui2;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import ca.mattawa.info.R;

import app.alerts.Alert;
import app.alerts.AlertFactory;

public class UrgentItemView extends AlertItemView {
    public TextView header;


    public UrgentItemView(Context context) {
        super(context);
        initLayout(context);
    }

    public void initLayout(Context context) {
        inflate(context, R.layout.alert_urgent_item, this);
        findViews();

        header = findViewById(R.id.AI_HEADER);

    }


    @Override
    public void setContents(Alert alert) {
        super.setCommonContents(alert);
        // Medium alerts get a bordered drawable, using the tablet or phone variant per the
        // tabletMode refreshed just above.
        if(alert.type == AlertFactory.AlertType.ALERT_MED) {
            if(tabletMode)
                containerView.setBackgroundResource(R.drawable.cautionborder_tab);
            else
                containerView.setBackgroundResource(R.drawable.cautionborder);
        }else{
            // Clears a border left from an earlier medium alert; other types get solid colors:
            // magenta for drills, green for cleared, red otherwise.
            containerView.setBackgroundResource(0);

            int color;

            switch(alert.type) {
                case ALERT_MED:
                    color = 0xFFEAEA00;
                    break;
                case DRILL:
                    color = Color.MAGENTA;
                    break;
                case CLEARED:
                    color = Color.GREEN;
                    break;
                default:
                    color = Color.RED;
                    break;

            }
            containerView.setBackgroundColor(color);
        }

        header.setText(alert.infos[alert.getInfoIndex()].urlHead);

    }
}
