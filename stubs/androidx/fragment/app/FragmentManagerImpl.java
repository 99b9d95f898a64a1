// Stand-in for AndroidX FragmentManagerImpl: runs transactions, keeps the back stack and moves fragments with the host's lifecycle.
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class FragmentManagerImpl extends FragmentManager {
    /** Back-stack change listeners. */
    public ArrayList<OnBackStackChangedListener> mBackStackChangeListeners;

    final AppCompatActivity host;
    /** Fragments shown in containers, in the order they were added. */
    public final ArrayList<Fragment> added = new ArrayList<>();
    final ArrayList<BackStackRecord> stack = new ArrayList<>();
    final ArrayList<BackStackRecord> pending = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable runPending = new Runnable() {
        @Override
        public void run() {
            execPending();
        }
    };
    /** Host state, as Fragment.mState. */
    int state;

    public FragmentManagerImpl(AppCompatActivity host) {
        this.host = host;
    }

    @Override
    public Fragment findFragmentById(int id) {
        // Fragments kept only by the back stack are not found here, whereas AndroidX also searches
        // them.
        for (int n = added.size() - 1; n >= 0; n--) {
            if (added.get(n).mContainerId == id) return added.get(n);
        }
        return null;
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        // Shown fragments are searched oldest first, whereas AndroidX searches added fragments
        // newest first.
        for (Fragment f : active()) {
            if (tag != null && tag.equals(f.mTag)) return f;
        }
        return null;
    }

    @Override
    public int getBackStackEntryCount() {
        return stack.size();
    }

    /** Shown fragments first, then those the back stack keeps. */
    ArrayList<Fragment> active() {
        ArrayList<Fragment> list = new ArrayList<>(added);
        for (BackStackRecord t : stack) {
            if (!list.contains(t.fragment)) list.add(t.fragment);
            for (Fragment f : t.removed) if (!list.contains(f)) list.add(f);
        }
        return list;
    }

    /**
     * There is no check for saved state: AndroidX commit throws IllegalStateException after
     * onSaveInstanceState, while this stub queues the transaction anyway.
     */
    void enqueue(BackStackRecord t) {
        if (t.mAddToBackStack && !t.mAllowAddToBackStack) throw new IllegalStateException("This transaction is not allowed on the back stack.");
        pending.add(t);
        handler.removeCallbacks(runPending);
        handler.post(runPending);
    }

    public void execPending() {
        while (!pending.isEmpty()) exec(pending.remove(0));
    }

    void exec(BackStackRecord t) {
        Fragment f = t.fragment;
        f.mContainerId = t.containerId;
        if (t.op == 2) {
            for (Fragment old : new ArrayList<>(added)) {
                if (old != f && old.mContainerId == t.containerId) {
                    added.remove(old);
                    t.removed.add(old);
                }
            }
        }
        // An add (op 1) of a fragment that is already shown only records wasAdded, whereas
        // AndroidX throws IllegalStateException for it.
        t.wasAdded = added.contains(f);
        if (!t.wasAdded) added.add(f);
        if (t.mAddToBackStack) stack.add(t);
        for (Fragment old : t.removed) move(old, active().contains(old) ? Math.min(state, 1) : 0);
        move(f, state);
        if (t.mAddToBackStack) changed();
    }

    /** Pops the newest back-stack entry; false when the stack is empty. */
    public boolean pop() {
        execPending();
        if (stack.isEmpty()) return false;
        BackStackRecord t = stack.remove(stack.size() - 1);
        if (!t.wasAdded) {
            added.remove(t.fragment);
            move(t.fragment, active().contains(t.fragment) ? Math.min(state, 1) : 0);
        }
        for (Fragment f : t.removed) {
            if (!added.contains(f)) added.add(f);
            move(f, state);
        }
        changed();
        return true;
    }

    void changed() {
        if (mBackStackChangeListeners == null) return;
        for (OnBackStackChangedListener listener : new ArrayList<>(mBackStackChangeListeners)) listener.onBackStackChanged();
    }

    /** Moves every fragment towards the host state (kept back-stack fragments stay created). */
    public void setState(int newState) {
        state = newState;
        for (Fragment f : active()) move(f, added.contains(f) ? state : Math.min(state, 1));
    }

    /**
     * mCalled is never reset or checked, so an override that skips super goes unnoticed; AndroidX
     * throws SuperNotCalledException in that case.
     */
    void move(Fragment f, int target) {
        while (f.mState < target) {
            switch (f.mState) {
                case 0:
                    f.mHost = host;
                    f.onCreate(f.mSavedState);
                    break;
                case 1:
                    ViewGroup container = host.findViewById(f.mContainerId);
                    // Container id 0 is not exempt here, whereas AndroidX creates the view of a
                    // fragment with container id 0 without looking up a container.
                    if (container == null) {
                        throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                    }
                    f.mView = f.onCreateView(LayoutInflater.from(host), container, f.mSavedState);
                    if (f.mView != null) container.addView(f.mView);
                    f.onActivityCreated(f.mSavedState);
                    f.mSavedState = null;
                    break;
                case 2:
                    f.onStart();
                    break;
                case 3:
                    f.onResume();
                    break;
            }
            f.mState++;
        }
        while (f.mState > target) {
            switch (f.mState) {
                case 4:
                    f.onPause();
                    break;
                case 3:
                    f.onStop();
                    break;
                case 2:
                    f.onDestroyView();
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    break;
                case 1:
                    f.onDestroy();
                    f.mHost = null;
                    break;
            }
            f.mState--;
        }
    }

    /** Saves every fragment (class, tag, container, own state) and the back stack. */
    public Bundle save() {
        execPending();
        ArrayList<Fragment> list = active();
        Bundle out = new Bundle();
        for (int n = 0; n < list.size(); n++) {
            Fragment f = list.get(n);
            Bundle fb = new Bundle();
            fb.putString("class", f.getClass().getName());
            fb.putString("tag", f.mTag);
            fb.putInt("container", f.mContainerId);
            fb.putBoolean("added", added.contains(f));
            Bundle own = f.mState < 2 ? f.mSavedState : null;
            if (own == null) {
                own = new Bundle();
                f.onSaveInstanceState(own);
            }
            fb.putBundle("state", own);
            out.putBundle("f" + n, fb);
        }
        out.putInt("count", list.size());
        out.putInt("stack", stack.size());
        for (int n = 0; n < stack.size(); n++) {
            BackStackRecord t = stack.get(n);
            int[] entry = new int[4 + t.removed.size()];
            entry[0] = t.containerId;
            entry[1] = t.op;
            entry[2] = t.wasAdded ? 1 : 0;
            entry[3] = list.indexOf(t.fragment);
            for (int r = 0; r < t.removed.size(); r++) entry[4 + r] = list.indexOf(t.removed.get(r));
            out.putIntArray("b" + n, entry);
        }
        return out;
    }

    /** Recreates the fragments and back stack that save() wrote. */
    public void restore(Bundle in) {
        ArrayList<Fragment> list = new ArrayList<>();
        for (int n = 0; n < in.getInt("count"); n++) {
            Bundle fb = in.getBundle("f" + n);
            Fragment f;
            try {
                f = (Fragment) Class.forName(fb.getString("class")).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // AndroidX reports this as Fragment.InstantiationException; this stub throws
                // IllegalStateException.
                throw new IllegalStateException("Unable to instantiate fragment " + fb.getString("class"), e);
            }
            f.mTag = fb.getString("tag");
            f.mContainerId = fb.getInt("container");
            f.mSavedState = fb.getBundle("state");
            if (fb.getBoolean("added")) added.add(f);
            list.add(f);
        }
        for (int n = 0; n < in.getInt("stack"); n++) {
            int[] entry = in.getIntArray("b" + n);
            BackStackRecord t = new BackStackRecord(this);
            t.containerId = entry[0];
            t.op = entry[1];
            t.wasAdded = entry[2] == 1;
            t.fragment = list.get(entry[3]);
            t.mAddToBackStack = true;
            for (int r = 4; r < entry.length; r++) t.removed.add(list.get(entry[r]));
            stack.add(t);
        }
    }
}
