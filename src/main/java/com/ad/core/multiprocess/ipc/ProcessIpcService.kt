/*
 * A bound Service that reports whether its process is in the foreground to one client over
 * Messenger IPC. Each bind or rebind creates a fresh ProcessIpcModel with the service as listener.
 * The client then sends MSG_SEND_CLIENT_MESSENGER, carrying replyTo, and MSG_INITIALIZE_REQUEST,
 * which starts lifecycle observation. Every foreground change goes back as
 * MSG_FOREGROUND_STATUS_RESPONSE. Unbind, destroy or a failed send all go through releaseModel.
 */
package com.ad.core.multiprocess.ipc

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.ad.core.multiprocess.internal.ProcessIpcModel
import java.lang.ref.WeakReference
import k3.Logger
import m3.ThrowableUtils
import n3.IpcModel
import o3.MessageType
import u3.IpcHelper

class ProcessIpcService : Service(), IpcModel.Listener {

    /**
     * Incoming messages run on the main looper; the handler reaches this service only through a
     * weak reference.
     */
    private val incomingMessenger = Messenger(ServiceIncomingHandler(this))
    private var ipcModel: ProcessIpcModel? = null
    private var clientMessenger: Messenger? = null

    /**
     * Reached on later binds because onUnbind returns true; the model is rebuilt here since
     * releaseModel set it to null.
     */
    override fun onRebind(intent: Intent) {
        ipcModel = ProcessIpcModel()
        ipcModel?.addListener(this)
        IpcHelper.initialize(applicationContext)

    }

    /**
     * arg1 carries 1 for foreground and 0 for background; arg2 is always 0.
     */
    override fun onForegroundChanged(isForeground: Boolean) {
        sendMessageToClient(
            MessageType.MSG_FOREGROUND_STATUS_RESPONSE,
            if(isForeground) 1 else 0,
            null
        )
    }

    fun getIpcModel(): ProcessIpcModel? {
        return ipcModel
    }

    class ServiceIncomingHandler internal constructor(processIpcService: ProcessIpcService) :
        Handler(Looper.getMainLooper()) {
        /**
         * When the service has been collected, get() yields null and both known message types are
         * dropped silently.
         */
        private val serviceRef: WeakReference<ProcessIpcService>

        init {
            serviceRef = WeakReference(processIpcService)
        }

        override fun handleMessage(msg: Message) {
            Logger.log(
                TAG,
                "ServiceIncomingHandler:handleMessage: receiving msg what = ${msg.what} - ${MessageType.values()
                    .find { m -> m.code() == msg.what }}, arg1 = ${msg.arg1}, arg2 = ${msg.arg2}, data = ${msg.data}, replyTo = ${msg.replyTo}"
            )
            val service: ProcessIpcService? = serviceRef.get()
            // Order matters: adding a lifecycle observer replays the current state at once, so a
            // foreground status produced before the client messenger is set is sent nowhere.
            if (msg.what == MessageType.MSG_SEND_CLIENT_MESSENGER.code()) {
                service?.setClientMessenger(msg.replyTo)
            } else if(msg.what == MessageType.MSG_INITIALIZE_REQUEST.code()) {
                service?.getIpcModel()?.registerLifecycle()
            }
            else {
                // Unrecognised codes fall to the base Handler, which does nothing with them.
                super.handleMessage(msg)
            }
        }

    }

    fun sendMessageToClient(msgType: MessageType, argInt: Int, bundle: Bundle?) {
        Logger.log(
            TAG,
            "sendMessageToClient: sending msgType = $msgType, argInt = $argInt, bundle = $bundle"
        )
        try {
            // Target is null because Messenger.send routes the message to the client's handler
            // itself.
            val msgToSend = Message.obtain(null, msgType.code(), argInt, 0)
            bundle?.let {
                msgToSend.data = it
            }
            // With no client messenger yet, the message is silently not sent.
            clientMessenger?.send(msgToSend)
        } catch (e: RemoteException) {
            Logger.error(
                TAG,
                "sendMessageToClient: RemoteException while sending message to view: ${ThrowableUtils.describe(e)}"
            )
            // A failed send tears down the model and client link, so later foreground changes stop
            // being reported.
            releaseModel()
            e.printStackTrace()
        }
    }

    fun setClientMessenger(clientMessenger: Messenger?) {
        this.clientMessenger = clientMessenger
    }

    override fun onBind(intent: Intent): IBinder? {
        ipcModel = ProcessIpcModel()
        ipcModel?.addListener(this)
        IpcHelper.initialize(applicationContext)
        return incomingMessenger.binder
    }

    override fun onCreate() {

        super.onCreate()

    }

    /**
     * Returning true asks the system to call onRebind, not onBind, when a client binds again.
     */
    override fun onUnbind(intent: Intent): Boolean {
        releaseModel()
        return true
    }

    override fun onDestroy() {
        releaseModel()
        super.onDestroy()
    }


    /**
     * Stops observation before dropping the model; on a second call the null model and messenger
     * make those steps no-ops.
     */
    private fun releaseModel() {

        ipcModel?.unregisterLifecycle()
        ipcModel = null

        clientMessenger = null
        IpcHelper.release()
    }

    companion object {
        private const val TAG = "ProcessIpcService"
    }
}
