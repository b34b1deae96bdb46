package mandy.com.refreshlib.listener;

/**
 * Stand-in for the refreshlib pull-to-refresh library (no public artifact): data callbacks of
 * RefreshLayout.
 */
public interface DataStuffer {
    void onRefresh();

    void onLoadMore();
}
