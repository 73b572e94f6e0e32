package com.zenberia.chatOnline.feed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenberia.chatOnline.AppConfig;

/**
 * Subclasses supply the threshold and the loading; the page counters live in AppConfig and are
 * shared.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // use to get and set layout properties of data set
    LinearLayoutManager layoutManager;

    // item count when the last page was asked for; the next one waits until the list has grown
    int requestedAtCount;

    // constructor to initialise layout manager
    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract int getVisibleThreshold();

    public abstract void onLoadMore();

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();

        // item count of the adapter attached to the layout manager's recycler view
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // to load more content when past threshold
        if (visibleItemCount + firstVisibleItem >= totalItemCount
                && firstVisibleItem >= 0
                && totalItemCount >= getVisibleThreshold()
                && totalItemCount > requestedAtCount
                && AppConfig.currentPage < AppConfig.totalPages) {
            // Reached once the visible items reach the end, the list holds at least the threshold,
            // has grown since the last page was asked for, and a page after currentPage remains.
            // The page is advanced before onLoadMore because FeedParser builds its URL from
            // AppConfig.currentPage.
            requestedAtCount = totalItemCount;
            AppConfig.currentPage++;
            onLoadMore(); // call method to fetch more feeds
        }
    }
}
