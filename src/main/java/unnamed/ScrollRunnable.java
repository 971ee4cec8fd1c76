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
    public final int kind;
    public final Object callback;

    public ScrollRunnable(int i, Object obj) {
        this.kind = i;
        this.callback = obj;
    }

    @Override
    public final void run() {
        LinearLayoutManager linearLayoutManager;
        switch (this.kind) {
            case 1:
                PrineZoFragment prineZoFragment = ((PrineZoFragment.FeedCallback) this.callback).getFragment();
                // If the fragment is no longer added, the runnable does nothing, so a run that
                // arrives after removal touches no views.
                if (prineZoFragment.isAdded()) {
                    AutoplayRecyclerView autoplayRecyclerView = (AutoplayRecyclerView) prineZoFragment.findCachedViewById(R.id.rv_feed);
                    // A LinearLayoutManager gets scrollToPositionWithOffset(0, 0), which pins item
                    // 0 to the top edge. Other managers only get scrollToPosition(0), which just
                    // brings it into view. If there is no manager, nothing scrolls.
                    if (autoplayRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        AutoplayRecyclerView feedView = (AutoplayRecyclerView) prineZoFragment.findCachedViewById(R.id.rv_feed);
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
                        AutoplayRecyclerView feedView = (AutoplayRecyclerView) prineZoFragment.findCachedViewById(R.id.rv_feed);
                        RecyclerView.LayoutManager layoutManager2 = feedView.getLayoutManager();
                        if (layoutManager2 != null) {
                            layoutManager2.scrollToPosition(0);
                        }
                    }
                    // Playback resumes only after the scroll has been requested.
                    ((AutoplayRecyclerView) prineZoFragment.findCachedViewById(R.id.rv_feed)).playFromScroll();
                    return;
                }
                return;
            // Scrolls the same way as kind 1, then starts autoplay with the fullscreen value taken
            // from the callback's bundle.
            case 0:
                PrineZoFragment prineZoFragment2 = ((PrineZoFragment.FeedCallback) this.callback).getFragment();
                if (prineZoFragment2.isAdded()) {
                    AutoplayRecyclerView autoplayRecyclerView2 = (AutoplayRecyclerView) prineZoFragment2.findCachedViewById(R.id.rv_feed);
                    if (autoplayRecyclerView2.getLayoutManager() instanceof LinearLayoutManager) {
                        AutoplayRecyclerView feedView = (AutoplayRecyclerView) prineZoFragment2.findCachedViewById(R.id.rv_feed);
                        RecyclerView.LayoutManager layoutManager3 = feedView.getLayoutManager();
                        if (layoutManager3 instanceof LinearLayoutManager) {
                            linearLayoutManager = (LinearLayoutManager) layoutManager3;
                        } else {
                            linearLayoutManager = null;
                        }
                        if (linearLayoutManager != null) {
                            linearLayoutManager.scrollToPositionWithOffset(0, 0);
                        }
                    } else {
                        AutoplayRecyclerView feedView = (AutoplayRecyclerView) prineZoFragment2.findCachedViewById(R.id.rv_feed);
                        RecyclerView.LayoutManager layoutManager4 = feedView.getLayoutManager();
                        if (layoutManager4 != null) {
                            layoutManager4.scrollToPosition(0);
                        }
                    }
                    AutoplayRecyclerView autoplayRecyclerView3 = (AutoplayRecyclerView) prineZoFragment2.findCachedViewById(R.id.rv_feed);
                    Bundle bundle = ((PrineZoFragment.FeedCallback) this.callback).getBundle();
                    // Stays -1 when the bundle is null or has no "fullscreen" key.
                    long fullscreen = -1;
                    if (bundle != null) {
                        fullscreen = bundle.getLong("fullscreen", -1);
                    }
                    // first flag: the list can no longer scroll down
                    if (!autoplayRecyclerView3.canScrollVertically(1)) {
                        autoplayRecyclerView3.playVideo(true, fullscreen, true);
                        return;
                    } else {
                        autoplayRecyclerView3.playVideo(false, fullscreen, true);
                        return;
                    }
                } else {
                    return;
                }
            // Any other kind throws NullPointerException.
            default:
                throw null;
        }
    }
}
