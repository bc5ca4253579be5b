/*
 * Shows a gate's notice voices as a plain list. onCreate binds an ArrayAdapter to the voices list,
 * reads the device from the intent and subscribes to the voice request on the io scheduler, with
 * results delivered on the main thread. showVoices rebuilds the rows from the returned map.
 * onDestroy disposes the subscription so a late reply cannot reach a destroyed screen. No
 * presenter is used.
 */
package com.pelretra.belnevia.devices.gate;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 通知语音: lists the notice voices the gate has uploaded (GET voicedata/{deviceid}), one
 * "name: content" row each.
 */
public class NoticeVoiceActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_voice)
    ListView lvVoice;
    /**
     * Backing list of the adapter: rows are changed in place and then announced with
     * notifyDataSetChanged, and the list itself is never replaced.
     */
    private ArrayList<String> voices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Disposable disposable;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_voice_layout_aty, true);
        ButterKnife.bind(this);
        tvTitle.setText("通知语音");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, voices);
        lvVoice.setAdapter(adapter);
        // The launching screen must put the device under extra_data, because its id and type pick
        // the gate whose voices are fetched.
        DeviceResult deviceResult = getIntent().getParcelableExtra("extra_data");
        // A failed request only shows a toast, and the list keeps what it showed before, which is
        // empty on first load.
        disposable = NetworkRequest.getMainInstance().getVoiceRequest(UserUtil.getRCToken(), deviceResult.getDeviceid(), deviceResult.getDevicetype())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showVoices, throwable -> MyToast.show(getApplicationContext(), "获取语音失败", false));
    }

    private void showVoices(HashMap<String, String> data) {
        voices.clear();
        // Copying into a TreeMap orders the rows by key in String order, so keys "1", "10" and "2"
        // appear in that order rather than in hash order.
        for (Map.Entry<String, String> entry : new TreeMap<>(data).entrySet()) {
            voices.add(entry.getKey() + ": " + entry.getValue());
        }
        adapter.notifyDataSetChanged();
        // An empty map still clears the list and then shows the no-voice toast.
        if (voices.isEmpty()) {
            MyToast.show(getApplicationContext(), "暂无语音", false);
        }
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
