/*
 * Completes an operation's Play-services task once: with the result when the status is null,
 * otherwise with a FirebaseAuthException.
 */
package firebase.auth.api.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuthException;

/**
 * Completes an operation's task: with the result, or with the auth error its failure status names.
 */
public final class TaskResultSink<R> {
    public final AbstractAuthOperation<R, ?> operation;
    public final TaskCompletionSource<R> source;

    public TaskResultSink(AbstractAuthOperation<R, ?> operation, TaskCompletionSource<R> source) {
        this.operation = operation;
        this.source = source;
    }

    public final void deliver(R result, Status status) {
        // Any non-null status counts as a failure, whatever its code.
        if (status != null) {
            // The error code is "ERROR_" plus the status message, so a message of INVALID_EMAIL
            // gives ERROR_INVALID_EMAIL; a null message yields "ERROR_null" through Java string
            // concatenation.
            source.setException(new FirebaseAuthException("ERROR_" + status.getStatusMessage(), "An internal error has occurred. [ " + status.getStatusMessage() + " ]"));
        } else {
            source.setResult(result);
        }
    }
}
