package firebase.auth.api.internal;

import com.google.firebase.FirebaseApp;

/**
 * Base of the auth operations: the app and the caller's callback, the service's answer, and the sink
 * that completes the task.
 */
public abstract class AbstractAuthOperation<ResultT, CallbackT> implements AuthOperation<AuthServiceProvider, ResultT> {
    public final int type;
    /**
     * Built with this operation, so every answer the service sends is stored on it and dispatched.
     */
    public final OperationCallbacks callbacks = new OperationCallbacks(this);
    public FirebaseApp app;
    /** The signed-in user the operation acts on. */
    public com.google.firebase.auth.FirebaseUser user;
    public CallbackT callback;
    public TaskResultSink<ResultT> resultSink;
    public GetTokenResponse tokenResponse;
    public GetAccountInfoUser accountInfo;
    /** Set by UnsupportedApiFallback: use the legacy calls. */
    public boolean useLegacyCall;
    /** Set when the feature must not be asked for. */
    public boolean withoutFeature;
    /**
     * Set by dispatch in the subclasses; a failure reported through the callbacks leaves it false.
     */
    public boolean resultDelivered;

    public AbstractAuthOperation(int type) {
        this.type = type;
    }

    /** Hands the service's answer to the callback and completes the task. */
    public abstract void dispatch();
}
