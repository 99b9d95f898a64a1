/*
 * A tappable tile with an icon and label whose look depends on two flags: noCard, set when
 * aspectData.elevation is zero, picks a plain layout instead of a CardView, and useVerticalLayout
 * picks a vertical or frame layout. The constructor stores both data objects and calls initViews,
 * which inflates one of four layouts, wires clickListener onto the card, icon and label, applies
 * the button data and aspect ratio, and loads the bounce animation. A tap plays the animation on
 * whichever container exists and, when a listener is set, routes by button type to the listener's
 * callbacks. setEnabled dims and disables those same views.
 */
package app.alerts.ui2;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ca.mattawa.info.R;

import app.alerts.ui.HomeFragment;

public class AspectButton extends ConstraintLayout {

    public ImageView imageView;
    public TextView labelView;
    public LinearLayout layoutVertical = null;
    public FrameLayout layoutFrame = null;
    public CardView cardView;

    public boolean useVerticalLayout = true;
    public boolean noCard = false;
    public boolean enabledState = true;

    public Animation animation;

    public ButtonData buttonData = null;
    public AspectButtonData aspectData = null;

    public AspectButtonListener aspectListener = null;

    /**
     * Marker interface with no methods; clickListener casts the listener to HomeFragment to reach
     * its callbacks.
     */
    public interface AspectButtonListener{
    }

    public AspectButton(Context context, AspectButtonData aspectData, ButtonData buttonData){
        super(context);

        useVerticalLayout = true;
        // Both flags are set before initViews, which reads them to pick the layout and to decide
        // whether cardView exists.
        noCard = (aspectData.elevation == 0.0f);

        this.aspectData = aspectData;
        this.buttonData = buttonData;

        initViews(context);
    }

    public void setAspectButtonListener(AspectButtonListener listener) {
        aspectListener = listener;
    }

    public void setButtonData(ButtonData data) {
        buttonData = data;

        // A null data object leaves the current icon, label and color in place.
        if(buttonData != null) {
            setBackColor(buttonData.colorResId);
            imageView.setImageResource(buttonData.iconResId);
            labelView.setText(buttonData.labelResId);
        }
    }

    public ButtonData getButtonData() { return buttonData; }

    /**
     * Null when no button data has been set.
     */
    public ButtonType getButtonType() { return (buttonData == null) ? null : buttonData.getType(); }

    private void setBackColor(int colorResId) {
        if(noCard) {
            if (useVerticalLayout)
                layoutVertical.setBackgroundResource(colorResId);
            else
                layoutFrame.setBackgroundResource(colorResId);
        }else{
            // The card path reads the color from buttonData rather than from the argument, so
            // buttonData must be non-null here.
            cardView.setCardBackgroundColor(getResources().getColor(buttonData.colorResId));
        }
    }

    public View.OnClickListener clickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Animates the container that exists for the current flags: the card, or else the
            // vertical or frame layout.
            if(noCard) {
                if (useVerticalLayout)
                    layoutVertical.startAnimation(animation);
                else
                    layoutFrame.startAnimation(animation);
            }
            else{
                cardView.startAnimation(animation);
            }

            // Routing needs a listener and non-null buttonData; PANEL shows the panel stored in
            // the PanelButtonData, while WEB and INSTAGRAM open links with no address passed.
            if(aspectListener != null) {
                if(buttonData.getType() == ButtonType.PANEL) {
                    PanelButtonData buttonData = (PanelButtonData) AspectButton.this.buttonData;
                    ((HomeFragment) aspectListener).callbacks.showPage(buttonData.panel);
                }
                else if(buttonData.getType() == ButtonType.WEB) {
                    ((HomeFragment) aspectListener).callbacks.openLink(null);
                }
                else if(buttonData.getType() == ButtonType.INSTAGRAM) {
                    ((HomeFragment) aspectListener).callbacks.openLinkInApp(null, false);
                }
            }


        }
    };

    public final void initViews(Context context) {
        // Each of the four layouts must hold the view ids looked up below; cardView is looked up
        // only when a card layout is used.
        int layoutId = noCard ?
                (useVerticalLayout ? R.layout.aspect_button_nocard2 : R.layout.aspect_button_nocard1) :
                (useVerticalLayout ? R.layout.aspect_button_card2 : R.layout.aspect_button_card1);

        inflate(context, layoutId, this);

        if(useVerticalLayout)
            layoutVertical = findViewById(R.id.CB_LAYV);
        else
            layoutFrame = findViewById(R.id.CB_FRAME);

        cardView = noCard ? null : findViewById(R.id.CB_CARD);
        imageView = findViewById(R.id.CB_IMAGEV);
        labelView = findViewById(R.id.CB_TEXTL);

        if(!noCard)
            cardView.setOnClickListener(clickListener);

        imageView.setOnClickListener(clickListener);
        labelView.setOnClickListener(clickListener);

        if(buttonData != null) {
            setBackColor(buttonData.colorResId);
            imageView.setImageResource(buttonData.iconResId);
            labelView.setText(buttonData.labelResId);
        }

        if(aspectData != null) {
            labelView.setTextColor(getResources().getColor(android.R.color.background_dark));

            if(!noCard) {
                cardView.setCardElevation(aspectData.elevation);
                cardView.setRadius(0.0f);
            }

            // A null or 1:1 ratio keeps the layout's own ratio; any other value, such as 16:9, is
            // written into the ConstraintLayout params of whichever container exists.
            if(aspectData.aspectRatio != null && !aspectData.aspectRatio.equals("1:1")) {
                LayoutParams params;
                if (!noCard) {
                    params = (LayoutParams) cardView.getLayoutParams();
                    params.dimensionRatio = aspectData.aspectRatio;
                    cardView.setLayoutParams(params);
                } else {
                    if (useVerticalLayout) {
                        params = (LayoutParams) layoutVertical.getLayoutParams();
                        params.dimensionRatio = aspectData.aspectRatio;
                        layoutVertical.setLayoutParams(params);
                    } else {
                        params = (LayoutParams) layoutFrame.getLayoutParams();
                        params.dimensionRatio = aspectData.aspectRatio;
                        layoutFrame.setLayoutParams(params);
                    }
                }
            }
        }

        // The click listener plays this same animation on every tap.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_vfast);
    }

    @Override
    public void setEnabled(boolean state) {
        // Repeated calls with the same state do nothing; enabledState starts true, so the first
        // call acts only when disabling. Alpha 0.4 marks the disabled look.
        if(state == enabledState) return;

        if(state) {
            if(!noCard)
                cardView.setClickable(true);

            imageView.setClickable(true);
            labelView.setClickable(true);

            imageView.setAlpha(1.0f);
            labelView.setAlpha(1.0f);
        }else{
            if(!noCard)
                cardView.setClickable(false);

            imageView.setClickable(false);
            labelView.setClickable(false);

            imageView.setAlpha(0.4f);
            labelView.setAlpha(0.4f);
        }
        enabledState = state;
    }

    public void setLabelFontSize(float sizeSP) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSP);

        // The measured width comes from the last layout pass, so right after a size change it can
        // still show the old width.
        Log.i("AspectButton", "Button Label Width px: " + labelView.getMeasuredWidth());
    }

}
