/*
 * Base for alert list rows. A subclass inflates its own layout and calls findViews, which must run
 * before any fill; its setContents then calls setCommonContents. That method sets the title and
 * body, the sent time, and a type label chosen by priority and type or by category, and finally
 * refreshes tabletMode for the subclass's background choice. When an alert carries a link that an
 * installed activity can open, the title turns blue and underlined. A tap on title or body then
 * opens the link through linkClickListener, which reads the shared linkUri field.
 */
package app.alerts.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ca.mattawa.info.R;

import app.alerts.Alert;
import app.alerts.TopicTracker;
import app.core.AppModel;
import app.core.MainApplication;

import java.util.Date;

public abstract class AlertItemView extends ConstraintLayout {
    public TextView titleView;
    public TextView bodyView;
    public TextView sentView;
    public TextView typeView;
    public ConstraintLayout innerBox;
    public ConstraintLayout containerView;
    /**
     * Title color captured from the inflated layout in findViews, restored when a reused row shows
     * an alert without a link.
     */
    public int titleColor;

    public boolean tabletMode = false;

    public Uri linkUri = null;

    public void setCommonContents(Alert alert) {
        setTitleBodyLink(alert);

        String text = getContext().getString(R.string.sent_word) + ": ";
        // startTime is treated as seconds and scaled to milliseconds; the 1000L literal makes the
        // product long, so it cannot wrap as int arithmetic would.
        Date sentDate = new Date(alert.startTime * 1000L);
        sentView.setText(text + AppModel.instance.utilities.dateFormat.format(sentDate));

        // Reset so that a priority with no matching case leaves the type label empty.
        text = "";

        switch(alert.priority) {
            case SECONDARY: {
                Context appContext = MainApplication.getAppContext();
                switch(alert.type) {
                    case ALERT_HIGH:
                        text = appContext.getString(R.string.ALERT_HIGH_label);
                        break;
                    case ALERT_MED:
                        text = appContext.getString(R.string.ALERT_MEDIUM_label);
                        break;
                    case DRILL:
                        text = appContext.getString(R.string.ALERT_DRILL_label);
                        break;
                    case CLEARED:
                        text = appContext.getString(R.string.ALERT_CLEARED_label);
                        break;
                    // Any other secondary type falls back to the generic high-alert word.
                    default:
                        text = appContext.getString(R.string.ALERT_HIGH_word);
                        break;
                }
                break;
            }
            case ADVERT:
                text = MainApplication.getAppResources().getString(R.string.Advert_tag);
                break;
            case PRIMARY:
                // The pseudo-categories none and all share one label; other categories use their
                // topic tag label, or stay empty when no tag exists.
                if(alert.category.equals("none") || alert.category.equals("all")) {
                    text = MainApplication.getAppResources().getString(R.string.ALL_word);
                }else {
                    TopicTracker.TopicTag tag = AppModel.instance.config.getTag(alert.category);
                    if(tag != null)
                        text = tag.label;
                }
                break;
            default:
                break;
        }

        typeView.setText(text);

        // Set last, so subclasses read the fresh value right after calling this method.
        tabletMode = AppModel.instance.utilities.isTablet();

    }

    private void setTitleBodyLink(Alert alert) {
        int index = alert.getInfoIndex();

        // Prefers the link of the selected info entry, otherwise the first info entry that has
        // one.
        Uri uri = alert.infos[alert.getInfoIndex()].uri;
        if(uri == null) {
            for(int i = 0; i < alert.infos.length; i++) {
                if(alert.infos[i].uri != null) {
                    uri = alert.infos[i].uri;
                    break;
                }

            }
        }

        if(uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager packageManager = getContext().getPackageManager();
            // The link is kept only when the package manager resolves an activity for a view
            // intent on it; otherwise the row stays plain text.
            boolean isIntentSafe = packageManager.resolveActivity(intent, 0) != null;
            if(isIntentSafe) {
                linkUri = uri;
            }else{
                linkUri = null;
            }
        }else{
            linkUri = null;
        }

        String[] textspans = new String[2];

        textspans[0] = alert.infos[index].title;
        textspans[1] = alert.infos[index].body;



        // Both branches set text, color, clickability and listeners, so a recycled view keeps
        // nothing from a previous alert.
        if(linkUri == null) {
            titleView.setText(textspans[0]);
            titleView.setTextColor(titleColor);
            titleView.setClickable(false);
            titleView.setFocusable(false);
            titleView.setOnClickListener(null);

            bodyView.setText(textspans[1]);
            bodyView.setClickable(false);
            bodyView.setFocusable(false);
            bodyView.setOnClickListener(null);
        }else{
            titleView.setTextColor(Color.BLUE);
            SpannableString spanString = new SpannableString(textspans[0]);
            // Underlines the whole title, from index 0 to its length.
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            titleView.setText(spanString);
            titleView.setClickable(true);
            titleView.setFocusable(true);
            titleView.setOnClickListener(linkClickListener);

            bodyView.setText(textspans[1]);
            bodyView.setClickable(true);
            bodyView.setFocusable(true);
            bodyView.setOnClickListener(linkClickListener);
        }
    }

    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads linkUri at click time, so it follows whichever alert was bound last.
            if(linkUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                getContext().startActivity(intent);
            }
        }
    };

    public AlertItemView(Context context) {
        super(context);
    }

    /**
     * Must run after the subclass inflates its layout, since every lookup and titleColor depend on
     * it; innerBox is raised above the container's background.
     */
    public void findViews() {
        containerView = findViewById(R.id.AI_CONTAINER);
        innerBox = findViewById(R.id.AI_INNERBOX);
        titleView = findViewById(R.id.AI_TITLE);
        bodyView = findViewById(R.id.AI_BODY);
        sentView = findViewById(R.id.AI_SENT);
        typeView = findViewById(R.id.AI_TYPELABEL);

        titleColor = titleView.getCurrentTextColor();

        innerBox.bringToFront();
    }

    public abstract void setContents(Alert alert);

}
