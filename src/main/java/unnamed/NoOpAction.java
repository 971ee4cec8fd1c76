/*
 * Action that does nothing: the three shared instances, kinds 0 to 2, each just return
 * Unit.INSTANCE. An instance built with any other kind throws when invoked.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction NOOP_0 = new NoOpAction(0);
    public static final NoOpAction NOOP_1 = new NoOpAction(1);
    public static final NoOpAction NOOP_2 = new NoOpAction(2);
    public final int kind;

    public NoOpAction(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }
}
