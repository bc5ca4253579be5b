/*
 * Shows a liveness check result taken from the launching intent as a numeric code and hint text,
 * then submits the identity fields from the intent's "s_map" through an IdentityPresenter. Result
 * 1 means success: the back arrow is hidden and the button leads home. Every other value shows the
 * retry state and finishes the activity. The presenter's success and failure callbacks only write
 * to the log and leave the screen unchanged.
 */
package com.pelretra.lease.identity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.SerializableMap;
import com.pelretra.lease.identity.contract.IdentityContract;
import com.pelretra.lease.identity.presenter.IdentityPresenter;
import com.pelretra.log.LgUtil;

import java.util.Map;

public class IdentityActivity extends BaseActivity implements IdentityContract.View {
  @BindView(R.id.ib_back)
  ImageButton ibBack;
  @BindView(com.pelretra.base.R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.iv_status)
  ImageView ivStatus;
  @BindView(R.id.tv_result)
  TextView tvResult;
  @BindView(R.id.tv_result_hint)
  TextView tvResultHint;
  @BindView(R.id.btn_continue)
  Button btnContinue;
  private IdentityPresenter identityPresenter;
  /**
   * Read once from the intent in onCreate and checked again in onViewClicked to choose between
   * going home and finishing.
   */
  int result;

  @Override
  protected <P extends BasePresenter> P createDefaultPresenter() {
    // Returns null because the presenter is registered later in onCreate through addPresenter.
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.liveness_result_layout_aty,
            true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
    ButterKnife.bind(this);
    tvTitle.setText("检测结果");
    // A missing extra gives 0, which takes the same failure layout as 2.
    this.result = getIntent().getIntExtra("result", 0);
    String hint = getIntent().getStringExtra("hint");
    // A value outside 0 to 2 matches no case, so the layout defaults stay and the button finishes
    // like a failure.
    switch (this.result) {
      case 0://其他
      case 2://失败
        ivStatus.setImageResource(R.drawable.image_smrzsby);
        tvResult.setText(hint);
        tvResultHint.setText("请重新认证");
        btnContinue.setText("继续认证");
        break;
      case 1://成功
        ivStatus.setImageResource(R.drawable.image_smrzcgy);
        tvResult.setText(hint);
        tvResultHint.setText("请返回首页");
        ibBack.setVisibility(View.GONE);
        btnContinue.setText("完成");
        break;
    }
    // Must be assigned before commitRealName, which calls the presenter straight away.
    identityPresenter = (IdentityPresenter) addPresenter(new IdentityPresenter());
    commitRealName();
  }

  @OnClick({R.id.ib_back, R.id.btn_continue})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_continue:
      case R.id.ib_back:
        // Both buttons share this branch, so only the result code decides whether to go home.
        if (result == 1) {
          IntentUtils.goHome(this);
        } else {
          finish();
        }
        break;
      default:
    }
  }

  private void commitRealName() {
    // The launching intent must carry a SerializableMap under "s_map", since getMap is called on
    // it without a null check.
    SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("s_map");
    Map<String, Object> map = serializableMap.getMap();
    if (map != null)
      identityPresenter.getIdentity(map.get("identitycode").toString(), map.get("address").toString(), map.get("nation").toString(), map.get("birthday").toString(), map.get("gender").toString());
  }

  @Override
  public void getIdentitySuccess() {
    // Only logged; the result screen was already drawn from the intent extras in onCreate.
    LgUtil.d("IdentityModel", "response:成功");
  }

  @Override
  public void getIdentityFail(String fail) {
    LgUtil.d("IdentityModel", "response:失败：" + fail);
  }
}
