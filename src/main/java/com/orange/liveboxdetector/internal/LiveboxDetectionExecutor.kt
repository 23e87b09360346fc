/*
 * Runs detection tasks on a fixed pool of ten threads fed by a bounded queue. It names each thread
 * with a running counter and logs refused tasks instead of throwing. When the pool terminates
 * after shutdown, the optional listener is told once that detection ended, which gives one
 * completion signal for all submitted tasks.
 */
package com.orange.liveboxdetector.internal

import com.orange.tools.logger.Logger
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Wrapper for the executor. Each executor has its own queue of at most 10 waiting tasks. With 10
 * tasks running, the 21st submission is rejected.
 */
internal class LiveboxDetectionExecutor(listener: LiveboxDetectionExecutorListener?)
    : ThreadPoolExecutor(LIVEBOX_MAX_CONCURRENT_DETECTION_REQUESTS, LIVEBOX_MAX_CONCURRENT_DETECTION_REQUESTS, KEEP_ALIVE.toLong(), TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(LIVEBOX_MAX_CONCURRENT_DETECTION_REQUESTS), THREAD_FACTORY) {

    private val mListener: LiveboxDetectionExecutorListener? = listener

    /**
     * Terminated method is called for detection.
     */
    override fun terminated() {
        // The superclass hook runs first, then the listener; by this point every queued and
        // running task has finished.
        super.terminated()
        mListener?.onLiveboxDetectionEnd()
    }

    /**
     * Detection listener.
     */
    interface LiveboxDetectionExecutorListener {
        fun onLiveboxDetectionEnd()
    }

    private val mRejectedExecutionHandler: RejectedExecutionHandler = object : RejectedExecutionHandler {

        // This replaces the default abort policy, so execute returns normally for a refused task
        // and the task never runs.
        override fun rejectedExecution(runnable: Runnable?, executor: ThreadPoolExecutor?) {
            if (runnable != null) {
                Logger.e(LOG_TAG, "Execution rejected for Runnable " + runnable.javaClass)
            } else {
                Logger.e(LOG_TAG, "Execution rejected for a unknown runnable.")
            }
        }
    }

    /**
     * This block must stay below the handler property, because initializers run in declaration
     * order and setting a null handler would throw.
     */
    init {
        rejectedExecutionHandler = mRejectedExecutionHandler
    }

    companion object {
        val LOG_TAG = LiveboxDetectionExecutor::class.java.name
        private val THREAD_FACTORY = object : ThreadFactory {
            // The counter starts at 1, so threads are named #1, #2 and so on; the factory sits in
            // the companion, so numbering continues across executor instances.
            private val mCount = AtomicInteger(1)

            override fun newThread(threadRunnable: Runnable): Thread {
                Logger.i(LOG_TAG, "Creating new detection thread.")
                return Thread(threadRunnable, "LiveboxDetectionExecutor #" + mCount.getAndIncrement())
            }
        }
        /* ********************************************
      					Sizing values
     ******************************************** */

        /**
         * Maximum concurrent request allowed.
         */
        private const val LIVEBOX_MAX_CONCURRENT_DETECTION_REQUESTS = 10

        /**
         * Keep alive value.
         */
        private const val KEEP_ALIVE = 1

    }
}
