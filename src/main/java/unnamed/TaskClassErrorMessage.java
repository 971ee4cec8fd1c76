/*
 * Builds the error text for a task class that cannot be used: kind 0 says the named class does not
 * extend UploadTask, and kind 1 says it does not exist. The class name is stored as Object and
 * cast to String only when invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TaskClassErrorMessage extends Lambda implements Function0 {
    public final int kind;
    public final Object className;

    public TaskClassErrorMessage(int kind, Object className) {
        super(0);
        this.kind = kind;
        this.className = className;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                StringBuilder notSubclassMessage = new StringBuilder("Error while instantiating new task. ");
                // A className that is not a String throws ClassCastException here. A null one is
                // cast and appended as the text "null".
                notSubclassMessage.append((String) this.className);
                notSubclassMessage.append(" does not extend UploadTask.");
                return notSubclassMessage.toString();
            case 1:
                StringBuilder missingClassMessage = new StringBuilder("Error while instantiating new task. ");
                missingClassMessage.append((String) this.className);
                missingClassMessage.append(" does not exist.");
                return missingClassMessage.toString();
            default:
                throw null;
        }
    }
}
