package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for AIDL-style binder proxies.
 *
 * <p>Builds request {@link Parcel}s stamped with the interface token and sends them over the remote binder.</p>
 */
public class BinderProxy implements IInterface {

    /**
     * Remote end of every transaction; asBinder exposes it unchanged.
     */
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        // This must equal the descriptor the remote stub attached, or enforceInterface on that
        // side rejects the call.
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Sends the populated {@code request} parcel over the binder and returns the reply.
     *
     * @param request the populated request parcel; recycled regardless of outcome.
     * @param code    the transaction code.
     * @return the reply parcel; ownership transfers to the caller.
     */
    public final Parcel transact(Parcel request, int code) throws RemoteException {
        // Pooled parcel; after a successful return the caller owns it and must recycle it.
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking two-way call that waits for the reply.
            binder.transact(code, request, reply, 0);
            // Rethrows, on this side, an exception that the remote handler wrote into the reply.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            // The reply is released before the exception propagates, so the caller never receives
            // it.
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled on every path, so callers must not use it after this call.
            request.recycle();
        }
        return reply;
    }

    /**
     * Acquires a request parcel pre-stamped with the interface token; pair with {@link #transact}.
     */
    public final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }
}
