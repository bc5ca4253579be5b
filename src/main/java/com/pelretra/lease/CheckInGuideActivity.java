/*
 * Shows a check-in guide screen with eight video thumbnails and a back button. Each thumbnail
 * opens VideoShowActivity with a video address and a title passed as extras. Back closes the
 * screen. No presenter backs this screen.
 */
package com.pelretra.lease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.video.VideoShowActivity;

public class CheckInGuideActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageButton ibBack;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Returns null, so this screen has no presenter to load or hold data.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in_guide_layout_aty, false, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_video_1, R.id.iv_video_2, R.id.iv_video_3, R.id.iv_video_4, R.id.iv_video_5, R.id.iv_video_6, R.id.iv_video_7, R.id.iv_video_8, R.id.ib_back})
    public void onViewClicked(View view) {
        // Built before the switch and shared by every video case; the back case leaves it unused.
        Intent intent=new Intent(this, VideoShowActivity.class);
        switch (view.getId()) {
            case R.id.ib_back:
                // Back only closes this screen; no video screen is started.
                finish();
                break;
            case R.id.iv_video_1:
                // extra_data carries the video address and extra_data2 the title, which
                // VideoShowActivity is given; the first thumbnail covers steps one and two
                // together, so from iv_video_2 on, thumbnail n plays step n+1, e.g. iv_video_8
                // plays step 9.
                intent.putExtra("extra_data","http://media.video-host.example/step_1_2.mp4");
                intent.putExtra("extra_data2","入住指南步骤一和二");
                startActivity(intent);
                break;
            case R.id.iv_video_2:
                intent.putExtra("extra_data","http://media.video-host.example/step_3.mp4");
                intent.putExtra("extra_data2","入住指南步骤三");
                startActivity(intent);
                break;
            case R.id.iv_video_3:
                intent.putExtra("extra_data","http://media.video-host.example/step_4.mp4");
                intent.putExtra("extra_data2","入住指南步骤四");
                startActivity(intent);
                break;
            case R.id.iv_video_4:
                intent.putExtra("extra_data","http://media.video-host.example/step_5.mp4");
                intent.putExtra("extra_data2","入住指南步骤五");
                startActivity(intent);
                break;
            case R.id.iv_video_5:
                intent.putExtra("extra_data","http://media.video-host.example/step_6.mp4");
                intent.putExtra("extra_data2","入住指南步骤六");
                startActivity(intent);
                break;
            case R.id.iv_video_6:
                intent.putExtra("extra_data","http://media.video-host.example/step_7.mp4");
                intent.putExtra("extra_data2","入住指南步骤七");
                startActivity(intent);
                break;
            case R.id.iv_video_7:
                intent.putExtra("extra_data","http://media.video-host.example/step_8.mp4");
                intent.putExtra("extra_data2","入住指南步骤八");
                startActivity(intent);
                break;
            case R.id.iv_video_8:
                intent.putExtra("extra_data","http://media.video-host.example/step_9.mp4");
                intent.putExtra("extra_data2","入住指南步骤九");
                startActivity(intent);
                break;
        }
    }
}
