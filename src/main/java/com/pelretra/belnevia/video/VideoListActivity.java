/*
 * Shows the server's help videos as a list of titles, and a tap opens VideoShowActivity for that
 * video. A loading dialog is shown before VideoPresenter's request and hidden in both result
 * callbacks. The activity keeps two lists in step: videos holds the full results, and the adapter
 * holds only the titles.
 */
package com.pelretra.belnevia.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.VideoResult;
import com.pelretra.custom_view.MyToast;

import java.util.ArrayList;

/**
 * 安装教程：服务器上的帮助视频，点开播放
 */
public class VideoListActivity extends BaseActivity implements VideoContract.View {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_video)
    ListView lvVideo;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Parallel to the adapter: a list position indexes both, which is how a tapped row finds its
     * URL. Both must be refilled together.
     */
    private final ArrayList<VideoResult> videos = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The unchecked cast returns the presenter as whatever type the base class asks for;
        // getVideoList later casts it back to VideoPresenter.
        return (P) new VideoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("安装教程");
        // Starts with its own empty list so the adapter can be cleared and refilled without
        // touching videos.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvVideo.setAdapter(adapter);
        lvVideo.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VideoShowActivity.class);
            // VideoShowActivity reads the URL from "extra_data" and the title from "extra_data2";
            // the keys must match on both sides.
            intent.putExtra("extra_data", videos.get(position).getUrl());
            intent.putExtra("extra_data2", videos.get(position).getTitle());
            startActivity(intent);
        });
        // The request starts only after the views and adapter exist, because its callbacks use
        // them.
        showDialog();
        ((VideoPresenter) getDefaultPresenter()).getVideoList();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void getVideoListSuccess(ArrayList<VideoResult> list) {
        hideDialog();
        videos.clear();
        videos.addAll(list);
        adapter.clear();
        for (VideoResult video : list) {
            adapter.add(video.getTitle());
        }
        adapter.notifyDataSetChanged();
        // The empty hint appears only after a successful but empty reply. A failure leaves the
        // list and hint as they were.
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getVideoListFail(String fail) {
        hideDialog();
        MyToast.show(getApplicationContext(), fail, false);
    }
}
