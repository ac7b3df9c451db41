/*
 * Exposes a Context, the IntentWorker and the SocketWorker; handleWorkers and stopWorkers act on
 * the workers, and three methods route a login, a logout or a message toward the socket worker.
 */
package com.rentafen.mobile.pushclient.socket.threads;

import android.content.Context;

/**
 * Starts, replaces and stops the workers of the socket service.
 */
public interface WorkerDispatch {

    Context getContext();

    IntentWorker getIntentWorker();

    SocketWorker getSocketWorker();

    void handleWorkers();

    void socketWorkerLoginOrStart();

    void socketWorkerLogoutOrStart();

    void socketWorkerWriteOrStart(String message);

    void stopWorkers();
}
