/*
 * Binder interface that delivers an account update, an account string plus an optional AccountDB,
 * across processes in the usual AIDL stub and proxy shape. A receiver subclasses Stub and
 * implements onAccountUpdate. A sender wraps the receiver's IBinder with asInterface and calls
 * onAccountUpdate; the proxy writes the arguments into a Parcel, and Stub.onTransact reads them
 * back in the same order. Default is an empty implementation that can serve as the fallback.
 */
package com.welrirel.fxc.api.login.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountDBCallback extends IInterface {

    abstract class Stub extends Binder implements AccountDBCallback{
        private static final String DESCRIPTOR = "com.welrirel.fxc.api.login.api.AccountDBCallback";
        /**
         * Shared by proxy and stub; both sides must use the same value for the call to be
         * dispatched.
         */
        static final int TRANSACTION_onAccountUpdate = 1;

        public Stub() { this.attachInterface(this, DESCRIPTOR); }

        public static AccountDBCallback getDefaultImpl() {
            return AccountDbCallbackProxy.sDefaultImpl;
        }

         public static boolean setDefaultImpl(AccountDBCallback impl) {
            // Only the first non-null implementation is accepted; later calls return false and
            // leave it unchanged.
            if (AccountDbCallbackProxy.sDefaultImpl == null && impl != null) {
                AccountDbCallbackProxy.sDefaultImpl = impl;
                return true;
            } else return false;
        }

        public static AccountDBCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            // In the same process, queryLocalInterface returns the Stub itself, so calls are
            // direct; otherwise a proxy sends them through the binder.
            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iinterface == null || !(iinterface instanceof AccountDBCallback))
                return new AccountDbCallbackProxy(obj);
            return (AccountDBCallback) iinterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAccountUpdate:{
                    // Rejects a parcel whose interface token differs from DESCRIPTOR, which the
                    // proxy writes first.
                    data.enforceInterface(DESCRIPTOR);
                    String account = data.readString();
                    AccountDB entity;
                    // The int the proxy writes tells whether an AccountDB follows: 0 means null,
                    // and any other value means a parcelled entity comes next.
                    if (data.readInt() != 0) entity = AccountDB.CREATOR.createFromParcel(data);
                    else entity = null;
                    this.onAccountUpdate(account, entity);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class AccountDbCallbackProxy implements AccountDBCallback{

            private IBinder mRemote;
            public static AccountDBCallback sDefaultImpl;
            AccountDbCallbackProxy(IBinder remote){mRemote=remote;}
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAccountUpdate(String account, AccountDB entity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    if (entity != null){
                        data.writeInt(1);
                        entity.writeToParcel(data,0);
                    }else data.writeInt(0);
                    // flags 0 makes a synchronous call. A false result means the remote did not
                    // handle the code, and only then is a registered default implementation called
                    // locally instead.
                    boolean status = this.mRemote.transact(TRANSACTION_onAccountUpdate,data,reply,0);
                    if (status || AccountDBCallback.Stub.getDefaultImpl() == null){
                        // Rethrows any exception the remote side recorded in the reply.
                        reply.readException();
                        return;
                    }
                    AccountDBCallback.Stub.getDefaultImpl().onAccountUpdate(account, entity);
                }finally {
                    // Both parcels came from Parcel.obtain and go back to the pool on every path.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class Default implements AccountDBCallback{

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onAccountUpdate(String account, AccountDB entity) throws RemoteException {

        }
    }

    void onAccountUpdate(String account, AccountDB entity) throws RemoteException;
}
