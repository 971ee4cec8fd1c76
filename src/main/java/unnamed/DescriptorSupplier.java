package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;

/**
 * The id picks which accessor of the owner is called; ids other than 0 and 1 throw.
 */
public final class DescriptorSupplier extends Lambda implements Function0 {
    public final int id;
    public final Object owner;

    public DescriptorSupplier(int index, Object obj) {
        super(0);
        this.id = index;
        this.owner = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                // A null result is not returned: Intrinsics.throwNpe() runs and a NullPointerException follows.
                ReceiverParameterDescriptor primaryDescriptor = ((CallableDescriptor) this.owner).getDispatchReceiverParameter();
                if (primaryDescriptor != null) {
                    return primaryDescriptor;
                }
                Intrinsics.throwNpe();
                throw null;
            case 1:
                ReceiverParameterDescriptor secondaryDescriptor = ((CallableDescriptor) this.owner).getExtensionReceiverParameter();
                if (secondaryDescriptor != null) {
                    return secondaryDescriptor;
                }
                Intrinsics.throwNpe();
                throw null;
            default:
                throw null;
        }
    }
}
