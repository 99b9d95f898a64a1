// Stand-in for AndroidX FragmentManager; the work is in FragmentManagerImpl.
package androidx.fragment.app;

public abstract class FragmentManager {
    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    /** Fragment shown in a container (or with that id), or null. */
    public abstract Fragment findFragmentById(int id);

    /** Fragment with a tag, or null. */
    public abstract Fragment findFragmentByTag(String tag);

    public abstract int getBackStackEntryCount();
}
