package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.utils.LocalNotification

/**
 * Full-screen pager over the photo chat messages, with wrap-around prev/next buttons and a
 * one-based "n of total" label.
 */
class ImageGalleryActivity : AppCompatActivity()
{
    private var messageIndex = 0
    private var handleIncomingMessage: BroadcastReceiver? = null
    private lateinit var pagerAdapter: PhotoDataSourceAdapter
    private lateinit var viewPager: ViewPager
    private lateinit var imageNumber: TextView

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Window features must be requested before content is set, so this runs before
        // setContentView.
        enableFullScreen()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.image_gallery_garrera)

        viewPager = findViewById(R.id.viewPager)

        subscribe()
        setupViewPager()

        // Opens on the newest message. An empty chat leaves the index at -1.
        messageIndex = PhotoDataSource.instance.numberOfMessagesInChat() - 1
        viewPager.currentItem = messageIndex

        val prevButton: ImageButton = findViewById(R.id.prevButton)
        val nextButton: ImageButton = findViewById(R.id.nextButton)
        val closeButton: Button = findViewById(R.id.closeButton)
        imageNumber = findViewById(R.id.imageNumber)

        val dictionary = Storage.getDictionary(this);

        if (null != dictionary) {
            if (null != dictionary?.close_button_text)
                closeButton.text = dictionary?.close_button_text
            if (null != dictionary?.image_number_text)
                imageNumber.text = dictionary?.image_number_text
            if (null != dictionary?.image_text) {
                val imageText = findViewById<TextView>(R.id.image)
                imageText.text = dictionary?.image_text
            }
        }

        // The label is one-based: index 2 of 5 messages reads "3 of 5". This replaces any
        // dictionary image_number_text set above.
        imageNumber.text = "${messageIndex + 1} of ${PhotoDataSource.instance.numberOfMessagesInChat()}"

        prevButton.setOnClickListener {
            prevButtonPressed()
        }

        closeButton.setOnClickListener {
            closeButtonPressed()
        }

        nextButton.setOnClickListener {
            nextButtonPressed()
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {
            }

            override fun onPageScrollStateChanged(state: Int)
            {
            }

            override fun onPageSelected(position: Int)
            {
                messageIndex = position
                imageNumber.text = "${position + 1} of ${PhotoDataSource.instance.numberOfMessagesInChat()}"
            }
        })
    }

    override fun onStop()
    {
        super.onStop()

        // Leaving the gallery clears the gallery flag on both media managers and drops the
        // receiver registered in onCreate.
        OpenTokManager.instance.isImageGallery = false
        TurnManager.instance.isImageGallery = false

        handleIncomingMessage?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            handleIncomingMessage = null
        }
    }

    override fun onRestart()
    {
        super.onRestart()

        if (handleIncomingMessage == null) {
            subscribe()
        }
    }

    private fun initReceivers()
    {
        handleIncomingMessage = object : BroadcastReceiver()
        {
            // On each photo chat update, rebuilds the pages and jumps to the newest message.
            override fun onReceive(context: Context?, intent: Intent?)
            {
                setupViewPager()

                messageIndex = PhotoDataSource.instance.numberOfMessagesInChat() - 1
                viewPager.currentItem = messageIndex
            }
        }
    }

    fun setupViewPager()
    {
        val fragmentManager = supportFragmentManager
        val messages = PhotoDataSource.instance.getAllMessagesInChat()
        // The adapter gets its own copy of the list, so its pages change only when setupViewPager
        // runs again.
        val chatArrayList = ArrayList(messages)

        pagerAdapter =
            PhotoDataSourceAdapter(
                fragmentManager,
                chatArrayList
            )

        viewPager.adapter = pagerAdapter
    }

    fun subscribe()
    {
        // The receiver must exist before registering, otherwise the !! below throws.
        initReceivers()

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                 handleIncomingMessage!!,
                 IntentFilter(LocalNotification.PhotoChatUpdatedLocalNotification.event)
             )
    }

    private fun prevButtonPressed()
    {
        // Going back from the first message wraps to the last.
        messageIndex = if (messageIndex <= 0) {
            PhotoDataSource.instance.numberOfMessagesInChat() - 1
        } else {
            messageIndex - 1
        }

        imageNumber.text = "${messageIndex + 1} of ${PhotoDataSource.instance.numberOfMessagesInChat()}"

        viewPager.currentItem = messageIndex
    }

    private fun nextButtonPressed() {
        // Going forward from the last message wraps to the first.
        messageIndex = if (messageIndex >= PhotoDataSource.instance.numberOfMessagesInChat() - 1) {
            0
        } else {
            messageIndex + 1
        }

        imageNumber.text = "${messageIndex + 1} of ${PhotoDataSource.instance.numberOfMessagesInChat()}"

        viewPager.currentItem = messageIndex
    }

    private fun closeButtonPressed()
    {
        finish()
    }

    fun enableFullScreen()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
