// Stand-in for AndroidX FragmentTransaction: one add or replace of a fragment, with its back-stack settings.
package androidx.fragment.app;

public abstract class FragmentTransaction {
    /** Whether the transaction goes on the back stack. */
    public boolean mAddToBackStack;
    /** Whether it may go on the back stack. */
    public boolean mAllowAddToBackStack = true;
    /** Back-stack entry name. */
    public String mName;

    int containerId;
    Fragment fragment;
    /** 1 add, 2 replace. */
    int op;

    /** Adds (op 1) or replaces into (op 2) a container, with a tag. */
    public FragmentTransaction doAddOp(int containerId, Fragment fragment, String tag, int op) {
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
    public abstract void commit();
}
