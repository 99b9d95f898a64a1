// Stand-in for AndroidX BackStackRecord: one fragment transaction, run by FragmentManagerImpl.
package androidx.fragment.app;

import java.util.ArrayList;

public class BackStackRecord extends FragmentTransaction {
    final FragmentManagerImpl manager;
    /** The fragment was already shown, so popping leaves it. */
    boolean wasAdded;
    final ArrayList<Fragment> removed = new ArrayList<>();

    public BackStackRecord(FragmentManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void commit() {
        manager.enqueue(this);
    }
}
