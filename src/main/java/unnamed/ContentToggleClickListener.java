/*
 * Keeps the three content-metric toggles on the graphs screen mutually exclusive and redraws the
 * content list for the chosen metric. A click unchecks the two other cached toggle views. It then
 * calls the list updater with a metric number from 1 to 3, the captured content list and the
 * selector object for that count. Id 0 serves likes, id 1 comments and id 2 shares. The clicked
 * toggle's own checked state is left to the button itself.
 */
package unnamed;

import android.view.View;
import android.widget.ToggleButton;

import com.evveno.android.ui.graphs.GraphsFragment;
import com.pixplicity.themeable.views.CAToggleButton;

import app.graphs.stats.CommentsCountSelector;
import app.graphs.stats.ContentListUpdater;
import app.graphs.stats.LikesCountSelector;
import app.graphs.stats.SharesCountSelector;

import edson.alvarez.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ContentToggleClickListener implements View.OnClickListener {
    public final int id;
    public final Object fragment;
    public final Object listUpdater;
    public final Object contentData;

    public ContentToggleClickListener(int id, Object fragment, Object listUpdater, Object contentData) {
        this.id = id;
        this.fragment = fragment;
        this.listUpdater = listUpdater;
        this.contentData = contentData;
    }

    @Override
    public final void onClick(View view) {
        ToggleButton toggleButton;
        switch (this.id) {
            case 0:
                // findCachedView looks the view up by resource id, and checkNotNullExpressionValue
                // throws if it returns null. This listener must therefore only fire while the
                // fragment's view exists.
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_content_comment);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_content_comment");
                // Both other toggles are cleared before the update runs, so only the clicked
                // toggle can still appear checked when the list is redrawn.
                toggleButton.setChecked(false);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_content_share);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_content_share");
                toggleButton.setChecked(false);
                ((ContentListUpdater) this.listUpdater).invoke(1, (List) this.contentData, LikesCountSelector.INSTANCE);
                return;
            // Metric number 2 with the comments-count selector; the like and share toggles are
            // cleared.
            case 1:
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_content_like);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_content_like");
                toggleButton.setChecked(false);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_content_share);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_content_share");
                toggleButton.setChecked(false);
                ((ContentListUpdater) this.listUpdater).invoke(2, (List) this.contentData, CommentsCountSelector.INSTANCE);
                return;
            // Metric number 3 with the shares-count selector; the like and comment toggles are
            // cleared.
            case 2:
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_content_like);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_content_like");
                toggleButton.setChecked(false);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_content_comment);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_content_comment");
                toggleButton.setChecked(false);
                ((ContentListUpdater) this.listUpdater).invoke(3, (List) this.contentData, SharesCountSelector.INSTANCE);
                return;
            default:
                // Any other id throws a NullPointerException through throw null.
                throw null;
        }
    }
}
