/*
 * Packages a call to the gender chart updater, together with two captured combined percentage
 * stats, as a no-argument action that can be stored and run later. Ids 0, 1 and 2 run the
 * identical call. Any other id throws a NullPointerException through throw null.
 */
package unnamed;

import app.graphs.stats.GenderChartUpdater;
import com.evveno.android.model.stats.CombinedPercentageStat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StatsPairUpdateAction extends Lambda<Unit> implements Function0<Unit> {
    public final int id;
    public final Object updater;
    public final Object firstStat;
    public final Object secondStat;

    public StatsPairUpdateAction(int id, Object updater, Object firstStat, Object secondStat) {
        // Arity 0 for the Kotlin Lambda base, matching Function0.
        super(0);
        this.id = id;
        this.updater = updater;
        this.firstStat = firstStat;
        this.secondStat = secondStat;
    }

    @Override
    public final Unit invoke() {
        // The action always returns the shared unit value.
        switch (this.id) {
            // Casts happen at invoke time, so a wrongly typed capture fails only when the action
            // runs, with a ClassCastException.
            case 0:
                ((GenderChartUpdater) this.updater).invoke((CombinedPercentageStat) this.firstStat,
                        (CombinedPercentageStat) this.secondStat);
                return Unit.INSTANCE;
            case 1:
                ((GenderChartUpdater) this.updater).invoke((CombinedPercentageStat) this.firstStat,
                        (CombinedPercentageStat) this.secondStat);
                return Unit.INSTANCE;
            case 2:
                ((GenderChartUpdater) this.updater).invoke((CombinedPercentageStat) this.firstStat,
                        (CombinedPercentageStat) this.secondStat);
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }
}
