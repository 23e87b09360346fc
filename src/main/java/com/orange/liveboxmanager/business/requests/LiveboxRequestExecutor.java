/*
 * Runs livebox request tasks on a thread pool whose waiting queue is ordered by priority instead
 * of arrival. newTaskFor wraps each submitted task in a PriorityTask. A PriorityTask carries a
 * priority number, where lower runs first, and an order value from a counter shared by all
 * executors. Equal priorities therefore run in creation order, even across different liveboxes.
 * The queue comparator reads both values through PriorityTask.compareTo.
 */
package com.orange.liveboxmanager.business.requests;

import java.io.Serializable;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executor pour les requêtes livebox. basé sur un ThreadPoolExecutor. Permet de gérer un comportement particulier afin
 * de respecter l'ordre de passage des {@link LiveboxRequestInternal} même si celle-ci ont été envoyé à des livebox
 * differentes.
 * 
 * 
 */
public final class LiveboxRequestExecutor extends ThreadPoolExecutor
{
    /**
     * Names threads "LiveboxRequestExecutor #1", "#2" and so on. The factory is static, so one
     * count is shared by every executor instance.
     */
    private static final ThreadFactory THREAD_FACTORY             = new ThreadFactory()
                                                                  {
                                                                      private final AtomicInteger mCount = new AtomicInteger(1);

                                                                      @Override
                                                                      public Thread newThread(Runnable r)
                                                                      {
                                                                          return new Thread(r, "LiveboxRequestExecutor #" + mCount.getAndIncrement());
                                                                      }
                                                                  };

    private final static int    KEEP_ALIVE                        = 1;
    private final static int    MAXIMUM_POOL_SIZE                 = 128;

    private static int          nextPriorityTaskOrderValue        = 0;

    /**
     * Static and synchronized, so order values stay unique and increasing across all threads and
     * executors. The first task gets 1.
     */
    private static synchronized int nextOrderValue()
    {
        return ++nextPriorityTaskOrderValue;
    }

    public LiveboxRequestExecutor(int nbMaxSimultaneousCalls)
    {
        // nbMaxSimultaneousCalls is the core pool size, and idle threads above it end after
        // KEEP_ALIVE seconds. The queue starts with room for 10 and grows as needed.
        super(nbMaxSimultaneousCalls, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(10, new PriorityTaskComparator()), THREAD_FACTORY);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable)
    {
        PriorityTask<T> res = null;

        // Only ILiveboxRequest callables keep their own priority; any other callable gets the
        // default value of 5.
        if (callable instanceof ILiveboxRequest<?>)
        {
            res = new PriorityTask<T>(((Prioritised) callable).getPriority(), callable);
        }
        else
        {
            res = new PriorityTask<T>(ILiveboxRequest.LIVEBOX_REQUEST_DEFAULT_PRIORITY, callable);
        }
        return res;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value)
    {
        PriorityTask<T> res;

        // A runnable only needs to be Prioritised to keep its own priority.
        if (runnable instanceof Prioritised)
        {
            res = new PriorityTask<T>(((Prioritised) runnable).getPriority(), runnable, value);
        }
        else
        {
            res = new PriorityTask<T>(ILiveboxRequest.LIVEBOX_REQUEST_DEFAULT_PRIORITY, runnable, value);
        }
        return res;
    }

    public static interface Prioritised
    {
        int getPriority();
    }
    
    /**
     * Classe qui comparent 2 objets prioritised (callable ou runnable) et les execute en fonction de la priorité
     * 
     * 
     */
    private static class PriorityTaskComparator implements Comparator<Runnable>, Serializable
    {
        private static final long serialVersionUID = 8894614651843638605L;

        /**
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(Runnable leftObject, Runnable rightObject)
        {
            // A pair of PriorityTask objects is ordered by compareTo. Any pair that includes
            // another kind of Runnable compares as equal, so such runnables get no defined place
            // relative to the tasks.
            return (leftObject instanceof PriorityTask && rightObject instanceof PriorityTask) ? ((PriorityTask) leftObject).compareTo((PriorityTask) rightObject) : 0;
        }
    }

    /**
     * Runnable prioritisé par leur priorité hérité d'un futur pour être exécuté dans un priorityBlockingQueue.<br>
     * Il prend un entier de priorité comme paramètre.
     * 
     */
    public static class PriorityTask<T> extends FutureTask<T> implements Comparable<PriorityTask<T>>
    {
        /**
         * NORM_PRIORITY is only the start value, since every constructor assigns the priority. The
         * short constructors pass NORM_PRIORITY explicitly.
         */
        private int       mPriority = Thread.NORM_PRIORITY;
        private final int mOrderPriority;

        /**
         * @param priority
         *            , lower = more priority
         * @param runnable
         */
        public PriorityTask(int priority, Runnable runnable, T result)
        {
            super(runnable, result);
            this.mPriority = priority;

            // Taken when the task is built, not when it is queued, so the tie-break follows the
            // order in which tasks were created.
            this.mOrderPriority = nextOrderValue();
        }

        public PriorityTask(int priority, Callable<T> callable)
        {
            super(callable);
            this.mPriority = priority;

            this.mOrderPriority = nextOrderValue();
        }

        /**
         * @param callable
         */
        public PriorityTask(Callable<T> callable)
        {
            this(Thread.NORM_PRIORITY, callable);
        }

        public PriorityTask(Runnable runnable, T value)
        {
            this(Thread.NORM_PRIORITY, runnable, value);
        }

        @Override
        public final int compareTo(PriorityTask<T> another)
        {
            // The signum of the float difference yields -1, 0 or 1 without int overflow. Priority
            // 2 against 5 gives -1, so the first task runs earlier. At equal priority, order
            // values 7 and 9 give -1, so the older task runs first.
            int priorityOrder = (int) Math.signum((float) this.mPriority - another.mPriority);
            
            return priorityOrder == 0 ? (int) Math.signum((float) this.mOrderPriority - another.mOrderPriority) : priorityOrder;
        }

        /**
         * @param priority
         *            the priority to set
         */
        public final void setPriority(int priority)
        {
            // The queue places a task by comparison when it is inserted or moved. A change made
            // while the task is already waiting therefore does not by itself move it.
            this.mPriority = priority;
        }

        /**
         * @return int
         */
        public final int getPriority()
        {
            return this.mPriority;
        }
        
        /**
         * Exposes the creation-order tie-break value, which the worker block logs when a request
         * starts.
         */
        public final int getOrderPriority()
        {
            return this.mOrderPriority;
        }
    }
}
