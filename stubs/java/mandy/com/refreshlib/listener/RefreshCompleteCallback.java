package mandy.com.refreshlib.listener;

/**
 * Stand-in for the refreshlib pull-to-refresh library: called when the header has closed after
 * RefreshLayout.completeRefresh.
 */
public interface RefreshCompleteCallback {
    void onComplete();
}
