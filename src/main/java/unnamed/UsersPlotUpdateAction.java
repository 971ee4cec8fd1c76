/*
 * Redraws the users plot for one user segment as a no-argument action. Each id reads the label
 * text of one cached toggle (free, paid or all) and passes it, with the captured entries list, to
 * the plot updater. The label is read when the action runs, not when it is built, so it reflects
 * the button text at that time. The fragment's view must still exist when the action runs.
 */
package unnamed;

import android.widget.ToggleButton;

import app.graphs.stats.UsersPlotUpdater;
import com.evveno.android.ui.graphs.GraphsFragment;
import com.pixplicity.themeable.views.CAToggleButton;

import edson.alvarez.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UsersPlotUpdateAction extends Lambda<Unit> implements Function0<Unit> {
    public final int id;
    public final Object fragment;
    public final Object plotUpdater;
    public final Object entries;

    public UsersPlotUpdateAction(int id, Object fragment, Object plotUpdater, Object entries) {
        super(0);
        this.id = id;
        this.fragment = fragment;
        this.plotUpdater = plotUpdater;
        this.entries = entries;
    }

    @Override
    public final Unit invoke() {
        ToggleButton button;
        switch (this.id) {
            case 0:
                // Id 0 labels the plot with the free-users toggle's text.
                button = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_free);
                // The cached view must exist; checkNotNullExpressionValue fails on null before any text is read.
                Intrinsics.checkNotNullExpressionValue(button, "bt_toggle_users_free");
                ((UsersPlotUpdater) this.plotUpdater).invoke(button.getText().toString(),
                        (List) this.entries);
                // Unit.INSTANCE is returned because Function0<Unit> requires a value.
                return Unit.INSTANCE;
            case 1:
                // Id 1 labels the plot with the paid-users toggle's text.
                button = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_paid);
                Intrinsics.checkNotNullExpressionValue(button, "bt_toggle_users_paid");
                ((UsersPlotUpdater) this.plotUpdater).invoke(button.getText().toString(),
                        (List) this.entries);
                return Unit.INSTANCE;
            case 2:
                // Id 2 labels the plot with the all-users toggle's text.
                button = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_all);
                Intrinsics.checkNotNullExpressionValue(button, "bt_toggle_users_all");
                ((UsersPlotUpdater) this.plotUpdater).invoke(button.getText().toString(),
                        (List) this.entries);
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }
}
