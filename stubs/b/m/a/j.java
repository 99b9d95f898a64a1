// Stand-in for AndroidX FragmentManager (obfuscated b.m.a.j); the work is in b.m.a.k.
package b.m.a;

import androidx.fragment.app.Fragment;

public abstract class j {
    /** Back-stack change listener. */
    public interface a_2 {
        void a();
    }

    /** Fragment shown in a container (or with that id), or null. */
    public abstract Fragment a(int id);

    /** Fragment with a tag, or null. */
    public abstract Fragment b(String tag);

    /** Back-stack entry count. */
    public abstract int c();
}
