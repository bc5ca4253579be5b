/*
 * Shows the user's real name, a masked ID number, the avatar and the first stored front and back
 * ID card images, all read from UserUtil when the activity is created. The images appear only when
 * the stored sets are present and non-empty, and the back button finishes the activity.
 */
package com.pelretra.lease.identity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelretra.custom_view.CircleImageView;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.localglide.LocalGlide;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;
import java.util.Set;

public class IDCardShowNewActivity extends BaseActivity {
  /**
   * Log tag for the ID length entry written in initView.
   */
  private String TAG = "IDCardShowNewActivity";

  @BindView(R.id.idcat)
  TextView idcat;
  @BindView(R.id.name)
  TextView name;
  @BindView(R.id.iv_photo)
  CircleImageView ivPhoto;
  @BindView(R.id.iv_front)
  ImageView ivFront;
  @BindView(R.id.iv_back)
  ImageView ivBack;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.idcard_show_new_layout_aty, true);
    ButterKnife.bind(this);
    initView();
  }

  public void initView() {
    // Despite the variable name, this holds the real name, which is shown unmasked in the name
    // field.
    String username = UserUtil.getRealityName();
    String idNmu = UserUtil.getIdNumber();
    // the ID number itself is not written to the log
    LgUtil.d(TAG, "getIdNumber length=" + (idNmu == null ? 0 : idNmu.length()));
    // An ID number shorter than 14 characters is not shown. Only the first 4 and the characters from
    // index 14 on are shown, so an 18-character value "123456789012345678" becomes "1234****5678".
    if (idNmu != null && idNmu.length() >= 14)
      idcat.setText(String.format("%s****%s", idNmu.substring(0, 4), idNmu.substring(14, idNmu.length())));
    // If the ID number was too short or null, idcat keeps whatever text the layout gave it, while
    // the name is still set.
    name.setText(username);
    String avatar = UserUtil.getAvatar();
    // An empty or null avatar name falls back to the bundled az001.png asset.
    Glide.with(this).load("file:///android_asset/" + (TextUtils.isEmpty(avatar) ? "az001.png" : avatar)).into(ivPhoto);
    Set<String> idnegative = UserUtil.getIdnegative();
    Set<String> idpositive = UserUtil.getIdpositive();
    Set<String> photos = UserUtil.getPhotos();
    // Any null set ends initView here, after the text and avatar are already shown, so the ID
    // image views stay as the layout left them.
    if (idnegative == null || idpositive == null || photos == null)
      return;
    // The photos set is only checked, never displayed, yet an empty one still stops both ID
    // images.
    if (idnegative.size() == 0 || idpositive.size() == 0 || photos.size() == 0)
      return;
    // Copying the sets into lists gives an index to pick from, and the set's iteration order
    // decides which entry is shown.
    ArrayList<String> frontList = new ArrayList<>(idpositive);
    ArrayList<String> backList = new ArrayList<>(idnegative);
    LocalGlide.showImages(frontList.get(0), this, ivFront, 10);
    LocalGlide.showImages(backList.get(0), this, ivBack, 10);
  }

  @Override
  protected <P extends BasePresenter> P createDefaultPresenter() {
    return null;
  }

  @OnClick({R.id.ib_back})
  public void onViewClicked(View view) {
    // Only ib_back is bound to this handler, so the default branch is never reached from the
    // bindings shown.
    switch (view.getId()) {
      case R.id.ib_back:
        finish();
        break;
      default:
    }
  }
}
