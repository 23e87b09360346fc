/*
 * Downloads one image over HTTP on whatever thread runs it, and hands the decoded Bitmap to a
 * listener, or null on failure. run builds a dedicated OkHttp client with 30-second connect and
 * read timeouts and sends a GET that bypasses the cache. A successful body is decoded through a
 * stream wrapper whose skip always makes progress, and each outcome is logged as Internet OK or
 * KO. The listener is called at the end of run whether the request succeeded, returned an error
 * status or threw an IOException.
 */
package com.orange.grd.diagnosis.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.orange.tools.logger.Logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ImageDownloader implements Runnable {

  private static final String LOG_TAG = ImageDownloader.class.getName();

  // Connect and read timeout, in milliseconds
  private static final long NETWORK_ACCESS_TIMEOUT = 30000L;

  /**
   * Receives the outcome of one run; bitmap is null when the status was not successful, decoding
   * failed, or a timeout or other I/O error occurred.
   */
  public interface ImageDownloaderListener {
    void onImageDownloadResult(Bitmap bitmap);
  }

  /**
   * Passed as is to Request.Builder.url, which throws IllegalArgumentException for a malformed
   * URL; run does not catch that exception, so in that case the listener is not reached.
   */
  private final String mDownloadedImageUrl;

  // Listener called to notify the picture download result
  private final ImageDownloaderListener mListener;

  public ImageDownloader(String downloadedImageUrl, ImageDownloaderListener listener) {
    this.mDownloadedImageUrl = downloadedImageUrl;
    this.mListener = listener;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    // Stays null unless decodeStream returns an image, so every failure path hands null to the
    // listener.
    Bitmap apkImage = null;
    Response response = null;

    try {
      /*
       * Dedicated client with its own timeouts and no retry on connection failure
       */
      OkHttpClient client = new OkHttpClient().newBuilder()
          .connectTimeout(NETWORK_ACCESS_TIMEOUT, TimeUnit.MILLISECONDS)
          .readTimeout(NETWORK_ACCESS_TIMEOUT, TimeUnit.MILLISECONDS)
          .retryOnConnectionFailure(false)
          .build();

      /*
       * Send HTTP request on url without cache use to force network request
       */
      response = client
          .newCall(new Request.Builder()
              .url(mDownloadedImageUrl)
              .get()
              .cacheControl(CacheControl.FORCE_NETWORK)
              .build())
          .execute();

      // Handle response HTTP status codes
      if (response != null) {
        if (!response.isSuccessful()) {
          Logger.i(LOG_TAG, "HTTP  request failed. Response code is " + response.code() + " : Internet KO.");
        } else {
          // Convert HTTP response body into a Bitmap
          InputStream inputStream = null;

          try {
            // The body stream is closed in the finally block below even when decoding throws.
            inputStream = response.body().byteStream();
            // decodeStream returns null rather than throwing when the bytes are not a decodable
            // image, which leads to the warning further down.
            apkImage = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
          } catch (IllegalStateException e) {
            Logger.w(LOG_TAG, "IllegalStateException during HTTP entity conversion into Bitmap", e);
          } catch (Exception e) {
            Logger.w(LOG_TAG, "Exception during HTTP entity conversion into Bitmap", e);
          } finally {
            if (inputStream != null) {
              inputStream.close();
            }
          }

          if (apkImage != null) {
            Logger.i(LOG_TAG, "Got the image: Internet OK.");
          } else {
            Logger.w(LOG_TAG, "Image not retrievable, very strange as we got a 200-OK!!!!");
          }
        }

        // Closing the response releases its body and connection; it runs for error statuses as
        // well as for successes.
        if (response.body() != null) {
          response.close();
        }
      }
    } catch (SocketTimeoutException e) {
      Logger.d(LOG_TAG, "SocketTimeoutException caught: Internet KO.");
    } catch (IOException e) {
      Logger.d(LOG_TAG, "IOException caught: Internet KO.");
    }

    // With no listener the result is only logged and then dropped.
    if (mListener != null) {
      mListener.onImageDownloadResult(apkImage);
    } else {
      Logger.w(LOG_TAG, "No listener register for the task.");
    }
  }

  /**
   * Input stream whose skip reads one byte when the underlying skip makes no progress.
   */
  private static final class FlushedInputStream extends FilterInputStream {

    public FlushedInputStream(InputStream inputStream) {
      super(inputStream);
    }

    /**
     * Skips until n bytes are skipped or EOF is hit; when the wrapped skip returns 0, one byte is
     * read to force progress. Example: n = 10, inner skip returns 4 then 0, so one byte is read
     * (total 5), and the next pass asks the inner stream to skip 5 more.
     */
    @Override
    public long skip(long n) throws IOException {
      long totalBytesSkipped = 0L;
      long bytesSkipped = 0L;

      while (totalBytesSkipped < n) {
        bytesSkipped = in.skip(n - totalBytesSkipped);

        if (bytesSkipped == 0L) {
          int b = read();

          // read returns -1 at end of stream, so the result can be less than n.
          if (b < 0) {
            break; // we reached EOF
          } else {
            bytesSkipped = 1; // we read one byte
          }
        }

        totalBytesSkipped += bytesSkipped;
      }

      return totalBytesSkipped;
    }
  }
}
