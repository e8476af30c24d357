package H0;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.function.Function;

/**
 * Stand-in for the ad SDK's base of the binder calling sides: holds the remote binder and the
 * interface descriptor, and sends transactions with the interface token written first.
 */
public class a_2 implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected a_2(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel e3() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Transacts, throws the exception the reply carries, and hands back the reply to read. */
    protected final Parcel d3(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw e.rethrowAsRuntimeException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    protected final void g3(int code, Parcel data) {
        d3(code, data).recycle();
    }

    /**
     * The listener interfaces' f3: null for null, the local interface for a binder of this
     * process, and otherwise the wrapper over the remote binder. The descriptor is the
     * interface's class name.
     */
    static <T extends IInterface> T f3(IBinder binder, Class<T> type, Function<IBinder, T> wrapper) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(type.getName());
        return type.isInstance(local) ? type.cast(local) : wrapper.apply(binder);
    }
}
