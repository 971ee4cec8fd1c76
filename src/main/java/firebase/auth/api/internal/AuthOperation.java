/*
 * Contract for an auth call: createOperation builds the TaskApiCall to run, and getOperationName
 * names it.
 */
package firebase.auth.api.internal;

public interface AuthOperation<A extends com.google.android.gms.common.api.Api.AnyClient, ResultT> {
    com.google.android.gms.common.api.internal.TaskApiCall<A, ResultT> createOperation();
    String getOperationName();
}
