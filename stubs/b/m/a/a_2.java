// Stand-in for AndroidX BackStackRecord (obfuscated b.m.a.a_2): one fragment transaction, run by b.m.a.k.
package b.m.a;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class a_2 {
    final k manager;
    /** Whether the transaction goes on the back stack. */
    public boolean h;
    /** Whether it may go on the back stack. */
    public boolean i = true;
    /** Back-stack entry name. */
    public String j;

    int containerId;
    Fragment fragment;
    /** 1 add, 2 replace. */
    int op;
    /** The fragment was already shown, so popping leaves it. */
    boolean wasAdded;
    final ArrayList<Fragment> removed = new ArrayList<>();

    public a_2(k manager) {
        this.manager = manager;
    }

    /** Adds (op 1) or replaces into (op 2) a container, with a tag. */
    public a_2 f(int containerId, Fragment fragment, String tag, int op) {
        if (fragment.mTag != null && tag != null && !tag.equals(fragment.mTag)) {
            throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was " + fragment.mTag + " now " + tag);
        }
        this.containerId = containerId;
        this.fragment = fragment;
        this.op = op;
        if (tag != null) fragment.mTag = tag;
        return this;
    }

    /** Commits: runs on the main thread after the current message. */
    public void d() {
        manager.enqueue(this);
    }
}
