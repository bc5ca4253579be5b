/*
 * Creates a new rental listing. The area picked earlier arrives as intent extras and is shown as
 * one joined label. When grids are passed in, they fill a spinner whose positions match the list.
 * Three bottom popups write house type, room counts and deposit/pay terms into fields. submit
 * checks the name and rent, copies everything into a PropertyListing and hands it to
 * HousingResourcePresenter. The presenter answers through addHousingResourceState, which closes
 * the progress dialog and, on success, opens the house list and finishes.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.bean.result.CityGridListResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.custom_view.MyToast;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.presenter.HousingResourcePresenter;

import java.util.ArrayList;

/**
 * 新建房源：地区来自 SelectAreaActivity（extra_data 省、extra_data2 市、extra_data3 区县，
 * 扫码时 extra_data4 为街道，extra_data6 为该市的网格），填写名称、地址、租金和户型后提交到服务器
 */
public class AddHousingResourceActivity extends BaseActivity implements HousingResourceContract.View {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_house_name)
    EditText edHouseName;
    @BindView(R.id.tv_house_area)
    TextView tvHouseArea;
    @BindView(R.id.ed_house_address)
    EditText edHouseAddress;
    @BindView(R.id.ed_monthly_fee)
    EditText edMonthlyFee;
    @BindView(R.id.text_house_type)
    TextView textHouseType;
    @BindView(R.id.tv_tingsshi)
    TextView tvTingshi;
    @BindView(R.id.tv_cl_floor)
    TextView tvPayType;
    @BindView(R.id.sp_grid)
    Spinner spGrid;

    /**
     * Any of the three may be null; submit then sends a null code for that level.
     */
    private AreaResult province;
    private AreaResult city;
    private AreaResult district;
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes this list
     * directly.
     */
    private ArrayList<CityGridListResult.CityGridResult> grids;
    /**
     * These values are set by the popups; each stays 0 if its popup is never used, and 0 is then
     * sent as is.
     */
    private int housetype;
    private int beds;
    private int livings;
    private int deposit;
    private int pay;
    private HousingResourcePresenter housingResourcePresenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new HousingResourcePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_housing_resource_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        // The same instance createDefaultPresenter made, kept with its concrete type so
        // addHousingResource can be called.
        housingResourcePresenter = getDefaultPresenter();
        tvTitle.setText("添加房源");
        province = (AreaResult) getIntent().getSerializableExtra("extra_data");
        city = (AreaResult) getIntent().getSerializableExtra("extra_data2");
        district = (AreaResult) getIntent().getSerializableExtra("extra_data3");
        // The street only appears in the area label; submit sends no code for it.
        AreaResult street = (AreaResult) getIntent().getSerializableExtra("extra_data4");
        grids = (ArrayList<CityGridListResult.CityGridResult>) getIntent().getSerializableExtra("extra_data6");
        String houseName = getIntent().getStringExtra("houseName");
        if (!TextUtils.isEmpty(houseName)) {
            edHouseName.setText(houseName);
        }
        StringBuilder area = new StringBuilder();
        // Nulls are skipped, and so is any name already contained in the text built so far; for
        // example, 上海市, 上海市, 黄浦区 gives 上海市黄浦区.
        for (AreaResult a : new AreaResult[]{province, city, district, street}) {
            // 直辖市的省和市同名，只写一次
            if (a != null && area.indexOf(a.getName()) < 0) {
                area.append(a.getName());
            }
        }
        tvHouseArea.setText(area);
        // With no grids the spinner is hidden, and submit leaves gridid unset.
        if (grids == null || grids.isEmpty()) {
            spGrid.setVisibility(View.GONE);
        } else {
            ArrayList<String> names = new ArrayList<>();
            for (CityGridListResult.CityGridResult grid : grids) {
                names.add(grid.getName());
            }
            // Names are added in grid order, which keeps spinner positions aligned with grids.
            spGrid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        }
    }

    @OnClick({R.id.ib_back, R.id.lin_house_type, R.id.lin_tingshi, R.id.cl_floor, R.id.btn_add_house_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.lin_house_type:
                // A new popup is built on every tap; its callback overwrites the label and
                // housetype.
                HouseTypeSelectPopupWindow typePopup = new HouseTypeSelectPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, R.array.house_type_item);
                typePopup.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
                typePopup.addOnTypeSelect((label, type) -> {
                    textHouseType.setText(label);
                    housetype = type;
                });
                break;
            case R.id.lin_tingshi:
                RoomTypeSelectPopupWindow roomPopup = new RoomTypeSelectPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                roomPopup.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
                // Only the bedroom and living room counts are stored; the label shows the popup's
                // full text.
                roomPopup.setOnTimeSelect((room, sbeds, sliving, sbaths) -> {
                    beds = sbeds;
                    livings = sliving;
                    tvTingshi.setText(room);
                });
                break;
            case R.id.cl_floor:
                PayTypeSelectPopupWindow payPopup = new PayTypeSelectPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                payPopup.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
                // Deposit and pay come from the popup; text is only the label shown.
                payPopup.setOnTimeSelect((text, sdeposit, spay) -> {
                    deposit = sdeposit;
                    pay = spay;
                    tvPayType.setText(text);
                });
                break;
            case R.id.btn_add_house_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String name = edHouseName.getText().toString().trim();
        String fee = edMonthlyFee.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MyToast.show(this, "请输入房源名称", false);
            return;
        }
        // One to seven digits only: "3500" passes, while "35.5", "-1" and "12345678" are rejected.
        // The seven-digit limit also keeps Integer.parseInt below its overflow point.
        if (!fee.matches("\\d{1,7}")) {
            MyToast.show(this, "请输入月租金", false);
            return;
        }
        PropertyListing listing = new PropertyListing();
        listing.setName(name);
        listing.setLocationlevelA(province == null ? null : province.getCode());
        listing.setLocationlevelB(city == null ? null : city.getCode());
        listing.setLocationlevelC(district == null ? null : district.getCode());
        // The detail address may be empty; only the name and rent are checked.
        listing.setLocationlevelF(edHouseAddress.getText().toString().trim());
        listing.setMonthlyfee(Integer.parseInt(fee));
        listing.setHousetype(housetype);
        listing.setBeds(beds);
        listing.setLivings(livings);
        listing.setDeposit(deposit);
        listing.setPay(pay);
        listing.setPhotos(new ArrayList<>());
        // getSelectedItemPosition returns -1 when nothing is selected, so the index is checked
        // before it is used.
        if (grids != null && !grids.isEmpty() && spGrid.getSelectedItemPosition() >= 0) {
            listing.setGridid(grids.get(spGrid.getSelectedItemPosition()).get_id());
        }
        // The progress dialog stays up until addHousingResourceState hides it.
        showDialog();
        housingResourcePresenter.addHousingResource(listing);
    }

    /**
     * On success the list screen opens and this one finishes, so going back does not return to the
     * filled form; on failure the form stays for another try.
     */
    @Override
    public void addHousingResourceState(boolean state, PropertyListing propertyListing) {
        hideDialog();
        if (state) {
            MyToast.show(getApplicationContext(), "添加成功", true);
            startActivity(new Intent(this, HouseListNewActivity.class));
            finish();
        } else {
            MyToast.show(getApplicationContext(), "添加失败", false);
        }
    }

    @Override
    public void getHousingResourceListSuccess(ArrayList list) {
    }

    @Override
    public void getHousingResourceListFail(String fail) {
    }

    @Override
    public void getHousingResourceState(boolean state, PropertyListing propertyListing) {
    }

    @Override
    public void deleteHousingResourceState(boolean state) {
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
