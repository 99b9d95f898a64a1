// Stand-in for the Maps MarkerOptions: position `c` and title `d_5`.
package d.b.a.b.j.f;

import com.google.android.gms.maps.model.LatLng;

public class c_2 {
    public LatLng c;
    public String d_5;
    public boolean visible = true;
}
