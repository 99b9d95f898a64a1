// Stand-in for the Play services LifecycleDelegate interface (the map view's lifecycle steps).
package com.google.android.gms.dynamic;

import android.os.Bundle;

public interface LifecycleDelegate {
    void onCreate(Bundle saved);

    void onStart();

    void onResume();

    void onDestroy();
}
