// Stand-in for the Play services ObjectWrapper; here it wraps a camera update.
package com.google.android.gms.dynamic;

public class ObjectWrapper {
    public final Object wrapped;

    public ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }
}
