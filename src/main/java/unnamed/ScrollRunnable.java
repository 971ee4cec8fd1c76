/*
 * Resets the feed list owned by the callback's fragment, then hands playback to
 * AutoplayRecyclerView. Both kinds do nothing unless the fragment is added. Otherwise they look up
 * rv_feed through findCachedViewById each time it is needed and scroll it to position 0. Kind 0
 * also reads an optional fullscreen value from the callback's bundle and tells playVideo whether
 * the list has reached its bottom. Kind 1 calls playFromScroll instead.
 */
package unnamed;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveno.android.AutoplayRecyclerView;
import com.evveno.android.ui.module_feed.PrineZoFragment;

import edson.alvarez.R;

/**
 * One Runnable serving two jobs, chosen by kind: 1 scrolls the feed to the top and resumes
 * playback, 0 scrolls to the top and starts autoplay. For both kinds, callback must be a
 * PrineZoFragment.FeedCallback, or the cast throws ClassCastException.
 */
public final class ScrollRunnable implements Runnable {
    /**
     * Picks the branch in run(). Values other than 0 and 1 throw a NullPointerException there.
     */
    public final int kind;
    public final Object callback;

    public ScrollRunnable(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        LinearLayoutManager linearLayoutManager;
        switch (this.kind) {
            case 1:
                PrineZoFragment fragment = ((PrineZoFragment.FeedCallback) this.callback).getFragment();
                // When the fragment is not added, no view lookup happens and the runnable returns
                // without effect.
                if (fragment.isAdded()) {
                    AutoplayRecyclerView feed = (AutoplayRecyclerView) fragment.findCachedViewById(R.id.rv_feed);
                    // A LinearLayoutManager gets scrollToPositionWithOffset(0, 0), which puts item
                    // 0 flush with the top edge. Any other manager gets plain scrollToPosition(0),
                    // which only brings item 0 into view.
                    if (feed.getLayoutManager() instanceof LinearLayoutManager) {
                        AutoplayRecyclerView feedView = (AutoplayRecyclerView) fragment.findCachedViewById(R.id.rv_feed);
                        RecyclerView.LayoutManager layoutManager = feedView.getLayoutManager();
                        // The manager is fetched again, so it is checked again before the cast
                        // even though the outer test passed.
                        if (layoutManager instanceof LinearLayoutManager) {
                            linearLayoutManager = (LinearLayoutManager) layoutManager;
                        } else {
                            linearLayoutManager = null;
                        }
                        if (linearLayoutManager != null) {
                            linearLayoutManager.scrollToPositionWithOffset(0, 0);
                        }
                    } else {
                        AutoplayRecyclerView feedView = (AutoplayRecyclerView) fragment.findCachedViewById(R.id.rv_feed);
                        RecyclerView.LayoutManager layoutManager = feedView.getLayoutManager();
                        // A list with no layout manager is not scrolled, but playFromScroll below
                        // still runs.
                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(0);
                        }
                    }
                    // Playback resumes only after the scroll has been requested.
                    ((AutoplayRecyclerView) fragment.findCachedViewById(R.id.rv_feed)).playFromScroll();
                    return;
                }
                return;
            case 0:
                PrineZoFragment autoplayFragment = ((PrineZoFragment.FeedCallback) this.callback).getFragment();
                if (autoplayFragment.isAdded()) {
                    AutoplayRecyclerView feed = (AutoplayRecyclerView) autoplayFragment.findCachedViewById(R.id.rv_feed);
                    if (feed.getLayoutManager() instanceof LinearLayoutManager) {
                        AutoplayRecyclerView feedView = (AutoplayRecyclerView) autoplayFragment.findCachedViewById(R.id.rv_feed);
                        RecyclerView.LayoutManager layoutManager = feedView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            linearLayoutManager = (LinearLayoutManager) layoutManager;
                        } else {
                            linearLayoutManager = null;
                        }
                        if (linearLayoutManager != null) {
                            linearLayoutManager.scrollToPositionWithOffset(0, 0);
                        }
                    } else {
                        AutoplayRecyclerView feedView = (AutoplayRecyclerView) autoplayFragment.findCachedViewById(R.id.rv_feed);
                        RecyclerView.LayoutManager layoutManager = feedView.getLayoutManager();
                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(0);
                        }
                    }
                    AutoplayRecyclerView autoplayFeed = (AutoplayRecyclerView) autoplayFragment.findCachedViewById(R.id.rv_feed);
                    Bundle bundle = ((PrineZoFragment.FeedCallback) this.callback).getBundle();
                    // fullscreen stays -1 when the bundle is null. getLong returns the same -1
                    // when the key is missing, so both cases pass -1 to playVideo.
                    long fullscreen = -1;
                    if (bundle != null) {
                        fullscreen = bundle.getLong("fullscreen", -1);
                    }
                    // first flag: the list can no longer scroll down
                    if (!autoplayFeed.canScrollVertically(1)) {
                        // Example: a feed shorter than the screen also cannot scroll down, so it
                        // takes this branch and passes true.
                        autoplayFeed.playVideo(true, fullscreen, true);
                        return;
                    } else {
                        autoplayFeed.playVideo(false, fullscreen, true);
                        return;
                    }
                } else {
                    return;
                }
            default:
                throw null;
        }
    }
}
