/*
 * Delivers one Message to a list of listeners when run; setListeners and setNotify must both be
 * called first, or run does nothing.
 */
package com.pelretra.btlib.bluetooth;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands one message to every listener of the list, as the list stands when it runs. A copy is
 * walked, so a listener may remove itself from onNotify.
 */
public class NotifyRunnable implements Runnable {
    /**
     * Held by reference, not copied, until run takes its snapshot.
     */
    private List<BlueNotifyListener> listeners;
    private Message notify;

    public void setListeners(List<BlueNotifyListener> listeners) {
        this.listeners = listeners;
    }

    public void setNotify(Message notify) {
        this.notify = notify;
    }

    @Override
    public void run() {
        if (listeners == null || notify == null) return;
        for (BlueNotifyListener listener : new ArrayList<>(listeners)) {
            if (listener != null) listener.onNotify(notify);
        }
    }
}
