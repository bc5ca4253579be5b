/*
 * Stand-in for the AMap search SDK's Inputtips (not served by any registry). Suggestions come
 * from the stand-in's own place list (StandInPlace): every request answers, on the main thread,
 * with code 1000 (success) and the places of the query's city (any city when it is empty) whose
 * names contain the typed text.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInPlace;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private static final int CODE_SUCCESS = 1000;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Filtering runs at once on the calling thread and only the callback is posted, while AMap's
     * search queries its servers in the background.
     */
    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        for (StandInPlace place : StandInPlace.all()) {
            if ((query.city.isEmpty() || query.city.equals(place.city)) && place.name.contains(query.keyword)) {
                tips.add(new Tip(place.name, place.point));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips, CODE_SUCCESS);
            }
        });
    }
}
