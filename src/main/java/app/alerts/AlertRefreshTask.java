package app.alerts;

public class AlertRefreshTask implements Runnable {
    /* Fields */
    public final CallStore store;

    /* Constructor */
    public AlertRefreshTask(CallStore store) {
        this.store = store;
    }

    /* Runnable */
    @Override
    public void run() {
        // We are refreshing, so we can clear the visible alerts
        synchronized(store.lock) {
            store.visibleAlerts.clear();
            for (Alert a : store.allAlerts) {
                if (store.shouldKeep(a)) store.visibleAlerts.add(a);
            }
            CallStore.updateStates(store);
        }

        CallStore.notifyListeners(store);
    }
}
