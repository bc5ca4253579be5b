/*
 * Shows one rental listing and its tenants, and lets the user add, renew or remove tenants.
 * onCreate draws the listing passed in as extra_data straight away with showHouse. onResume then
 * asks HousingResourcePresenter for a fresh copy each time the screen comes back, and
 * getHousingResourceState swaps that copy in and redraws. Adding and renewing open
 * HouseOperateUserActivity with the listing. Removing edits a copy of the tenant map and sends the
 * whole listing through InvitePresenter; both of its callbacks fetch the listing again.
 * propertyListing is the one piece of state every method reads.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.invite.contract.InviteContract;
import com.pelretra.belnevia.invite.presenter.InvitePresenter;
import com.pelretra.custom_view.MyToast;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.presenter.HousingResourcePresenter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 房源详情：房源信息和租客；添加租客、给租客续期、移除租客
 */
public class HouseFunctionActivity extends BaseActivity implements HousingResourceContract.View, InviteContract.View {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.tv_house_info)
    TextView tvHouseInfo;
    @BindView(R.id.ll_tenants)
    LinearLayout llTenants;
    @BindView(R.id.tv_no_tenant)
    TextView tvNoTenant;

    /**
     * Read at call time by every method, so each one sees the latest refreshed listing rather than
     * the one the screen opened with.
     */
    private PropertyListing propertyListing;
    private HousingResourcePresenter housingResourcePresenter;
    /**
     * Second presenter beside the default one; it carries only the tenant-removal update.
     */
    private InvitePresenter invitePresenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // This becomes the default presenter that getDefaultPresenter hands back in onCreate; the
        // cast is unchecked.
        return (P) new HousingResourcePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_function_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("房源详情");
        // Must not be null: showHouse and onResume dereference it without a check.
        propertyListing = getIntent().getParcelableExtra("extra_data");
        housingResourcePresenter = getDefaultPresenter();
        invitePresenter = addPresenter(new InvitePresenter());
        // Draws from the passed copy before any server reply, so the page has content while the
        // first refresh is in flight.
        showHouse();
    }

    /**
     * 每次回到本页都向服务器重新取房源，租客的变化随之显示
     */
    @Override
    protected void onResume() {
        super.onResume();
        housingResourcePresenter.getHousingResource(propertyListing.get_id());
    }

    private void showHouse() {
        tvHouseName.setText(propertyListing.getName());
        // Example: area "A", fee 2000, 2 beds, 1 living room, deposit 1, pay 3 gives "A 2000元/月
        // 2室1厅 押1付3". A null area name leaves a leading space.
        tvHouseInfo.setText(String.format(Locale.CHINA, "%s %d元/月 %d室%d厅 押%d付%d",
                propertyListing.getAllAreaName() == null ? "" : propertyListing.getAllAreaName(),
                propertyListing.getMonthlyfee(), propertyListing.getBeds(), propertyListing.getLivings(),
                propertyListing.getDeposit(), propertyListing.getPay()));
        // showHouse runs again on every refresh, so old rows must go first or they would pile up.
        llTenants.removeAllViews();
        HashMap<String, String> userlist = propertyListing.getUserlist();
        // The hint shows for both a null and an empty map. A null map also returns early, before
        // the loop.
        tvNoTenant.setVisibility(userlist == null || userlist.isEmpty() ? View.VISIBLE : View.GONE);
        if (userlist == null) {
            return;
        }
        // Key is the tenant's phone, value the end-time string. HashMap iteration order is
        // unspecified, so row order can change between refreshes.
        for (Map.Entry<String, String> user : userlist.entrySet()) {
            View row = View.inflate(this, R.layout.house_tenant_item, null);
            ((TextView) row.findViewById(R.id.tv_tenant_phone)).setText(user.getKey());
            ((TextView) row.findViewById(R.id.tv_tenant_end)).setText(endTimeText(user.getValue()));
            // The lambdas capture this entry's key, so each row's buttons act on their own tenant.
            row.findViewById(R.id.btn_renew).setOnClickListener(v -> operateUser(HouseOperateUserActivity.OPERATE_EDIT, user.getKey()));
            row.findViewById(R.id.btn_remove).setOnClickListener(v -> removeUser(user.getKey()));
            llTenants.addView(row);
        }
    }

    /**
     * 到期时间 "0" 为永久，其他为毫秒时间戳
     */
    private String endTimeText(String endTime) {
        // "0" or empty gives 永久. A numeric string is read as epoch milliseconds and formatted. A
        // non-numeric value such as "abc" is shown unchanged instead of failing.
        if (TextUtils.isEmpty(endTime) || "0".equals(endTime)) {
            return "永久";
        }
        try {
            return DateUtil.dateToString(new Date(Long.parseLong(endTime)), DateUtil.DatePattern.ONLY_MINUTE) + " 到期";
        } catch (NumberFormatException e) {
            return endTime;
        }
    }

    private void operateUser(int operateType, String phone) {
        Intent intent = new Intent(this, HouseOperateUserActivity.class);
        intent.putExtra("extra_data", propertyListing);
        // The listing and operation type are always sent. Phone extras are only added for
        // renewals; adding passes null, so the target screen gets no phone.
        intent.putExtra("extra_data3", operateType);
        if (phone != null) {
            intent.putExtra("phone", phone);
            // The phone also fills nickName, since no other name is at hand here.
            intent.putExtra("nickName", phone);
        }
        startActivity(intent);
    }

    private void removeUser(String phone) {
        // Only reachable from a tenant row, and rows exist only when the map is non-null, so the
        // copy cannot start from null. The change goes into a copy, and the copy is then set on
        // the listing.
        HashMap<String, String> userlist = new HashMap<>(propertyListing.getUserlist());
        userlist.remove(phone);
        propertyListing.setUserlist(userlist);
        // The dialog is hidden in both update callbacks, whichever way the request ends.
        showDialog();
        invitePresenter.updateHouseGroupUser(propertyListing.get_id(), null, phone, propertyListing);
    }

    @OnClick({R.id.ib_back, R.id.btn_add_tenant})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_add_tenant:
                operateUser(HouseOperateUserActivity.OPERATE_ADD, null);
                break;
        }
    }

    @Override
    public void getHousingResourceState(boolean state, PropertyListing info) {
        if (state && info != null) {
            // 服务器不带地区名称，沿用列表中填好的
            info.setAllAreaName(propertyListing.getAllAreaName());
            // Only a successful, non-null reply replaces the listing. On failure the old copy
            // stays on screen.
            propertyListing = info;
            showHouse();
        }
    }

    /**
     * The house update's answer comes through a Retrofit callback, which runs on the main thread
     * only where Retrofit finds Android's main looper: it is handed there.
     */
    @Override
    public void updateHouseGroupUserSuccess() {
        runOnUiThread(() -> {
            hideDialog();
            MyToast.show(getApplicationContext(), "已移除租客", true);
            // Re-fetching after success makes the rows show the server's tenant list, not just the
            // local edit.
            housingResourcePresenter.getHousingResource(propertyListing.get_id());
        });
    }

    @Override
    public void updateHouseGroupUserFail(String fail) {
        runOnUiThread(() -> {
            hideDialog();
            MyToast.show(getApplicationContext(), fail, false);
            // Re-fetching after failure also restores the tenant that removeUser already dropped
            // from the local copy.
            housingResourcePresenter.getHousingResource(propertyListing.get_id());
        });
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(String fail) {
    }

    @Override
    public void getHousingResourceListSuccess(ArrayList list) {
    }

    @Override
    public void getHousingResourceListFail(String fail) {
    }

    @Override
    public void deleteHousingResourceState(boolean state) {
    }

    @Override
    public void addHousingResourceState(boolean state, PropertyListing propertyListing) {
    }

    @Override
    public void updateHousingResourceState(boolean state) {
    }

    @Override
    public void getHousePermissionGroupState(PermissionGroupResult permissionGroupResult) {
    }

    @Override
    public void copyHousingResourceState(boolean state) {
    }
}
