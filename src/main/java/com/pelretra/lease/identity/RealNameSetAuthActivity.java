/*
 * Shows the fields recognized by RealNameAuthNewActivity in editable boxes for the user to
 * confirm. It then forwards the possibly corrected values, together with the unchanged image
 * paths, to StartCertificationActivity. Extras are read with the same keys the previous screen
 * writes, such as "idNum" and "gender", and passed on under those keys, so all three screens must
 * stay in step.
 */
package com.pelretra.lease.identity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.lease.identity.presenter.LivenessPresenter;

/**
 * Describe:设置信息
 */

public class RealNameSetAuthActivity extends BaseActivity {

    private static final String TAG = "RealNameSetAuthActivity";

    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.tv_number)
    EditText tvNumber;
    @BindView(R.id.tv_sex)
    EditText tvSex;
    @BindView(R.id.tv_clan)
    EditText tvClan;
    @BindView(R.id.tv_address)
    EditText tvAddress;
    @BindView(R.id.iv_birthday)
    EditText iv_birthday;
    @BindView(R.id.cl_parent)
    LinearLayout clParent;

    @BindView(R.id.tv_period)
    EditText tvPeriod;
    @BindView(R.id.tv_issue)
    EditText tvIssue;

    /**
     * These fields start with the values from the intent; on Next, the text values are replaced by
     * the trimmed contents of the edit boxes.
     */
    private String name;
    private String sex;
    private String folk;
    private String address;
    private String num;
    private String period;
    private String issue;
    private String nation;
    private String birthday;

    private String string_front;
    private String string_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*启用状态栏变色*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.idcard_verify_layout_set_aty, true);
        ButterKnife.bind(this);
        initView();
        initPresenter();
    }

    private void initView() {
        tvTitle.setText("身份认证");

        // An extra that the previous screen did not send comes back as null, and its box starts
        // empty.
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        num = intent.getStringExtra("idNum");
        sex = intent.getStringExtra("gender");
        address = intent.getStringExtra("address");
        period = intent.getStringExtra("period");
        issue = intent.getStringExtra("issue");
        nation = intent.getStringExtra("nation");
        birthday = intent.getStringExtra("birthday");
        string_front = intent.getStringExtra("string_front");
        string_back = intent.getStringExtra("string_back");

        tvName.setText(name);
        tvSex.setText(sex);
        // The ethnicity box shows nation, which the previous screen copied from folk.
        tvClan.setText(nation);
        tvAddress.setText(address);
        tvNumber.setText(num);
        tvIssue.setText(issue);
        tvPeriod.setText(period);
        iv_birthday.setText(birthday);
    }

    private void initPresenter() {

    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LivenessPresenter();
    }

    @OnClick({R.id.ib_back, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_next:
                // Edited text overrides the received values. The image paths cannot be edited here
                // and are passed on unchanged.
                name = tvName.getText().toString().trim();
                num = tvNumber.getText().toString().trim();
                sex = tvSex.getText().toString().trim();
                nation = tvClan.getText().toString().trim();
                address = tvAddress.getText().toString().trim();
                birthday = iv_birthday.getText().toString().trim();
                issue = tvIssue.getText().toString().trim();
                period = tvPeriod.getText().toString().trim();
                // Birthday and period are not required at this step; period is checked separately
                // below. A name of only spaces trims to "" and fails this check.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(num) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(address) || TextUtils.isEmpty(issue) || TextUtils.isEmpty(nation)) {
                    MyToast.show(getApplicationContext(), "请填写完整信息", false);
                    return;
                }

                // Both paths come only from the intent, so an empty path can be fixed only by
                // going back and scanning again.
                if (TextUtils.isEmpty(string_front) || TextUtils.isEmpty(string_back)) {
                    MyToast.show(getApplicationContext(), "图片压缩失败，请重拍", false);
                    return;
                }

                if (TextUtils.isEmpty(issue) || TextUtils.isEmpty(period)) {
                    MyToast.show(getApplicationContext(), "请确保身份证国徽面完整上传", false);
                    return;
                }
                // The same extra keys are reused so the next screen can read the values exactly as
                // this one did.
                Intent intent = new Intent(this, StartCertificationActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("idNum", num);
                intent.putExtra("gender", sex);
                intent.putExtra("address", address);
                intent.putExtra("period", period);
                intent.putExtra("issue", issue);
                intent.putExtra("nation", nation);
                intent.putExtra("birthday", birthday);
                intent.putExtra("string_front", string_front);
                intent.putExtra("string_back", string_back);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
