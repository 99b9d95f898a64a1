// Stand-in for the Maps MapView: a plain FrameLayout whose lifecycle helper creates the map stand-in at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

import d.b.a.b.j.c_2;
import d.b.a.b.j.e.m;
import d.b.a.b.j.h;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    public final b_2 c;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = new b_2();
    }

    /** Destroys the map. */
    public void a() {
        if (c.delegate != null) {
            c.delegate.onDestroy();
        } else {
            c.dropStepsFrom(1);
        }
    }

    /** The lifecycle delegate: forwards to the map stand-in. */
    public static class a_2 implements LifecycleDelegate {
        public final m b;

        public a_2(m map) {
            b = map;
        }

        @Override
        public void onCreate(Bundle saved) {
            b.onCreate(saved);
        }

        @Override
        public void onStart() {
            b.onStart();
        }

        @Override
        public void onResume() {
            b.onResume();
        }

        @Override
        public void onDestroy() {
            b.onDestroy();
        }
    }

    /** The view's lifecycle helper; `i` holds ready callbacks asked for before the map existed. */
    public static class b_2 extends DeferredLifecycleHelper {
        public final List<c_2> i = new ArrayList<>();

        @Override
        protected void createDelegate() {
            if (delegate != null) {
                return;
            }
            if (d.b.a.b.c.a_2.g == null) {
                d.b.a.b.c.a_2.g = new d.b.a.b.j.e.a_2();
            }
            m map = new m();
            onDelegateCreated(new a_2(map));
            for (c_2 callback : i) {
                try {
                    map.B(new h(callback));
                } catch (RemoteException e) {
                    throw new d.b.a.b.j.f.d_2(e);
                }
            }
            i.clear();
        }
    }
}
