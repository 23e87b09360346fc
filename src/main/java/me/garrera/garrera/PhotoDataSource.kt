package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.lang.ref.WeakReference

import me.garrera.garrera.model.Message
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.LogLevel

import org.json.JSONArray
import org.json.JSONObject

/**
 * Process-wide store of room messages, with the visible chat list and its photo subset derived
 * from them.
 */
class PhotoDataSource {

    companion object {
        internal val TAG = PhotoDataSource::class.java.name

        /**
         * Backed by lazy on a holder object, so every caller shares one instance.
         */
        val instance: PhotoDataSource by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = PhotoDataSource()
    }

    /**
     * Held weakly so the singleton does not keep the context alive. Once it is collected,
     * registering and broadcasting are skipped.
     */
    private var context: WeakReference<Context>? = null
    internal val networkManager: NetworkManager by lazy { NetworkManager() }
    private var receivedMessage: BroadcastReceiver? = null
    private var handleSentMessageNotification: BroadcastReceiver? = null
    private var isSubscribed = false
    private var photos = ArrayList<Message>()
    internal var messages = ArrayList<Message>()
    private var textAndPhotoMessages = ArrayList<Message>()

    fun setContext(context: Context) {
        this.context = WeakReference(context)
    }

    private fun initReceivers() {
        receivedMessage = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val json = intent?.getStringExtra("json")
                // The position argument is the 1-based count of messages at receipt.
                var receivedMessage = Message().initMessageWithJson(JSONObject(json), messages.size + 1)
                // Messages with a null or empty body are dropped entirely and never stored.
                if (receivedMessage.message != null && receivedMessage.message != "") {
                    if (receivedMessage.isPhotoMessage()) {
                        networkManager.receiveImage(
                            context,
                            "clientReceivedImages",
                            object : NetworkManager.Listener {
                                override fun onRequestComplete(response: String) {
                                    Log.d(
                                        TAG,
                                        "event log for recieve image has been sent successfuly"
                                    )
                                    val logBody =
                                        "event log for recieve image has been sent successfuly"
                                    context?.let {
                                        networkManager.sendSdkLog(
                                            LogLevel.DEBUG.value,
                                            mapOf("logBody" to logBody, "response" to response),
                                            context
                                        )
                                    } ?: throw NullPointerException()
                                }

                                override fun onRequestFailed(error: Throwable) {
                                    Log.e(
                                        TAG,
                                        "event log for recieve image has been failed to sent with error: $error"
                                    )
                                    val logBody =
                                        "event log for recieve image has been failed to sent with error: $error"
                                    context?.let {
                                        networkManager.sendSdkLog(
                                            LogLevel.ERROR.value,
                                            mapOf("logBody" to logBody, "json" to json.toString()),
                                            context
                                        )
                                    } ?: throw NullPointerException()
                                }

                            })
                        receivedMessage.timestamp?.let { timestamp ->
                            LogsToServerSender.sendEventLogReceivedImageWithTimestamp(timestamp.toDouble())
                        }
                    } else if (receivedMessage.isTextMessage()) {
                        receivedMessage.timestamp?.let { timestamp ->
                            LogsToServerSender.sendEventLogReceivedTextMessageWithTimestamp(timestamp.toDouble())
                        }
                    }
                    // Assigns a new list rather than adding in place, so earlier references to
                    // messages do not see this entry.
                    messages = ArrayList(messages).apply { add(receivedMessage) }
                    updateTextAndPhotoMessagesArray()
                }
            }
        }
        handleSentMessageNotification = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val json = intent?.getStringExtra("json")
                var sentMessage = Message().initMessageWithJson(JSONObject(json), messages.size + 1)
                // Sent messages pass through the same empty-body filter as incoming ones.
                sentMessage(sentMessage)
            }
        }
    }

    fun subscribe() {
        if (isSubscribed) return
        // Receivers are rebuilt on each subscription and registered only while the context is
        // still alive.
        initReceivers()

        context?.get()?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                receivedMessage!!,
                IntentFilter(LocalNotification.ReceivedChatMessageLocalNotification.event)
            )
            LocalBroadcastManager.getInstance(it).registerReceiver(
                handleSentMessageNotification!!,
                IntentFilter(LocalNotification.SentChatMessageLocalNotification.event)
            )
            isSubscribed = true
        }
    }

    /**
     * Only non-log, non-private messages are visible. Photos are recomputed only when the visible
     * messages changed. For example, going from 3 to 4 refreshes and broadcasts, while the same 4
     * messages keep the old photo list.
     */
    internal fun updateTextAndPhotoMessagesArray() {
        val tempArray = ArrayList(messages)
        val allTextMessages = ArrayList<Message>()
        tempArray.indices.forEach {
            val message = tempArray[it]
            if (message.isLogMessage().not()) {
                if (message.isPrivate.not()) {
                    allTextMessages.add(message)
                }
            }
        }
        val shouldUpdatePhotosArray = textAndPhotoMessages.size != allTextMessages.size ||
            !textAndPhotoMessages.containsAll(allTextMessages)
        textAndPhotoMessages = ArrayList(allTextMessages)
        textAndPhotoMessages = updateMessagesPositionValues(textAndPhotoMessages)
        if (shouldUpdatePhotosArray) {
            updatePhotosArray()
        }
    }

    /**
     * The sort is stable, and null timestamps sort first. Only photos get a position, 1-based in
     * timestamp order. For [text t1, photo t2, text t3, photo t4], the photos get 1 and 2. The
     * Message objects are changed in place, so entries in messages change too.
     */
    fun updateMessagesPositionValues(array: ArrayList<Message>): ArrayList<Message> {
        var tempArray = array
        tempArray = ArrayList(tempArray.sortedBy { message -> message.timestamp })
        var position = 0
        tempArray.forEach { message ->
            if (message.isPhotoMessage()) {
                position++
                message.position = position
            }
        }
        return tempArray
    }

    private fun updatePhotosArray() {
        val tempArray = ArrayList(textAndPhotoMessages)
        val allPhotoMessages = ArrayList<Message>()
        tempArray.forEach { message ->
            if (message.isPhotoMessage()) {
                allPhotoMessages.add(message)
            }
        }
        photos = ArrayList(allPhotoMessages)
        // Fires only after the photo list has been replaced.
        val event = Intent(LocalNotification.PhotoChatUpdatedLocalNotification.event)
        context?.get()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(event)
        }
    }

    /**
     * Replaces the whole history. Skipped empty messages do not consume a position number. A
     * copy() is stored because every entry is parsed through the same baseMessage.
     */
    fun updateDataSourceWithMessages(messagesArray: JSONArray) {
        val allMessages = ArrayList<Message>()
        val baseMessage = Message()
        for (i in 0 until messagesArray.length()) {
            val json = messagesArray.getJSONObject(i)
            val message = baseMessage.initMessageWithJson(json, allMessages.size + 1)
            if (message.message != null && message.message != "") {
                allMessages.add(message.copy())
            }
        }
        messages = ArrayList(allMessages)
        updateTextAndPhotoMessagesArray()
    }

    /**
     * Receivers are unregistered only while the context is still alive.
     */
    fun clearPhotoChat() {
        messages = ArrayList()
        photos = ArrayList()
        textAndPhotoMessages = ArrayList()

        context?.get()?.let {
            receivedMessage?.let { receivedMessage->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receivedMessage)
                this.receivedMessage = null
            }
            handleSentMessageNotification?.let { handleSentMessageNotification ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(handleSentMessageNotification)
                this.handleSentMessageNotification = null
            }
        }

        isSubscribed = false
    }

    fun sentMessage(message: Message) {
        if (message.message != null && message.message != "") {
            messages.add(message)
            updateTextAndPhotoMessagesArray()
        }
    }

    fun numberOfAllMessagesInRoom(): Int {
        return this.messages.size
    }

    fun numberOfMessagesInChat(): Int {
        return this.textAndPhotoMessages.size
    }

    fun numberOfPhotosInChat(): Int {
        return this.photos.size
    }

    /**
     * Counts the photos up to and including messageIndex, minus one, with a floor of 0. For [photo,
     * text, photo, text], index 3 gives 1 and index 2 gives 1. Out-of-range indexes give 0.
     */
    fun photoIndexFromMessageIndex(messageIndex: Int): Int {
        if (messageIndex < 0 || messageIndex >= textAndPhotoMessages.size) {
            return 0
        }
        var photoIndex = -1
        textAndPhotoMessages.indices.forEach {
            if (it > messageIndex) {
                // This skips only the current element; the loop still walks the rest.
                return@forEach
            }
            val message = textAndPhotoMessages[it]
            if (message.isPhotoMessage()) {
                photoIndex++
            }
        }
        return if (photoIndex >= 0) photoIndex else 0
    }

    fun messageAtIndex(index: Int): Message? {
        if (index < 0 || index >= this.textAndPhotoMessages.size) {
            return null
        }
        return this.textAndPhotoMessages[index]
    }

    /**
     * Throws NoSuchElementException when the chat is empty.
     */
    fun firstMessage(): Message {
        return this.textAndPhotoMessages.first()
    }

    /**
     * Throws NoSuchElementException when the chat is empty.
     */
    fun lastMessage(): Message {
        return this.textAndPhotoMessages.last()
    }

    fun photoMessageAtIndex(index: Int): Message? {
        if (index < 0 || index >= this.photos.size) {
            return null
        }
        return photos[index]
    }

    /**
     * Returns the live list, which is replaced on each rebuild, so a held reference goes stale.
     */
    fun getAllMessagesInChat(): ArrayList<Message> {
        return textAndPhotoMessages
    }
}
