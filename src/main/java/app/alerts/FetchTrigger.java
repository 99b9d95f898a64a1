/*
 * A Runnable that calls AlertFetcher.dispatchPending on the executor that runs it, used for
 * refresh requests.
 */
package app.alerts;

public class FetchTrigger implements Runnable {
    /* Fields */
    public final AlertFetcher fetcher;

    /* Constructor */
    public FetchTrigger(AlertFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /* Runnable */
    @Override
    public void run() {
        fetcher.dispatchPending();
    }
}
