/*
 * Returns one of two fixed log message strings through Function0. Mode 0, held in INSTANCE, gives
 * the un-hold message, and mode 1, held in COMPLETED_INSTANCE, gives the tasks-completed message.
 */
package unnamed;

public final class NotificationLogMessage extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final NotificationLogMessage INSTANCE = new NotificationLogMessage(0);
    public static final NotificationLogMessage COMPLETED_INSTANCE = new NotificationLogMessage(1);
    public final int mode;

    public NotificationLogMessage(int mode) {
        super(0);
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                return "All tasks completed, stopping foreground execution";
            }
            // Any mode other than 0 or 1 throws a NullPointerException through throw null.
            throw null;
        }
        return "now un-holded foreground notification";
    }
}
