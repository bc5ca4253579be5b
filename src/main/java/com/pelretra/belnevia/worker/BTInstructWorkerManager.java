/*
 * Holds the one BTInstructSendWorker in use and guards the commands sent to it. setWorker stops a
 * predecessor that is still running before starting its replacement. continueWork and stopWork act
 * only on a worker that is alive and not stopped.
 */
package com.pelretra.belnevia.worker;

import android.util.Log;

import com.pelretra.log.LgUtil;

/**
 * 线程管理者
 */
public class BTInstructWorkerManager {

    private BTInstructSendWorker worker;
    private static final String TAG = "BTInstructWorkerManager";
    public void setWorker(BTInstructSendWorker worker) {
        if (this.worker != null && !this.worker.isStop() && this.worker.isAlive()) {
            this.worker.stopWork();
        }
        this.worker = worker;
        if (this.worker != null) {
            this.worker.startWork();
        }
    }

    /**
     * Drops the reference without stopping the worker, so a running thread keeps running but can
     * no longer be reached here.
     */
    public void clearWorker() {
        this.worker = null;
    }

    /**
     * 单例
     */
    private static volatile BTInstructWorkerManager mInstance;

    private BTInstructWorkerManager() {
    }

    public static BTInstructWorkerManager getInstance() {
        if (mInstance == null) {
            synchronized (BTInstructWorkerManager.class) {
                if (mInstance == null) {
                    mInstance = new BTInstructWorkerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 我的工作，伙计，去工作吧
     */
    public void continueWork() {
        Log.d(TAG, "continueWork");
        // A notify is sent only when the worker reports isGetOver; otherwise the call is logged
        // and ignored, not queued.
        if (worker == null || !worker.isAlive() || worker.isStop()) {
            LgUtil.e(TAG, "continueWork: 蓝牙任务同步线程已死亡");
            return;
        }
        if (worker.isGetOver()) {
            LgUtil.i(TAG, "continueWork: 空闲状态继续执行");
            worker.safeNotify();
        } else {
            LgUtil.e(TAG, "continueWork: 正在执行中...请稍后再试");
        }
    }

    /**
     * 我的工作，伙计，不用继续了
     */
    public void stopWork() {
        Log.d(TAG, "stopWork");
        // Uses the same liveness checks as continueWork, so stopping a dead or already stopped
        // worker does nothing.
        if (worker == null || !worker.isAlive() || worker.isStop()) {
            LgUtil.e(TAG, "stopWork: 蓝牙任务同步线程已死亡");
            return;
        }
        worker.stopWork();
    }
}
