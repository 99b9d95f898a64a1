// Stand-in for FirebaseOptions: the storage bucket from string resource google_storage_bucket, if any.
package com.google.firebase;

import android.content.Context;

public class FirebaseOptions {
    public final String storageBucket;

    FirebaseOptions(Context context) {
        int id = context.getResources().getIdentifier("google_storage_bucket", "string", context.getPackageName());
        storageBucket = id == 0 ? null : context.getString(id);
    }
}
