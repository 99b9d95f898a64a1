// Stand-in for the Maps MapView: a plain FrameLayout whose lifecycle helper creates the map delegates at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Only this constructor and onDestroy exist; the real MapView also forwards onCreate, onResume and
 * getMapAsync to its helper.
 */
public class MapView extends FrameLayout {
    public final ViewLifecycleHelper lifecycleHelper;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lifecycleHelper = new ViewLifecycleHelper();
    }

    public void onDestroy() {
        if (lifecycleHelper.delegate != null) {
            lifecycleHelper.delegate.onDestroy();
        } else {
            lifecycleHelper.dropStepsFrom(1);
        }
    }

    /** The lifecycle delegate: forwards to the map view delegate. */
    public static class ViewLifecycleDelegate implements LifecycleDelegate {
        public final IMapViewDelegate viewDelegate;

        public ViewLifecycleDelegate(IMapViewDelegate viewDelegate) {
            this.viewDelegate = viewDelegate;
        }

        @Override
        public void onCreate(Bundle saved) {
            viewDelegate.onCreate(saved);
        }

        @Override
        public void onStart() {
            viewDelegate.onStart();
        }

        @Override
        public void onResume() {
            viewDelegate.onResume();
        }

        @Override
        public void onDestroy() {
            viewDelegate.onDestroy();
        }
    }

    /** The view's lifecycle helper; `pendingCallbacks` holds ready callbacks asked for before the map existed. */
    public static class ViewLifecycleHelper extends DeferredLifecycleHelper {
        public final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

        /**
         * Builds a local delegate and camera factory directly; the real helper loads them from the
         * Maps module and skips creation when Play services is unavailable.
         */
        @Override
        protected void createDelegate() {
            if (delegate != null) {
                return;
            }
            if (CameraUpdateFactory.delegate == null) {
                CameraUpdateFactory.delegate = new ICameraUpdateFactoryDelegate();
            }
            IMapViewDelegate viewDelegate = new IMapViewDelegate();
            onDelegateCreated(new ViewLifecycleDelegate(viewDelegate));
            for (OnMapReadyCallback callback : pendingCallbacks) {
                try {
                    viewDelegate.getMapAsync(new OnMapReadyCallbackWrapper(callback));
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
            pendingCallbacks.clear();
        }
    }
}
