/*
 * An Android bound service that gives each companion view its own session, keyed by an integer
 * view id parsed from the binding intent's data. onBind creates a Messenger on the main looper and
 * a CompanionSession for that id, and the client must then send MSG_SEND_CLIENT_MESSENGER so that
 * replies have somewhere to go. Each incoming request carries the view id in arg2 and is forwarded
 * to that session. Sessions answer through the listener callbacks, which post messages to the
 * stored client messenger. A failed send or an unbind closes the session and drops the client.
 */
package com.ad.core.companion.ipc

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteException
import android.view.MotionEvent
import com.ad.core.companion.CompanionResourceType
import messaging.MessageType
import java.lang.ref.WeakReference
import logging.Logger
import ads.Ad
import companion.CompanionCallbacks
import companion.CompanionSession
import companion.TrackingRegistry

class AdCompanionService : Service(), CompanionCallbacks.Listener {

	/**
	 * All three maps are keyed by view id: inbound messengers, the clients' reply messengers, and
	 * sessions.
	 */
	private val boundMessengers = mutableMapOf<Int, Messenger>()
	val clientMessengers = mutableMapOf<Int, Messenger>()
	val sessions = mutableMapOf<Int, CompanionSession>()

	// The view id is the part of the data string after "content://".
	private fun boundViewId(intent: Intent): Int? {
		val dataString = intent.dataString
		if (dataString != null && dataString.startsWith("content://")) {
			return dataString.substring(10).toIntOrNull()
		}
		return null
	}

	private fun removeClient(clientId: Int) {
		// Closed before its map entry goes away; the inbound messenger in boundMessengers stays.
		sessions[clientId]?.close()
		clientMessengers.remove(clientId)
		sessions.remove(clientId)
	}

	override fun sendInitializeResponse(clientId: Int) {
		sendMessageToClient(clientId, MessageType.MSG_INITIALIZE_RESPONSE, 0, null)
	}

	override fun sendCheckForNewDataResponse(clientId: Int, shouldUpdate: Boolean,
											 companionResource: String?,
											 companionResourceType: CompanionResourceType?,
											 companionClickThrough: String?,
											 companionWidth: Int?, companionHeight: Int?) {
		val data = Bundle()
		data.putBoolean("shouldUpdate", shouldUpdate)
		data.putString("companionResource", companionResource)
		// Bundles cannot hold a null Int, so -1 marks a missing type, width or height for the
		// client.
		data.putInt("companionResourceType", companionResourceType?.rawValue ?: -1)
		data.putString("companionClickThrough", companionClickThrough)
		data.putInt("companionWidth", companionWidth ?: -1)
		data.putInt("companionHeight", companionHeight ?: -1)
		sendMessageToClient(clientId, MessageType.MSG_CHECK_FOR_NEW_DATA_RESPONSE, 0, data)
	}

	fun sendMessageToClient(clientId: Int, msgType: MessageType, arg1: Int, data: Bundle?) {
		try {
			// arg2 is left at 0; the client is identified by the messenger the reply goes to, not
			// by the message contents.
			val msg = Message.obtain(null, msgType.value, arg1, 0)
			if (data != null) msg.data = data
			// Before the client has sent its messenger, there is no entry and the message is
			// dropped without error.
			clientMessengers[clientId]?.send(msg)
		} catch (e: RemoteException) {
			Logger.e("AdCompanionService", "sendMessageToClient: [$clientId]: RemoteException while sending message to view: ${Ad.describeException(e)}")
			// A RemoteException is treated as a dead client, and its session is closed.
			removeClient(clientId)
			e.printStackTrace()
		}
	}

	class IncomingHandler(service: AdCompanionService): Handler(Looper.getMainLooper()) {

		/**
		 * Held weakly so that queued messages do not keep the service alive; once it is gone, the
		 * safe calls make every request a no-op.
		 */
		private val serviceRef = WeakReference(service)

		override fun handleMessage(msg: Message) {
			val service = serviceRef.get()

			when (msg.what) {
				MessageType.MSG_SEND_CLIENT_MESSENGER.value -> {
					// Stores the sender's replyTo as the reply channel for the view id in arg2,
					// replacing any earlier one.
					service?.clientMessengers?.set(msg.arg2, msg.replyTo)
				}

				MessageType.MSG_INITIALIZE_REQUEST.value -> {
					service?.sessions?.get(msg.arg2)?.initialize()
				}

				MessageType.MSG_REGISTER_REQUEST.value -> {
					service?.sessions?.get(msg.arg2)?.let { TrackingRegistry.get().register(it) }
				}

				MessageType.MSG_UNREGISTER_REQUEST.value -> {
					service?.sessions?.get(msg.arg2)?.let { TrackingRegistry.get().unregister(it) }
				}

				MessageType.MSG_FIRE_CREATED_VIEW_TRACKINGS_REQUEST.value -> {
					service?.sessions?.get(msg.arg2)?.fireCreatedViewTrackings()
				}

				MessageType.MSG_FIRE_CLICK_TRACKINGS_REQUEST.value -> {
					service?.sessions?.get(msg.arg2)?.fireClickTrackings()
				}

				MessageType.MSG_NOTIFY_MOTION_EVENT_UP_REQUEST.value -> {
					// Anything other than a MotionEvent under "event" is ignored.
					val event = msg.data.getParcelable<Parcelable>("event") as? MotionEvent
					if (event != null) service?.sessions?.get(msg.arg2)?.onMotionEventUp(event)
				}

				MessageType.MSG_ON_CONTENT_FAILURE_TO_LOAD_REQUEST.value -> {
					// -1 is the default when the key is missing and maps to null, so a real error
					// code of -1 cannot be told apart from no code.
					val errorCode = msg.data.getInt("errorCode", -1).takeIf { it != -1 }
					val errorDescription = msg.data.getString("errorDescription")
					service?.sessions?.get(msg.arg2)?.onContentFailureToLoad(
						errorCode,
						errorDescription
					)
				}

				MessageType.MSG_CHECK_FOR_NEW_DATA_REQUEST.value -> {
					service?.sessions?.get(msg.arg2)?.checkForNewData()
				}

				else -> super.handleMessage(msg)
			}
		}
	}

	override fun onBind(intent: Intent): IBinder? {
		val viewId = boundViewId(intent)
		return if (viewId != null) {
            // A new handler and a new session are made on every bind, replacing any entries
            // already held for the same id.
            boundMessengers[viewId] = Messenger(IncomingHandler(this))
            sessions[viewId] = CompanionSession(viewId)
            sessions[viewId]?.attach(this)
            boundMessengers[viewId]?.binder
        } else {
            null
        }
	}

	override fun onCreate() {
		super.onCreate()
	}

	override fun onDestroy() {
		boundMessengers.clear()
		clientMessengers.clear()
		sessions.clear()
		super.onDestroy()
	}

	/**
	 * Reached only because onUnbind returns true; a fresh session is created, while the inbound
	 * messenger from onBind stays in boundMessengers.
	 */
	override fun onRebind(intent: Intent) {
		val viewId = boundViewId(intent)
		if (viewId != null) {
			sessions[viewId] = CompanionSession(viewId)
			sessions[viewId]?.attach(this)
		}
	}

	override fun onUnbind(intent: Intent): Boolean {
		// An intent without a parsable id leaves all maps untouched.
		boundViewId(intent)?.let { removeClient(it) }
		return true
	}
}
