package app.alerts.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.mattawa.info.R;

import com.google.android.material.button.MaterialButton;

import app.core.AppModel;
import app.core.PermissionState;
import app.info.Contact;

/**
 * A list adapter for listing contacts, each with an optional call button and email.
 */
public class CallListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    // The context of the parent activity
    public final Context context;

    /**
     * Create an instance.
     *
     * @param context The parent activity context
     */
    public CallListAdapter2 ( Context context )
    {
        super ();
        this.context = context;
    }

    /**
     * Create a view holder for when list elements are recycled.
     *
     * @param parent The parent view group.
     * @param viewType The type. (0, 1 or 2)
     * @return A view holder for the view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType )
    {
        Context context = parent.getContext ();
        // 0 has a phone and an email, 1 a phone only, and anything else falls through to the third
        // layout, matching getItemViewType.
        int layoutResId = (viewType == 0 ? R.layout.call_list_item1 : (
                viewType == 1 ? R.layout.call_list_item2 : R.layout.call_list_item3
        ));
        LayoutInflater inflater = LayoutInflater.from ( context );
        return new CallViewHolder ( inflater.inflate ( layoutResId, parent, false ) );
    }

    /**
     * The number of contact items equals the number in the model.
     *
     * @return The size of the array.
     */
    @Override
    public int getItemCount ( )
    {
        Contact[] contacts = AppModel.instance.contacts;
        // A null contact array counts as an empty list, not an error.
        return ( contacts == null ? 0 : contacts.length );
    }

    /**
     * Return the view type of a contact.
     *
     * @param index The contact number, starting from zero.
     * @return 2 without a phone number, 1 without an email, else 0
     */
    @Override
    public int getItemViewType ( int index )
    {
        Contact contact = AppModel.instance.getContact ( index );
        // The phone is checked first, so a contact with neither phone nor email is type 2.
        return ( contact.phone == null ? 2 : ( contact.email == null ? 1 : 0 ) );
    }

    /**
     * When a holder gets recycled.
     *
     * @param genericHolder The generic holder.
     * @param index The contact number, starting from zero.
     */
    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder genericHolder, int index )
    {
        CallViewHolder holder = (CallViewHolder) genericHolder;
        Contact contact = AppModel.instance.getContact ( index );

        // Assign the title and text
        holder.line1View.setText ( AppModel.instance.utilities.getLanguageCode().matches ( "fr" )
                ? ( contact.line2 != null ? contact.line2 : contact.line1 )
                : ( contact.line1 != null ? contact.line1 : contact.line2 )
        );
        // French prefers line4 and falls back to line3; other languages do the reverse. The title
        // above follows the same rule with line2 and line1.
        String line2 = ( AppModel.instance.utilities.getLanguageCode().matches ( "fr" )
                ? ( contact.line4 != null ? contact.line4 : contact.line3 )
                : ( contact.line3 != null ? contact.line3 : contact.line4 )
        );
        // GONE rather than INVISIBLE, so the row collapses when neither line is set.
        if ( line2 != null ) {
            holder.line2View.setText ( line2 );
            holder.line2View.setVisibility ( View.VISIBLE );
        } else {
            holder.line2View.setVisibility ( View.GONE );
        }

        // Create a button listener, with color constrast
        if ( contact.phone != null )
        {
            // Any answer but NO_POINT enables the button; onClick then picks calling or dialing.
            boolean hasPerm = ( AppModel.instance.permissions.callPermission !=
                    PermissionState.PermissionAnswer.NO_POINT );
            if ( hasPerm ) {
                holder.button.setText ( context.getString ( R.string.callbtn_word ) + ": " + contact.phone );
                holder.button.setOnClickListener ( holder );
                holder.button.setEnabled ( true );
                holder.button.setAlpha ( 1.0f );
                // The click animation is only loaded for enabled buttons, the only ones given a
                // listener.
                holder.animation = AnimationUtils.loadAnimation ( context, R.anim.bounce_fast );
            }
            else {
                holder.button.setText ( contact.phone );
                holder.button.setEnabled ( false );
                // A disabled button still shows the number, at 70% opacity.
                holder.button.setAlpha ( 0.70f );
            }
            String phoneUri = null;
            if ( contact.phone != null )
            {
                // Flagged numbers get the +44 prefix in place of their first digit
                if (contact.isSpecial) {
                    phoneUri = "tel:" + "+44" + contact.phone.substring(1);
                } else if (contact.phone.contains("#")) {
                    // Uri.encode turns '#' into "%23", so it is not read as the start of a URI
                    // fragment.
                    phoneUri = "tel:+1-" + Uri.encode(contact.phone);
                } else {
                    if (contact.phone.length() < 10) {
                        // Numbers under 10 characters are used as they stand, without a country
                        // prefix.
                        phoneUri = "tel:" + contact.phone;
                    } else {
                        // For example "6135550100" becomes "tel:+1-6135550100".
                        phoneUri = "tel:+1-" + contact.phone;
                    }
                }
            }
            holder.phoneUri = Uri.parse ( phoneUri );

            // Verify that the call was generated
            if ( holder.phoneUri == null ) {
                throw new IllegalArgumentException ( "Phone number could not be parsed!" );
            }
        }
        else {
            // Cleared so a recycled holder never keeps the previous contact's number.
            holder.phoneUri = null;
        }

        // Set the email, if given
        if ( contact.email != null )
        {
            // Only contacts with an email set this view.
            holder.email.setText ( context.getString ( R.string.email_word ) + ": " + contact.email );
        }
    }

    // Local class for containing view references per holder
    public class CallViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView line1View;
        public TextView line2View;
        public MaterialButton button;
        public TextView email;
        public Animation animation;
        public Uri phoneUri;

        // Custom constructor
        public CallViewHolder ( View view )
        {
            super ( view );
            line1View = view.findViewById ( R.id.CALL_ITEM_LINE1 );
            line2View = view.findViewById ( R.id.CALL_ITEM_LINE2 );
            button = view.findViewById ( R.id.CALL_ITEM_BUTTON );
            email = view.findViewById ( R.id.CALL_ITEM_EMAIL );
        }

        // Create a listener method
        @Override
        public void onClick ( View view )
        {
            button.startAnimation ( animation );
            // Only an explicit YES uses ACTION_CALL, which places the call at once and needs the
            // CALL_PHONE permission. Any other answer opens the dialer with the number filled in.
            boolean hasPerm = AppModel.instance.permissions.callPermission ==
                    PermissionState.PermissionAnswer.YES;
            Intent callIntent;
            if ( hasPerm ) {
                callIntent = new Intent ( Intent.ACTION_CALL );
            } else {
                callIntent = new Intent ( Intent.ACTION_DIAL );
            }
            callIntent.setData ( phoneUri );
            // This uses the adapter's activity context. Starting from a non-activity context would
            // need FLAG_ACTIVITY_NEW_TASK.
            context.startActivity ( callIntent );
        }
    }
}
