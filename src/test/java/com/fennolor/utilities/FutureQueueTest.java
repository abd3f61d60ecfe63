/*
 * Checks the queue that wraps a Runnable or Callable in an object of the same interface. While
 * enabled, a call from the test thread runs at once, a call from another thread blocks until poll,
 * and blocked calls resume in arrival order on their own threads. Disabling releases any call
 * still waiting. A disabled queue returns null without running the target, and an exception thrown
 * by the target reaches the caller as its own type. Worker threads put any throwable into errors,
 * so a failure off the test thread still fails the test.
 */
package com.fennolor.utilities;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FutureQueueTest {
    final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    final List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts a worker thread and only returns once that thread is parked (WAITING) or has ended,
     * so the test knows the call is blocked in the queue. Starting "a" before "b" this way fixes
     * the order in which they queue.
     */
    Thread waiting(Runnable call, String name) throws InterruptedException {
        Thread t = new Thread(() -> {
            try { call.run(); } catch (Throwable e) { errors.add(e); }
        }, name);
        t.start();
        while (t.getState() != Thread.State.WAITING && t.isAlive()) Thread.sleep(5);
        return t;
    }

    @Test
    public void callsFromOtherThreadsWaitAndRunInOrderAtPoll() throws Exception {
        FutureQueue queue = new FutureQueue();
        Runnable call = (Runnable) queue.wrap(new Runnable() {
            public void run() { ran.add(Thread.currentThread().getName()); }
        });
        queue.enable();
        call.run();
        String me = Thread.currentThread().getName();
        waiting(call, "a");
        waiting(call, "b");
        // Gives the blocked calls time to run too early; only the test thread's own call may
        // appear before poll.
        Thread.sleep(50);
        assertEquals(Arrays.asList(me), ran);
        // After poll returns, both queued calls must have finished, in order, each recording its
        // own thread's name.
        queue.poll();
        assertEquals(Arrays.asList(me, "a", "b"), ran);
        Thread c = waiting(call, "c");
        // Disabling must let the still-blocked thread "c" finish; join has a timeout so a hang
        // does not stall the run.
        queue.disable();
        c.join(5000);
        assertEquals(Arrays.asList(me, "a", "b", "c"), ran);
        assertEquals(Arrays.asList(), errors);
    }

    @Test
    public void disabledQueueLogsTheCallAndReturnsNull() throws Exception {
        // wrap returns Object, so a cast back to the wrapped interface is needed.
        Callable<String> call = (Callable<String>) new FutureQueue().wrap(new Callable<>() {
            public String call() { ran.add("ran"); return "value"; }
        });
        assertNull(call.call());
        assertEquals(Arrays.asList(), ran);
    }

    @Test
    public void wrappedMethodsExceptionReachesTheCaller() throws Exception {
        FutureQueue queue = new FutureQueue();
        Callable<Integer> call = (Callable<Integer>) queue.wrap(new Callable<>() {
            public Integer call() throws Exception { throw new java.io.IOException("full"); }
        });
        queue.enable();
        try {
            // The checked IOException must arrive as itself, not wrapped in another exception
            // type.
            call.call();
            fail();
        } catch (java.io.IOException e) {
            assertEquals("full", e.getMessage());
        }
        queue.disable();
    }
}
