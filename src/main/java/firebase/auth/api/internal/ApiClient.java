/*
 * Concrete, final GoogleApi subclass for any option type O; it adds no fields or methods, so all
 * its behaviour comes from GoogleApi.
 */
package firebase.auth.api.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

/**
 * Passes all four constructor arguments unchanged to GoogleApi.
 */
public final class ApiClient<O extends Api.ApiOptions> extends GoogleApi<O> {
    public ApiClient(Context context, Api<O> api, O options, StatusExceptionMapper mapper) {
        super(context, api, options, mapper);
    }
}
