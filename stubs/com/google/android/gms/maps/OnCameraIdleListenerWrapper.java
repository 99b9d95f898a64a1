// Stand-in for the Maps internal wrapper of a camera idle listener (the listener has no callback to keep).
package com.google.android.gms.maps;

public class OnCameraIdleListenerWrapper {
    public OnCameraIdleListenerWrapper(GoogleMap.OnCameraIdleListener listener) {
    }
}
