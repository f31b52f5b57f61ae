/*
 * Binder plumbing for a single call, registerStatusCallback. Stub is extended by the service and
 * unpacks incoming transactions, while Proxy packs the same call for a remote binder. asInterface
 * chooses between them, so callers hold an AccountAidl whether the service is local or remote.
 * Both sides mark parcels with the same descriptor, and the callback travels as a binder rebuilt
 * through AccountStatusCallBack.Stub.
 */
package com.welrirel.fxc.api.login.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The partner account service's binder interface: a client registers a callback, and the service
 * answers with the account's status as JSON (an AccountDB).
 */
public interface AccountAidl extends IInterface {

    abstract class Stub extends Binder implements AccountAidl {
        private static final String DESCRIPTOR = "com.welrirel.fxc.api.login.api.AccountAidl";
        static final int TRANSACTION_registerStatusCallback = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AccountAidl asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process returns the object itself, so calls go direct;
            // otherwise calls are wrapped in Proxy and cross processes.
            if (iinterface instanceof AccountAidl) return (AccountAidl) iinterface;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query, letting a client check which interface
                // the binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerStatusCallback:
                    // enforceInterface rejects a parcel whose token does not match DESCRIPTOR,
                    // pairing with writeInterfaceToken in Proxy.
                    data.enforceInterface(DESCRIPTOR);
                    registerStatusCallback(AccountStatusCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AccountAidl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerStatusCallback(AccountStatusCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerStatusCallback, data, reply, 0);
                    // Rethrows here any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Obtained parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /** The service answers through the callback with the account's status JSON. */
    void registerStatusCallback(AccountStatusCallBack callback) throws RemoteException;
}
