/*
 * Gates calls made through wrapped proxies with one fair lock: enable makes the calling thread
 * hold it, so other threads' proxied calls wait in push until that thread calls poll, which
 * releases and retakes the lock so queued calls run first, in arrival order. enable, poll and
 * disable must run on the same thread, since ReentrantLock.unlock from another thread throws
 * IllegalMonitorStateException.
 */
package com.fennolor.utilities;

import java.util.concurrent.locks.ReentrantLock;

public class FutureQueue {
    private String tag;
    private volatile boolean enabled;
    private ReentrantLock locker;

    public FutureQueue()
    {
        this("FutureQueue");
    }

    public FutureQueue(String tag)
    {
        this.tag = tag;
        this.enabled = false;
        this.locker = new ReentrantLock(true);
    }

    public String getTag()
    {
        return this.tag;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void enable()
    {
        if(!this.enabled) {
            this.enabled = true;
            this.locker.lock();
        }
    }

    public void disable()
    {
        if(this.enabled) {
            this.enabled = false;
            this.locker.unlock ();
        }
    }

    public Object wrap(Object object)
    {
        return new FutureInvocationHandler(this, object).getProxy();
    }

    /**
     * With fairness, the lock() here waits behind every thread already queued.
     */
    public void poll()
    {
        this.locker.unlock ();
        this.locker.lock ();
    }

    void push(FutureInvocationHandler handler) throws Throwable
    {
        if(!this.enabled)
            throw new Exception ("Invalid operation <push>, reason: FutureQueue has been disabled.");
        this.locker.lock ();
    }

    void pop(FutureInvocationHandler handler) throws Throwable
    {
        // A refused push took no lock; a call let through by disable still releases its own.
        if(this.locker.isHeldByCurrentThread())
            this.locker.unlock();
    }
}
