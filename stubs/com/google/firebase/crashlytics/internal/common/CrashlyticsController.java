// Stand-in for CrashlyticsController: reportActionProvided takes the send-reports answer.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.TaskCompletionSource;

public class CrashlyticsController {
    public final TaskCompletionSource<Boolean> reportActionProvided = new TaskCompletionSource<>();
}
