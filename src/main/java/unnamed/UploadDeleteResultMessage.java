package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 0 needs a subject of type m0.a.a.k.d. Kinds 1 and 2 need m0.a.a.g.f. Any other subject
 * throws ClassCastException.
 */
public final class UploadDeleteResultMessage extends Lambda implements Function0 {
    public final int kind;
    public final Object subject;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The result of a() alone decides between the completed and error text.
                if (((m0.a.a.k.d) this.subject).a()) {
                    return "upload completed";
                }
                return "upload error";
            case 1:
                return "successfully deleted: " + ((m0.a.a.g.f) this.subject).f_2;
            case 2:
                return "error while deleting: " + ((m0.a.a.g.f) this.subject).f_2;
            default:
                throw null;
        }
    }

    public UploadDeleteResultMessage(int i, Object obj) {
        super(0);
        this.kind = i;
        this.subject = obj;
    }
}
