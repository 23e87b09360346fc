/*
 * Runs an internet reachability probe on a background AsyncTask and reports the outcome to one
 * client through a Handler bound to the creating thread. Each check arms a timeout message. When
 * the task finishes, it removes that timeout and posts either an access message or a
 * limited-connectivity message. If the timeout fires first, it cancels the task and reports
 * failure. Delayed checks are queued as handler messages and started from handleMessage. Both
 * start paths skip starting a task while the current one is still running, so checks never
 * overlap.
 */
package com.orange.orangeconnect.lib.connection.internettest;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.utilities.NetworkTools;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Client to request the internet access status.
 * 
 */
public class InternetConnectivityChecker implements Handler.Callback
{
   /**
    * Delay in milliseconds used when the boolean overload is asked for a delayed check.
    */
   private static final int DELAY_DEFAULT = 5000;
   /**
    * Delays below this many milliseconds start the check at once instead of queuing it.
    */
   private static final int DELAY_MIN = 50;
   /**
    * Milliseconds after which a running check is abandoned and reported as a failure.
    */
   private static final int TIMEOUT_VALUE = 30000;

   private IInternetConnectivityClient _client;
   public static final String TAG = "InternetConnectivityChecker";
   /**
    * Network passed with the most recent request; it is stored and exposed but not used by the
    * check itself.
    */
   protected Network _contextNetwork = null;
   /**
    * Task currently in flight, or null once its result or timeout has been handled; tested before
    * each start so that two checks never overlap.
    */
   protected InternetCheckerTask _internetCheckerTask;

   final class InternetCheckerTask extends AsyncTask<Void, Integer, Boolean>
   {
      @Override
      protected Boolean doInBackground(Void... params)
      {
         return internalInternetConnectivityCheck();
      }

      @Override
      protected void onPostExecute(Boolean hasAccess)
      {
         Message m;
         // The result arrived before the timeout, so the pending timeout must be removed or it
         // would later report a second, contradictory failure.
         _handler.removeMessages(MESSAGE_REQUEST_TIMEOUT);

         if (hasAccess == false)
         {
            m = Message.obtain(_handler, MESSAGE_LIMITED_CONNECTIVITY);
         }
         else
         {
            m = Message.obtain(_handler, MESSAGE_INTERNET_ACCESS);
         }
         // The result is routed through the handler so the client is called from handleMessage,
         // like every other outcome.
         _handler.sendMessage(m);
      }

      @Override
      protected void onProgressUpdate(Integer... values)
      {
      }

      @Override
      protected void onCancelled()
      {
      }
   }

   public static final int MESSAGE_INTERNET_ACCESS = 0x01;
   public static final int MESSAGE_LIMITED_CONNECTIVITY = 0x02;
   public static final int MESSAGE_REQUEST_TIMEOUT = 0x03;
   public static final int MESSAGE_DELAYED_REQUEST = 0x04;

   /**
    * Handler(Callback) binds to the constructing thread's Looper, so construction must happen on a
    * Looper thread and all callbacks run there.
    */
   private Handler _handler = new Handler(this);

   public InternetConnectivityChecker(IInternetConnectivityClient client)
   {
      _client = client;
   }

   public Network getContextNetwork()
   {
      return _contextNetwork;
   }

   public void checkInternetConnectivityAsync(Network orangeConnectConfiguration, boolean shortDelay)
   {
      _contextNetwork = orangeConnectConfiguration;
      // A true flag queues the check for DELAY_DEFAULT ms without removing earlier queued
      // requests, so two calls queue two messages; the second only starts a task if the first is
      // no longer running.
      if (shortDelay)
      {
         Message m = Message.obtain(_handler, MESSAGE_DELAYED_REQUEST);
         _handler.sendMessageDelayed(m, DELAY_DEFAULT);
         OLog.v(TAG, "checkInternetConnectivityAsync: starting DELAYED internet check");
      }
      else
      {
         // do not start a check if an old one is still running
         if ((_internetCheckerTask == null) || (_internetCheckerTask.getStatus() != android.os.AsyncTask.Status.RUNNING))
         {
            // make sure we remove all pending delayed messages
            cancelPendingCheck();

            // The timeout is armed before the task starts so a check that never completes still
            // produces a response.
            Message timeOut = Message.obtain(_handler, MESSAGE_REQUEST_TIMEOUT);
            _handler.sendMessageDelayed(timeOut, TIMEOUT_VALUE);
            _internetCheckerTask = new InternetCheckerTask();
            _internetCheckerTask.execute();
            OLog.v(TAG, "checkInternetConnectivityAsync: starting IMMEDIATE internet check");

         }
      }
   }

   public void checkInternetConnectivityAsync(Network orangeConnectConfiguration, int delay)
   {
      Message m;
      _contextNetwork = orangeConnectConfiguration;

      // For example, a delay of 20 is below 50 and runs immediately, while a delay of 2000 is
      // queued for two seconds.
      if (delay < DELAY_MIN)
      {
         checkInternetConnectivityAsync(orangeConnectConfiguration, false);
      }
      else
      {
         m = Message.obtain(_handler, MESSAGE_DELAYED_REQUEST);
         _handler.sendMessageDelayed(m, delay);
      }
   }

   /**
    * Removes only queued delayed requests; a task that is already running, and its timeout, stay
    * active.
    */
   public void cancelPendingCheck()
   {
      _handler.removeMessages(MESSAGE_DELAYED_REQUEST);
   }

   private boolean internalInternetConnectivityCheck()
   {
      OLog.v(TAG, "internalInternetConnectivityCheck");
      // Runs on the background thread; a result code of zero counts as access, and any other code
      // counts as limited connectivity.
      return NetworkTools.hasInternetAccess().getResultCode() == 0;
   }

   @Override
   public boolean handleMessage(Message msg)
   {
      if (_client == null)
      {
         // if no client, discard all message
         return true;
      }

      switch (msg.what)
      {
         // A queued request arrives here and goes through the same running-task guard and timeout
         // arming as the immediate path.
         case MESSAGE_DELAYED_REQUEST:
         {
            // do not start a check if an old one is still running
            if ((_internetCheckerTask == null) || (_internetCheckerTask.getStatus() != android.os.AsyncTask.Status.RUNNING))
            {
               Message timeOut = Message.obtain(_handler, MESSAGE_REQUEST_TIMEOUT);
               _handler.sendMessageDelayed(timeOut, TIMEOUT_VALUE);
               _internetCheckerTask = new InternetCheckerTask();
               _internetCheckerTask.execute();
            }
            break;
         }
         case MESSAGE_INTERNET_ACCESS:
         {
            // Clearing the task lets the next request start a fresh one.
            _internetCheckerTask = null;
            OLog.v(TAG, "handleMessage: MESSAGE_INTERNET_ACCESS");
            _client.onInternetConnectivityResponse(true);
            break;
         }
         case MESSAGE_REQUEST_TIMEOUT:
         {
            if (null != _internetCheckerTask)
            {
               // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no access
               // message can follow this failure report.
               _internetCheckerTask.cancel(true);
               _internetCheckerTask = null;
            }

            OLog.v(TAG, "handleMessage: MESSAGE_REQUEST_TIMEOUT");
            _client.onInternetConnectivityResponse(false);
            break;
         }
         case MESSAGE_LIMITED_CONNECTIVITY:
            {
                _internetCheckerTask = null;
                OLog.v(TAG, "handleMessage: MESSAGE_LIMITED_CONNECTIVITY");
                _client.onInternetConnectivityResponse(false);
                break;
            }
         default:
         {
            break;
         }
      }

      // Returning true marks every message as handled, including unknown codes.
      return true;

   }
}
