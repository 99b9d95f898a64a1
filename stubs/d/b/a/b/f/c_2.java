// Stand-in for the Play services lifecycle delegate interface (the map view's lifecycle steps).
package d.b.a.b.f;

import android.os.Bundle;

public interface c_2 {
    void onCreate(Bundle saved);

    void onStart();

    void onResume();

    void onDestroy();
}
