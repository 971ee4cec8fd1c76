package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 0 needs a subject of type ServerResponse. Kinds 1 and 2 need UploadFile. Any other subject
 * throws ClassCastException.
 */
public final class UploadDeleteResultMessage extends Lambda implements Function0 {
    public final int kind;
    public final Object subject;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The result of isSuccessful() alone decides between the completed and error text.
                if (((net.gotev.uploadservice.network.ServerResponse) this.subject).isSuccessful()) {
                    return "upload completed";
                }
                return "upload error";
            case 1:
                return "successfully deleted: " + ((net.gotev.uploadservice.data.UploadFile) this.subject).getPath();
            case 2:
                return "error while deleting: " + ((net.gotev.uploadservice.data.UploadFile) this.subject).getPath();
            default:
                throw null;
        }
    }

    public UploadDeleteResultMessage(int kind, Object subject) {
        super(0);
        this.kind = kind;
        this.subject = subject;
    }
}
