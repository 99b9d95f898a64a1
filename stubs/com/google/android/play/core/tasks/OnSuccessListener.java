// Stand-in for the Play Core OnSuccessListener (same as d.b.a.d.a.h.b_2).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> extends d.b.a.d.a.h.b_2<T> {
}
