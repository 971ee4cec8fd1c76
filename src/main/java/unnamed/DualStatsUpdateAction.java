package unnamed;

import app.graphs.stats.CountryChartUpdater;
import com.evveno.android.model.stats.CombinedPercentageStat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * All three ids make the same updateCountryChart call with the same two stats; the id only tells
 * the instances apart.
 */
public final class DualStatsUpdateAction extends Lambda<Unit> implements Function0<Unit> {
    public final int id;
    public final Object updater;
    public final Object firstStat;
    public final Object secondStat;

    public DualStatsUpdateAction(int index, Object obj, Object statLabel, Object statCount) {
        super(0);
        this.id = index;
        this.updater = obj;
        this.firstStat = statLabel;
        this.secondStat = statCount;
    }

    @Override
    public final Unit invoke() {
        // The action always returns this shared unit value, so callers get no result from it.
        Unit unit = Unit.INSTANCE;
        switch (this.id) {
            case 0:
                ((CountryChartUpdater) this.updater).invoke((CombinedPercentageStat) this.firstStat,
                        (CombinedPercentageStat) this.secondStat);
                return unit;
            case 1:
                ((CountryChartUpdater) this.updater).invoke((CombinedPercentageStat) this.firstStat,
                        (CombinedPercentageStat) this.secondStat);
                return unit;
            case 2:
                ((CountryChartUpdater) this.updater).invoke((CombinedPercentageStat) this.firstStat,
                        (CombinedPercentageStat) this.secondStat);
                return unit;
            default:
                // Any id other than 0, 1 or 2 throws a NullPointerException.
                throw null;
        }
    }
}
