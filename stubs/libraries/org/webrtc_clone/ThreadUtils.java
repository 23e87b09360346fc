// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.CountDownLatch;

public class ThreadUtils {
    /** Runs the task on the handler's thread ahead of its queue and waits for it, ignoring interrupts; its exception is rethrown here. */
    public static void invokeAtFrontUninterruptibly(Handler handler, Runnable task) {
        if (handler.getLooper() == Looper.myLooper()) {
            task.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        handler.postAtFrontOfQueue(() -> {
            try { task.run(); } catch (RuntimeException e) { failure[0] = e; }
            done.countDown();
        });
        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
        if (failure[0] != null) throw new RuntimeException(failure[0]);
    }
}
