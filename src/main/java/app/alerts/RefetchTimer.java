/*
 * Watches a topic's msg_refresh value and asks the current fetcher for the latest alerts when that
 * value rises. The first positive value only sets the baseline. A later, larger value replaces the
 * baseline and calls requestLatest.
 */
package app.alerts;

import android.util.Log;

import app.core.AppModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;

public class RefetchTimer {
    /* Refresh Listener Fields */
    public ValueEventListener refreshListener;

    /**
     * Zero means no baseline has been seen yet.
     */
    public long refetchAfter;

    public RefetchTimer() {
        refetchAfter = 0;
        refreshListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                Log.i("FirebaseExtra", "refresh onDataChange");
                Long refetchAfterTs = CustomClassMapper.convertToCustomClass(ds.node.getNode().getValue(), Long.class);
                if (refetchAfterTs == null) {
                    Log.i("FirebaseExtra", "refresh value is null");
                    return;
                }
                // Null, zero and negative values are ignored and leave the baseline unchanged.
                if (refetchAfterTs <= 0) return;

                Log.i("FirebaseExtra", "refetch_after is "+refetchAfter);
                Log.i("FirebaseExtra", "refresh value is " + refetchAfterTs);

                // Example: the first value, 100, sets the baseline. Then 150 is larger, so 150 is
                // stored and a fetch starts. After that, 120 does nothing.
                if (refetchAfter > 0 && refetchAfterTs > refetchAfter) {
                    refetchAfter = refetchAfterTs;
                    Log.i("FirebaseExtra", "triggering refresh reload");

                    AppModel.instance.alertFetcher.requestLatest();
                } else if (refetchAfter <= 0) {
                    refetchAfter = refetchAfterTs;
                }
            }

            @Override
            public void onCancelled(DatabaseError dbe) {
                /* errors are ignored */
            }
        };
    }

    public final DatabaseReference buildRefreshRef(boolean useSecondary) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        TopicTracker config = AppModel.instance.config;
        // useSecondary picks the second topic instead of the main one, and the child path is
        // "<topic path>/msg_refresh".
        String topicPath = (!useSecondary ? config.mainTopic : config.secondTopic).buildPath();
        return root.child(topicPath + "/msg_refresh");
    }
}
