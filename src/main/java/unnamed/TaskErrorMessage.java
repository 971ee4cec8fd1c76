/*
 * Fixed error texts for failures while a new task is built from an Intent, with one shared
 * instance each for an invalid intent, missing parameters and no task class. Each invoke returns
 * the same string, and a kind other than 0 to 2 throws.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TaskErrorMessage extends Lambda implements Function0 {
    public static final TaskErrorMessage INVALID_INTENT = new TaskErrorMessage(0);
    public static final TaskErrorMessage MISSING_PARAMS = new TaskErrorMessage(1);
    public static final TaskErrorMessage NO_TASK_CLASS = new TaskErrorMessage(2);
    public final int kind;

    public TaskErrorMessage(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return "Error while instantiating new task. Invalid intent received";
            case 1:
                return "Error while instantiating new task. Missing task parameters.";
            case 2:
                return "Error while instantiating new task. No task class defined in Intent.";
            default:
                throw null;
        }
    }
}
