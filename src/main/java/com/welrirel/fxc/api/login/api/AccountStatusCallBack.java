/*
 * Binder interface that carries a single status string across processes, built like
 * AccountDBCallback. Stub receives and dispatches the call, the proxy returned by asInterface
 * marshals it, and Default is an empty implementation that can serve as the fallback. The parcel
 * holds the interface token and then the string, and proxy and onTransact must keep that order.
 */
package com.welrirel.fxc.api.login.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountStatusCallBack extends IInterface {

    abstract class Stub extends Binder implements AccountStatusCallBack{

        private static final String DESCRIPTOR = "com.welrirel.fxc.api.login.api.AccountStatusCallBack";
        /**
         * Must match between proxy and stub; besides the interface query it is the only code
         * handled here.
         */
        static final int TRANSACTION_onAccountStatus = 1;

        public Stub() {this.attachInterface(this,DESCRIPTOR);}

        public static AccountStatusCallBack getDefaultImpl(){
            return AccountStatusCallbackProxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(AccountStatusCallBack impl) {
            // Set once: a second call or a null impl returns false.
            if (AccountStatusCallbackProxy.sDefaultImpl == null && impl != null) {
                AccountStatusCallbackProxy.sDefaultImpl = impl;
                return true;
            }else return false;
        }

        public static AccountStatusCallBack asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            // A local binder is used directly; a remote one gets a proxy.
            if (iinterface == null || !(iinterface instanceof AccountStatusCallBack))
                return new AccountStatusCallbackProxy(obj);
            else return (AccountStatusCallBack) iinterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code){
                case INTERFACE_TRANSACTION: {
                    // Answers with the descriptor so a caller can check which interface the binder
                    // implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAccountStatus:{
                    // Fails when the caller's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onAccountStatus(data.readString());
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

        private static class AccountStatusCallbackProxy implements AccountStatusCallBack{

            private IBinder mRemote;
            public static AccountStatusCallBack sDefaultImpl;

            AccountStatusCallbackProxy(IBinder remote){mRemote=remote;}
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAccountStatus(String status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(status);
                    // A synchronous call; the default implementation is used only when transact
                    // returns false and one has been set.
                    boolean result = this.mRemote.transact(TRANSACTION_onAccountStatus,data,reply,0);
                    if (result || AccountStatusCallBack.Stub.getDefaultImpl() == null){
                        // Rethrows any exception the remote side recorded in the reply.
                        reply.readException();
                        return;
                    }
                    AccountStatusCallBack.Stub.getDefaultImpl().onAccountStatus(status);
                }finally{
                    // Recycled in finally, so the pooled parcels are returned even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class Default implements AccountStatusCallBack{
        @Override
        public IBinder asBinder() {
            // A Default has no binder of its own, so asBinder returns null.
            return null;
        }

        @Override
        public void onAccountStatus(String status) throws RemoteException {

        }
    }

    void onAccountStatus(String status) throws RemoteException;
}
