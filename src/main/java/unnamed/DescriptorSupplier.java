/*
 * Supplies a receiver parameter descriptor from a captured Kotlin reflection CallableDescriptor.
 * Id 0 yields the dispatch receiver and id 1 the extension receiver. The lookup runs on each
 * invoke call, not at construction.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;

public final class DescriptorSupplier extends Lambda implements Function0 {
    public final int id;
    public final Object owner;

    public DescriptorSupplier(int id, Object owner) {
        // super(0) sets the Kotlin lambda arity to zero, matching Function0.
        super(0);
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                // A null result is not returned: Intrinsics.throwNpe() runs and a NullPointerException follows.
                ReceiverParameterDescriptor dispatchReceiver = ((CallableDescriptor) this.owner).getDispatchReceiverParameter();
                if (dispatchReceiver != null) {
                    return dispatchReceiver;
                }
                Intrinsics.throwNpe();
                throw null;
            case 1:
                // Id 1 must only be used for callables that have an extension receiver; otherwise
                // the null check below throws.
                ReceiverParameterDescriptor extensionReceiver = ((CallableDescriptor) this.owner).getExtensionReceiverParameter();
                if (extensionReceiver != null) {
                    return extensionReceiver;
                }
                Intrinsics.throwNpe();
                throw null;
            default:
                throw null;
        }
    }
}
