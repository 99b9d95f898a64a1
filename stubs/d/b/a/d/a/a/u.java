// Stand-in for the Play Core app update component: `f` provides the AppUpdateManager.
package d.b.a.d.a.a;

public class u {
    public final g f;

    public u(g module) {
        f = module;
    }
}
