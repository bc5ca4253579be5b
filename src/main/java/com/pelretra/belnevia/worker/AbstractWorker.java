/*
 * Runs onWorking in a loop on its own thread until stopWork is called. It offers a wait/notify
 * pair around a private lock, and the notified flag remembers a wake-up that comes before the
 * wait.
 */
package com.pelretra.belnevia.worker;

/**
 * 后台工作线程：onPrepare 一次，未停止时反复 onWorking，结束时 onFinish。
 * safeWait/safeNotify 在线程自己的锁上等待和唤醒；等待前已到的唤醒不会丢失。
 */
public abstract class AbstractWorker extends Thread {

    private final Object lock = new Object();
    /**
     * volatile so that stopWork from another thread is seen by the run loop, which reads it
     * without the lock.
     */
    private volatile boolean stop = false;
    /**
     * Read and written only while holding lock, so it needs no volatile.
     */
    private boolean notified = false;

    /**
     * 启动线程；已启动过的线程不再启动
     */
    public void startWork() {
        // A Thread can be started only once. Checking State.NEW turns a second call into a no-op
        // instead of an IllegalThreadStateException.
        if (getState() == State.NEW) {
            stop = false;
            start();
        }
    }

    /**
     * 停止工作，唤醒正在等待的线程
     */
    public void stopWork() {
        stop = true;
        // Wakes a worker blocked in safeWait so it can see stop and leave its loop.
        safeNotify();
    }

    public boolean isStop() {
        return stop;
    }

    /**
     * 等待直到被唤醒或停止
     */
    public void safeWait() {
        safeWait(0);
    }

    /**
     * 等待最多 ms 毫秒（0 为一直等待），被唤醒或停止时提前返回
     */
    public void safeWait(int ms) {
        synchronized (lock) {
            // Example: safeWait(500) at time T sets end to T+500. After a spurious wake-up at
            // T+200 it waits the remaining 300 ms instead of another full 500.
            long end = System.currentTimeMillis() + ms;
            // The loop guards against spurious wake-ups; only notified, stop, a timeout or an
            // interrupt end the wait.
            while (!notified && !stop) {
                try {
                    if (ms <= 0) {
                        lock.wait();
                    } else {
                        long left = end - System.currentTimeMillis();
                        if (left <= 0) break;
                        lock.wait(left);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early. The exception is swallowed, and the
                    // interrupt flag stays cleared.
                    break;
                }
            }
            // Uses up the wake-up so the next wait blocks again. It is also cleared on a timeout
            // or an interrupt.
            notified = false;
        }
    }

    /**
     * 唤醒等待中的线程；线程未在等待时，它的下一次等待立即返回
     */
    public void safeNotify() {
        synchronized (lock) {
            notified = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        onPrepare();
        // stop is checked only between calls, so one onWorking call always runs to its end first;
        // a long call should check isStop or use safeWait.
        while (!isStop()) {
            onWorking();
        }
        onFinish();
    }

    protected void onPrepare() {
    }

    protected abstract void onWorking();

    protected void onFinish() {
    }
}
