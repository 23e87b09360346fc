package me.garrera.garrera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso

import me.garrera.garrera.model.Message

/**
 * Shows one chat message as a page: a zoomable photo for photo messages, otherwise the message
 * text.
 */
class GalleryFragment : Fragment()
{
    private lateinit var posterImageView: PhotoView
    private lateinit var titleTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_message, container, false)

        posterImageView = view.findViewById(R.id.posterImageView)
        titleTextView = view.findViewById(R.id.titleTextView)

        titleTextView.text = arguments?.getString("message")

        // Photo messages carry no "message" argument, so an empty title means the poster is shown
        // instead.
        if (titleTextView.text != "") {
            posterImageView.visibility = View.GONE
            titleTextView.visibility = View.VISIBLE
        } else {
            posterImageView.visibility = View.VISIBLE
            titleTextView.visibility = View.GONE
        }

        Picasso.get().load(arguments?.getString("posterUri")).into(posterImageView)

        return view
    }

    companion object {
        fun newInstance(message: Message): GalleryFragment
        {
            val galleryFragment = GalleryFragment()
            val args = Bundle()

            // Exactly one key is set. For photo messages the body is the image URI, otherwise it
            // is the text.
            if (message.isPhotoMessage())
                args.putString("posterUri", message.message)
            else
                args.putString("message", message.message)

            galleryFragment.arguments = args

            return galleryFragment
        }
    }
}
