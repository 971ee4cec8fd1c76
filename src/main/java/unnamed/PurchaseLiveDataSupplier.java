/*
 * Builds a LiveData from a string-set preference stored in the billing repository's
 * SharedPreferences. Id 0 watches the purchases key and maps it through SkuDetailsReader. Id 1
 * watches the sku_details key and maps it through SkuDetailsMapper. Transformations.switchMap
 * switches to a new mapped LiveData each time the preference LiveData emits, so observers see data
 * for the latest stored set.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.billing.transform.BillingRepository;
import app.billing.transform.SkuDetailsMapper;
import app.billing.transform.SkuDetailsReader;
import app.ui2.StringSetPreference;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseLiveDataSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int id;
    public final Object repository;

    public PurchaseLiveDataSupplier(int index, Object obj) {
        super(0);
        this.id = index;
        this.repository = obj;
    }

    @Override
    public final Object invoke() {
        LiveData switchMap;
        StringSetPreference stringSetPreference;
        switch (this.id) {
            case 0:
                // The repository's prefs must be set before this runs; if they are null,
                // throwUninitializedPropertyAccessException("repo") runs and a NullPointerException follows.
                SharedPreferences sharedPreferences = ((BillingRepository) this.repository).prefs;
                if (sharedPreferences != null) {
                    // A new StringSetPreference is created on every invoke, so each call returns a
                    // separate LiveData chain.
                    stringSetPreference = new StringSetPreference(sharedPreferences, "purchases", null);
                    switchMap = Transformations.switchMap(stringSetPreference, SkuDetailsReader.INSTANCE);
                    // The string argument is only the expression text reported if switchMap
                    // returned null.
                    Intrinsics.checkNotNullExpressionValue(switchMap, "Transformations.switchMa\u2026?: emptyList())\n        }");
                    return switchMap;
                }
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
            case 1:
                SharedPreferences sharedPreferences2 = ((BillingRepository) this.repository).prefs;
                if (sharedPreferences2 != null) {
                    // Same flow as case 0, but keyed on sku_details and mapped by
                    // SkuDetailsMapper.
                    stringSetPreference = new StringSetPreference(sharedPreferences2, "sku_details", null);
                    switchMap = Transformations.switchMap(stringSetPreference, SkuDetailsMapper.INSTANCE);
                    Intrinsics.checkNotNullExpressionValue(switchMap, "Transformations.switchMa\u2026?: emptyList())\n        }");
                    return switchMap;
                }
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
            default:
                // Any other id throws a NullPointerException through throw null.
                throw null;
        }
    }
}
