/*
 * Supplies log message text on demand for an upload service. SERVICE_STOPPING reports the idle
 * timeout, and DISPATCH_ERROR gives a fixed text about event dispatch.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServiceIdleMessage extends Lambda implements Function0 {
    public static final ServiceIdleMessage SERVICE_STOPPING = new ServiceIdleMessage(0);
    public static final ServiceIdleMessage DISPATCH_ERROR = new ServiceIdleMessage(1);
    public final int kind;

    public ServiceIdleMessage(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The timeout is read from UploadServiceConfig on each invoke. For example, 60
                // yields "...idle timeout of 60s has been reached".
                return "Service is about to be stopped because idle timeout of " + net.gotev.uploadservice.UploadServiceConfig.getIdleTimeoutSeconds() + "s has been reached";
            case 1:
                return "error while dispatching event to observer";
            default:
                throw null;
        }
    }
}
