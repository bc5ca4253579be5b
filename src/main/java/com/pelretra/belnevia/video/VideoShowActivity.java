/*
 * Plays a single video from its intent extras with the platform VideoView and MediaController.
 * Playback starts in onCreate, and the video is paused whenever the screen leaves the foreground.
 */
package com.pelretra.belnevia.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.custom_view.MyToast;

/**
 * 播放一个视频：extra_data 为视频地址，extra_data2 为标题
 */
public class VideoShowActivity extends BaseActivity {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vv_video)
    VideoView vvVideo;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No presenter; the base activity gets null.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_show_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        // A missing "extra_data2" leaves the title empty.
        tvTitle.setText(getIntent().getStringExtra("extra_data2"));
        vvVideo.setMediaController(new MediaController(this));
        vvVideo.setOnErrorListener((mp, what, extra) -> {
            MyToast.show(getApplicationContext(), "视频播放失败", false);
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog; only the toast appears.
            return true;
        });
        // Uri.parse takes any text; a bad or missing URL only shows up later as a playback error.
        vvVideo.setVideoURI(Uri.parse(getIntent().getStringExtra("extra_data")));
        vvVideo.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video is only paused; nothing restarts it in onResume, so the user resumes through
        // the controller.
        vvVideo.pause();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
