/*
 * Builds an Android chooser that lets the user either pick an existing image from the gallery or
 * take a new photo with the camera. getImageChooserIntent joins the gallery intent and the camera
 * intent. For the camera, it first creates an empty jpg in the shared Pictures directory and
 * passes that file's Uri as EXTRA_OUTPUT. The Uri is returned beside the chooser so the caller can
 * read the photo afterwards, because the camera app writes the picture to that file.
 */
package me.garrera.garrera.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import java.io.File
import java.io.IOException

class IntentHelper {
    companion object {

        /**
         * Builds a gallery chooser that also offers the camera, and returns it
         * together with the Uri the camera photo is written to.
         */
        fun getImageChooserIntent(context: Context): Pair<Intent, Uri?> {
            var galleryIntent: Intent? = getGalleryIntent(context)

            var cameraPair = getCameraIntent(context)
            var cameraIntent: Intent? = cameraPair.first
            val cameraUri: Uri? = cameraPair.second

            // The gallery intent is the chooser's main target; the title argument is null.
            val chooserIntent = Intent.createChooser(galleryIntent, null)

            // The camera intent is added only when one was built, as an extra initial entry shown
            // next to the gallery apps.
            cameraIntent?.let {
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    arrayOf(cameraIntent)
                )
            }

            // cameraUri is null whenever the camera intent is null, because both are set only on
            // the same successful path.
            return Pair(chooserIntent, cameraUri)
        }

        /**
         * Returns intent to open gallery for image selection.
         */
        private fun getGalleryIntent(context: Context): Intent? {
            val galleryIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )

            // Null when no installed activity handles ACTION_PICK on external image storage.
            return if (galleryIntent.resolveActivity(context.packageManager) != null) {
                galleryIntent
            } else {
                null
            }
        }

        /**
         * Returns the camera capture intent (or null when unavailable) together
         * with the Uri of the new image file it writes to.
         */
        private fun getCameraIntent(context: Context): Pair<Intent?, Uri?> {
            // Only the path that creates a file and attaches its Uri leaves this true; every other
            // branch sets it false.
            var isSuccess = true

            var cameraFileUri: Uri? = null
            val cameraIntent: Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            if (cameraIntent.resolveActivity(context.packageManager) != null) {
                var photoFile: File? = null
                try {
                    // If this throws IOException, photoFile stays null and the branch below
                    // reports no camera intent.
                    photoFile = generateImageFile()
                } catch (e: IOException) {
                    Log.e(
                        ContentValues.TAG,
                        "Failed creating photo file. Exception: $e"
                    )
                    isSuccess = false
                }

                if (photoFile != null) {
                    // Continue only if the File was successfully created.
                    val imageUri =
                        if (Build.VERSION.SDK_INT <= 19) {
                            Uri.fromFile(photoFile)
                        } else {
                            cameraIntent.addFlags(
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            )
                            val applicationContext = context.applicationContext
                            FileProvider.getUriForFile(
                                context,
                                applicationContext.packageName + ".garrera.provider",
                                photoFile
                            )
                        }

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    cameraFileUri = imageUri
                    isSuccess = true
                } else {
                    isSuccess = false
                }
            } else {
                isSuccess = false
            }

            return Pair(
                if (!isSuccess) {
                    null
                } else {
                    cameraIntent
                },
                cameraFileUri
            )
        }

        /**
         * Creates an empty file such as garrera_image123.jpg; createTempFile puts generated
         * characters between the prefix and the suffix, so repeated calls do not reuse a name.
         */
        @Throws(IOException::class)
        private fun generateImageFile(): File {
            // Create an image file name
            val storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
            // If the directory still can't be used, createTempFile throws IOException, which
            // getCameraIntent catches.
            storageDir.mkdirs()
            val imageFile = File.createTempFile(
                "garrera_image",  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
            )

            return imageFile
        }
    }
}
