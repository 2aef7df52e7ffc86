package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side counterpart of {@link BinderProxy}.
 *
 * <p>Wraps the boilerplate {@link Binder#onTransact} dance — enforcing the interface token and delegating to
 * {@code dispatchTransaction} — so concrete services only override the actual RPC handlers.</p>
 */
public class BinderStub extends Binder implements IInterface {

    public BinderStub(String descriptor) {
        // Lets queryLocalInterface in the same process return this object instead of wrapping it
        // in a proxy.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0x00FFFFFF are reserved system transactions such as ping or dump, which
        // Binder handles first.
        if (code > 0x00FFFFFF) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller's token differs; it must run before any
            // argument is read.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // System codes that Binder did not handle also reach here, without a token check.
        return dispatchTransaction(code, data, reply);
    }

    /**
     * Handles a transaction. For codes up to {@code 0x00FFFFFF} the interface token has already been checked.
     *
     * @return {@code true} if the transaction was handled.
     */
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // false reports the code as unknown.
        return false;
    }
}
