/*
 * Gets the advertising id by binding to the id service inside the Play services package and making
 * one raw binder call. getGoogleAdId binds, then waits on a one-slot queue that IdConnection fills
 * when the service connects. It then runs readId on that binder and unbinds, even when the wait or
 * the call fails.
 */
package com.ixderen.read.noveltells.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id straight from Google Play services' id service, without the
 * ads library. Blocks, so it must run off the main thread.
 */
public class AdvertisingIdClient {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String ID_SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String ID_SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final long BIND_TIMEOUT_SECONDS = 10;

    /**
     * Throws when Play services is missing, can't be bound in time, or this runs on the main
     * thread.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        // The connection callback arrives on the main thread, so waiting for it there would block
        // its own delivery; this check turns that case into an immediate error.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws PackageManager.NameNotFoundException when the Play Store package is not
        // installed, before any binding starts.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        IdConnection connection = new IdConnection();
        Intent intent = new Intent(ID_SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        // When bindService returns false, nothing is bound and the method throws without
        // unbinding.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Advertising id service not available");
        }
        try {
            // Blocks this worker thread for up to 10 seconds, waiting for the binder that
            // onServiceConnected offers.
            IBinder binder = connection.binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("Advertising id service did not connect");
            }
            return readId(binder);
        } finally {
            // Runs after success, a timeout or a remote failure, so the binding is released in
            // each case.
            context.unbindService(connection);
        }
    }

    private static String readId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token must come first, because the service checks it against its
            // descriptor before reading the call.
            data.writeInterfaceToken(ID_SERVICE_DESCRIPTOR);
            // Calls the first method of the remote interface with no arguments; flag 0 makes it a
            // blocking two-way call.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply, before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool even when the call throws.
            reply.recycle();
            data.recycle();
        }
    }

    private static final class IdConnection implements ServiceConnection {
        /**
         * With capacity one, a second binder offered before the first is taken is dropped, and
         * offer never blocks the callback thread.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is not queued, so the waiter times out instead of receiving null.
            if (service != null) {
                binders.offer(service);
            }
        }

        /**
         * Nothing is done here, since the binder is used only within one call and the binding ends
         * in the finally block.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
