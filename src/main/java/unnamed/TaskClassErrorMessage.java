package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the message for a task class name that could not be used. Kind 0 means the class does not
 * extend UploadTask, and kind 1 means it does not exist.
 */
public final class TaskClassErrorMessage extends Lambda implements Function0 {
    public final int kind;
    public final Object className;

    public TaskClassErrorMessage(int i, Object obj) {
        super(0);
        this.kind = i;
        this.className = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                StringBuilder builder = new StringBuilder("Error while instantiating new task. ");
                // className must be a String, or the cast throws. A null value is appended as the
                // text "null".
                builder.append((String) this.className);
                builder.append(" does not extend UploadTask.");
                return builder.toString();
            case 1:
                StringBuilder builder2 = new StringBuilder("Error while instantiating new task. ");
                builder2.append((String) this.className);
                builder2.append(" does not exist.");
                return builder2.toString();
            default:
                throw null;
        }
    }
}
