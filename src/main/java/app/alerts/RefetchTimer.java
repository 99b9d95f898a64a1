package app.alerts;

import android.util.Log;

import app.core.AppModel;
import d.b.b.n.j;
import d.b.b.n.p;

public class RefetchTimer {
    /* Refresh Listener Fields */
    public p refreshListener;

    /**
     * Last seen refresh marker; stays 0 until the first positive value arrives.
     */
    public long refetchAfter;

    public RefetchTimer() {
        refetchAfter = 0;
        refreshListener = new p() {
            @Override
            public void b(d.b.b.n.c_2 ds) {
                Log.i("FirebaseExtra", "refresh onDataChange");
                Long refetchAfterTs = d.b.b.n.t.z0.p.a_2.b(ds.a.c.getValue(), Long.class);
                if (refetchAfterTs == null) {
                    Log.i("FirebaseExtra", "refresh value is null");
                    return;
                }
                // Null and non-positive markers are ignored and never reset refetchAfter.
                if (refetchAfterTs <= 0) return;

                Log.i("FirebaseExtra", "refetch_after is "+refetchAfter);
                Log.i("FirebaseExtra", "refresh value is " + refetchAfterTs);

                // The first positive value only records a baseline; only a later, larger value
                // triggers requestLatest, so attaching the listener does not itself cause a
                // reload.
                if (refetchAfter > 0 && refetchAfterTs > refetchAfter) {
                    refetchAfter = refetchAfterTs;
                    Log.i("FirebaseExtra", "triggering refresh reload");

                    AppModel.instance.alertFetcher.requestLatest();
                } else if (refetchAfter <= 0) {
                    refetchAfter = refetchAfterTs;
                }
            }

            @Override
            public void a(d.b.b.n.d_2 dbe) {
                /* errors are ignored */
            }
        };
    }

    public final d.b.b.n.g buildRefreshRef(boolean useSecondary) {
        d.b.b.n.g root = j.b().c();
        TopicTracker config = AppModel.instance.config;
        // useSecondary picks secondTopic; the marker is read from the topic path plus
        // "/msg_refresh".
        String topicPath = (!useSecondary ? config.mainTopic : config.secondTopic).buildPath();
        return root.k(topicPath + "/msg_refresh");
    }
}
