/*
 * Shows a pull-to-refresh list of property listings that HousingResourcePresenter loads and
 * HouseListAdapter renders. onCreate binds the views, takes the presenter, sets up the list and
 * starts the first load; pull-to-refresh, a new intent and a successful copy each run that same
 * load again. Each successful load replaces the contents of record and shows or hides the empty
 * view. A row's delete action stores its position in deletePos and asks for confirmation before
 * calling the presenter, and the row is removed only when the presenter reports success. A row's
 * copy action opens a popup for a name and passes that name, with the listing, to the presenter.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.RemarkUserPopWindow;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.lease.adapter.HouseListAdapter;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.presenter.HousingResourcePresenter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.pelretra.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * @描述: 房源列表界面
 */
public class HouseListActivity extends BaseActivity implements HousingResourceContract.View, SwipeRefreshLayout.OnRefreshListener, HouseListAdapter.OnOperateItem {

    /**
     * Bound through the base module's resource id rather than this module's R.
     */
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    /**
     * Assigned in initPresenter from getDefaultPresenter; the cast holds because
     * createDefaultPresenter builds a HousingResourcePresenter.
     */
    private HousingResourcePresenter housingResourcePresenter;
    @BindView(R.id.lv_room)
    UltimateRecyclerView lvRoom;
    private HouseListAdapter adapter;
    /**
     * Backs the adapter and is passed to its remove and insert calls; delete and copy look
     * listings up here by row position, so it must stay in step with the rows on screen.
     */
    private ArrayList<PropertyListing> record = new ArrayList<PropertyListing>();
    /**
     * Written by delete() and read twice later: by the confirm button to find the listing's id,
     * and by deleteHousingResourceState to remove that row.
     */
    private int deletePos;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;

    /**
     * Order matters: views must be bound before initView touches them, and the presenter must
     * exist before initData calls it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_list_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        housingResourcePresenter = (HousingResourcePresenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText("房源管理");
        lvRoom.setItemAnimator(null);
        lvRoom.setDefaultOnRefreshListener(this);
        lvRoom.disableLoadmore();
        // Adds 50dp of bottom padding inside the list, converted to pixels for the screen density,
        // e.g. 100px at density 2.
        lvRoom.mRecyclerView.setPadding(0, 0, 0, ScreenUtil.dp2px(this, 50));
        adapter = new HouseListAdapter(record);
        adapter.setOnDeleteItem(this);
        // Single mode allows only one row at a time to be swiped open.
        adapter.setMode(SwipeItemManagerInterface.Mode.Single);
        ScrollSmoothLineaerLayoutManager mLayoutManager = new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 500);
        lvRoom.setHasFixedSize(false);
        lvRoom.setLayoutManager(mLayoutManager);
        lvRoom.setAdapter(adapter);
        // The empty view stays hidden until the first load result decides whether the list is
        // empty.
        lvRoom.hideEmptyView();
    }

    /**
     * Turns the refresh spinner on before the request; the success and fail callbacks both turn it
     * off.
     */
    private void initData() {
        lvRoom.setRefreshing(true);
        housingResourcePresenter.getHousingResourceList();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast to the caller's P; callers here always cast the result back to
        // HousingResourcePresenter.
        return (P) new HousingResourcePresenter();
    }

    @Override
    public void getHousingResourceListSuccess(ArrayList list) {
        lvRoom.setRefreshing(false);
        // Empties record through the adapter before inserting, so each reload replaces the rows
        // instead of appending duplicates.
        adapter.removeAllInternal(record);
        adapter.insertInternal(list, record);
        // The empty view follows the incoming list: zero items shows it, one or more hides it.
        if (list.size() > 0) {
            lvRoom.hideEmptyView();
        } else {
            lvRoom.showEmptyView();
        }
    }

    @Override
    public void getHousingResourceListFail(String fail) {
        lvRoom.setRefreshing(false);
        // Shows the failure text exactly as the presenter supplied it.
        MyToast.show(getApplicationContext(), fail, false);
    }

    /**
     * Required by the contract; this screen does nothing with this result.
     */
    @Override
    public void getHousingResourceState(boolean status, PropertyListing params) {

    }

    @Override
    public void deleteHousingResourceState(boolean status) {
        // Removes the row at the position saved in delete(); on failure the list is left
        // unchanged.
        if (status) {
            adapter.removeAt(deletePos);
        } else {
            MyToast.show(getApplicationContext(), "删除失败", false);
        }
    }

    @Override
    public void addHousingResourceState(boolean status, PropertyListing params) {

    }

    @Override
    public void updateHousingResourceState(boolean status) {

    }

    @Override
    public void getHousePermissionGroupState(PermissionGroupResult result) {

    }


    @Override
    public void copyHousingResourceState(boolean state) {
        if (state) {
            // Reloads the whole list so the copied listing appears.
            initData();
        }

    }

    @OnClick({R.id.ib_back, R.id.ib_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_add:
                // Opens the area picker to start adding a listing; when this activity later
                // receives a new intent, onNewIntent reloads the list.
                Intent intent = new Intent(this, SelectAreaActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads whenever this activity receives a new intent while it already exists.
        initData();
    }

    @Override
    public void delete(int pos) {
        deletePos = pos;
        // The position is saved before the dialog opens because the confirm handler runs later and
        // reads it from the field.
        showDelete(this);
    }

    @Override
    public void copy(int pos) {
        showCustom(pos);
    }

    public void showDelete(Context context) {
        new MaterialDialog.Builder(context)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_delete))
                .setCancelable(true)
                .setPositiveButton(R.string.text_do_delete,
                        new MaterialDialog.OnClickListener() {

                            @Override
                            public boolean onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Takes the listing's id from record at deletePos and asks the
                                // presenter to delete it; the row is removed only when
                                // deleteHousingResourceState reports success.
                                housingResourcePresenter.deleteHousingResource(record.get(deletePos).get_id());
                                return false;
                            }
                        })
                .setNegativeButton(R.string.text_cancel,
                        new MaterialDialog.OnClickListener() {
                            @Override
                            public boolean onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                return false;
                            }
                        })
                .show();
    }

    private void showCustom(final int pos) {
        // The popup is sized to its content and centred over the root layout clParent.
        RemarkUserPopWindow popupWindow = new RemarkUserPopWindow(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, "");
        popupWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        popupWindow.setOnCompleteListener(new RemarkUserPopWindow.OnCompleteListener() {
            @Override
            public void getRemarkName(String remarkName) {
                // pos is captured when the popup opens, and record is read at that position only
                // when a name is entered.
                housingResourcePresenter.copyHousingResource(remarkName, record.get(pos));
            }
        });
    }

}
