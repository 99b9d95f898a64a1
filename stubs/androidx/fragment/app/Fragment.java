// Stand-in for AndroidX Fragment: host, view and lifecycle callbacks, driven by its fragment manager.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class Fragment {
    /** "Callback ran" flag that overrides set. */
    public boolean mCalled;

    /** Managed by FragmentManagerImpl. */
    public AppCompatActivity mHost;
    public View mView;
    public int mContainerId;
    public String mTag;
    public Bundle mSavedState;
    /** 0 none, 1 created, 2 view created, 3 started, 4 resumed. */
    public int mState;

    public Fragment() {
    }

    /** The host activity, or null when not attached. */
    public final AppCompatActivity getActivity() {
        return mHost;
    }

    /** The host context, or null when not attached. */
    public Context getContext() {
        return mHost;
    }

    /** The host context; throws when not attached. */
    public final Context requireContext() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return mHost;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(requireContext());
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        mHost.startActivityForResult(intent, requestCode);
    }

    // Lifecycle callbacks, called by the manager.

    public void onCreate(Bundle savedInstanceState) {
        mCalled = true;
    }

    /** Creates the view. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The view exists; the saved state (or null) is handed back. */
    public void onActivityCreated(Bundle savedInstanceState) {
        mCalled = true;
    }

    public void onStart() {
        mCalled = true;
    }

    public void onResume() {
        mCalled = true;
    }

    public void onPause() {
        mCalled = true;
    }

    public void onStop() {
        mCalled = true;
    }

    /** Saves state into the bundle. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** The view is being destroyed. */
    public void onDestroyView() {
        mCalled = true;
    }

    public void onDestroy() {
        mCalled = true;
    }

    /** Result of startActivityForResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCalled = true;
    }

    public void onLowMemory() {
        mCalled = true;
    }
}
