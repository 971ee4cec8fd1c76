/*
 * Makes the free, paid and all user toggles on the graphs screen act as a radio group and
 * refreshes three charts to match. A click checks exactly one cached toggle and unchecks the other
 * two. It then runs the action at the matching index from three captured lists: users plot, gender
 * and country. The lists must be ordered free, paid, all, because index 0 pairs with free, 1 with
 * paid and 2 with all. Each list needs at least three elements, or get throws
 * IndexOutOfBoundsException.
 */
package unnamed;

import android.view.View;
import android.widget.ToggleButton;

import com.evveno.android.ui.graphs.GraphsFragment;
import com.pixplicity.themeable.views.CAToggleButton;

import edson.alvarez.R;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UsersToggleClickListener implements View.OnClickListener {
    public final int id;
    public final Object fragment;
    public final Object usersPlotActions;
    public final Object genderActions;
    public final Object countryActions;

    public UsersToggleClickListener(int id, Object fragment, Object usersPlotActions, Object genderActions, Object countryActions) {
        this.id = id;
        this.fragment = fragment;
        this.usersPlotActions = usersPlotActions;
        this.genderActions = genderActions;
        this.countryActions = countryActions;
    }

    @Override
    public final void onClick(View view) {
        ToggleButton toggleButton;
        switch (this.id) {
            // Id 0 selects all users: free and paid are cleared, all is checked, and index 2 of
            // each list runs.
            case 0:
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_free);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_free");
                toggleButton.setChecked(false);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_paid);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_paid");
                toggleButton.setChecked(false);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_all);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_all");
                // All three toggle states are set before any action runs. The actions then run in
                // the order plot, gender, country; if one throws, the later ones do not run.
                toggleButton.setChecked(true);
                ((Function0) ((List) this.usersPlotActions).get(2)).invoke();
                ((Function0) ((List) this.genderActions).get(2)).invoke();
                ((Function0) ((List) this.countryActions).get(2)).invoke();
                return;
            // Id 1 selects free users and runs index 0 of each list.
            case 1:
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_free);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_free");
                toggleButton.setChecked(true);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_paid);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_paid");
                toggleButton.setChecked(false);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_all);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_all");
                toggleButton.setChecked(false);
                ((Function0) ((List) this.usersPlotActions).get(0)).invoke();
                ((Function0) ((List) this.genderActions).get(0)).invoke();
                ((Function0) ((List) this.countryActions).get(0)).invoke();
                return;
            // Id 2 selects paid users and runs index 1 of each list.
            case 2:
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_free);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_free");
                toggleButton.setChecked(false);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_paid);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_paid");
                toggleButton.setChecked(true);
                toggleButton = (CAToggleButton) ((GraphsFragment) this.fragment).findCachedView(R.id.bt_toggle_users_all);
                Intrinsics.checkNotNullExpressionValue(toggleButton, "bt_toggle_users_all");
                toggleButton.setChecked(false);
                ((Function0) ((List) this.usersPlotActions).get(1)).invoke();
                ((Function0) ((List) this.genderActions).get(1)).invoke();
                ((Function0) ((List) this.countryActions).get(1)).invoke();
                return;
            default:
                // Any other id throws a NullPointerException through throw null.
                throw null;
        }
    }
}
