package firebase.auth.api.internal;

import android.content.Context;

import e.g.a.e.e.j.a;
import e.g.a.e.e.j.b;
import e.g.a.e.e.j.i.m;

/**
 * Passes all four constructor arguments unchanged to b.
 */
public final class ApiClient<O extends a.d> extends b<O> {
    public ApiClient(Context context, a<O> api, O options, m mapper) {
        super(context, api, options, mapper);
    }
}
