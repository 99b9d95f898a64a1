// Stand-in for the Play Core app update component: its module provides the AppUpdateManager;
// instance holds the one component, built once.
package com.google.android.play.core.appupdate;

public class AppUpdateComponent {
    public static AppUpdateComponent instance;

    public final AppUpdateModule module;

    public AppUpdateComponent(AppUpdateModule module) {
        this.module = module;
    }

    /** The component builder's check that its module is set. */
    public static <T> void checkBuilderRequirement(T requirement, Class<T> type) {
        if (requirement == null) throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
}
