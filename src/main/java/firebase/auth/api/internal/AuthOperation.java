package firebase.auth.api.internal;

/**
 * An operation supplies its call object and a name string.
 */
public interface AuthOperation<A extends e.g.a.e.e.j.a.b, ResultT> {
    e.g.a.e.e.j.i.o<A, ResultT> createOperation();
    String getOperationName();
}
