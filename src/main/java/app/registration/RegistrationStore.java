package app.registration;

import android.provider.Settings;

import app.core.MainApplication;

/**
 * This device's registration for report uploads: the ANDROID_ID that reports already carry and
 * the group saved in preferences under "RegistrationGroupKey" (none by default). Read current
 * under lock.
 */
public class RegistrationStore {
    public final Object lock = new Object();
    public Registration current;

    public RegistrationStore() {
        String id = Settings.Secure.getString(MainApplication.getAppContentResolver(),
                Settings.Secure.ANDROID_ID);
        String group = MainApplication.getPreferences().getString("RegistrationGroupKey", null);
        current = new Registration(id, group);
    }

    public static class Registration {
        public final String id;
        public final String groupId;

        public Registration(String id, String groupId) {
            this.id = id;
            this.groupId = groupId;
        }
    }
}
