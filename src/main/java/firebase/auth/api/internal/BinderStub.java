package firebase.auth.api.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder stub base: attaches itself under its interface descriptor.
 */
public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        // Lets queryLocalInterface with this descriptor return this object within the same
        // process.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder.
        return this;
    }
}
