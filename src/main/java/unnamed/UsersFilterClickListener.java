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

/**
 * Each id redraws the users plot with the shared entries, labelled by the text of one toggle: 0
 * the free button, 1 the paid button, 2 the all button.
 */
public final class UsersFilterClickListener extends Lambda<Unit> implements Function0<Unit> {
    public final int id;
    public final Object fragment;
    public final Object plotUpdater;
    public final Object entries;

    public UsersFilterClickListener(int index, Object obj, Object statLabel, Object statCount) {
        super(0);
        this.id = index;
        this.fragment = obj;
        this.plotUpdater = statLabel;
        this.entries = statCount;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        ToggleButton button;
        switch (this.id) {
            case 0:
                button = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_free);
                // The cached view must exist; h.b fails on null before any text is read.
                Intrinsics.checkNotNullExpressionValue(button, "bt_toggle_users_free");
                ((UsersPlotUpdater) this.plotUpdater).invoke(button.getText().toString(),
                        (List) this.entries);
                return unit;
            case 1:
                button = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_paid);
                Intrinsics.checkNotNullExpressionValue(button, "bt_toggle_users_paid");
                ((UsersPlotUpdater) this.plotUpdater).invoke(button.getText().toString(),
                        (List) this.entries);
                return unit;
            case 2:
                button = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_all);
                Intrinsics.checkNotNullExpressionValue(button, "bt_toggle_users_all");
                ((UsersPlotUpdater) this.plotUpdater).invoke(button.getText().toString(),
                        (List) this.entries);
                return unit;
            default:
                // Ids other than 0, 1 or 2 throw.
                throw null;
        }
    }
}
