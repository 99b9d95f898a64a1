// Stand-in for CrashlyticsController: reportActionProvided takes the send-reports answer.
package com.google.firebase.crashlytics.internal.common;

import d.b.a.b.n.k;

public class CrashlyticsController {
    public final k<Boolean> reportActionProvided = new k<>();
}
