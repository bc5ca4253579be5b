/*
 * Shows the property-listing screen as a fragment, with the same presenter, adapter, delete and
 * copy flow as the activity version, but the back button is hidden. After each successful load,
 * record is handed to AreaPresenter, which resolves area names and reports row positions back
 * through getHousingResourceListAreaName; each reported row is redrawn if it still exists. The
 * view is inflated in onCreateView; onActivityCreated then takes both presenters, sets up the list
 * and starts the load. Unlike the activity, this screen does not toggle an empty view and shows a
 * fixed message when loading fails.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.design.MaterialDialog;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.RemarkUserPopWindow;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.lease.adapter.HouseListAdapter;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.presenter.AreaPresenter;
import com.pelretra.lease.houserescource.house.presenter.HousingResourcePresenter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.pelretra.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * @描述: 房源列表界面
 */
public class HouseListFragment extends BaseFragment implements HousingResourceContract.View, HousingResourceContract.AreaNameView, SwipeRefreshLayout.OnRefreshListener, HouseListAdapter.OnOperateItem {

    Unbinder unbinder;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    private HousingResourcePresenter housingResourcePresenter;
    @BindView(R.id.lv_room)
    UltimateRecyclerView lvRoom;
    private HouseListAdapter adapter;
    /**
     * Shared with the adapter and with AreaPresenter; delete and copy look listings up here by row
     * position.
     */
    private ArrayList<PropertyListing> record = new ArrayList<PropertyListing>();
    private int deletePos;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    /**
     * Registered through addPresenter in initPresenter; it reports back through this class as
     * HousingResourceContract.AreaNameView.
     */
    private AreaPresenter areaPresenter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the layout that HouseListActivity inflates.
        View view = inflater.inflate(R.layout.house_list_layout_aty, null);
        unbinder = ButterKnife.bind(this, view);
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later, pads the root's top by the height ScreenUtil.getStatusHeight
            // returns for the host activity.
            view.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenters are created first because initData calls housingResourcePresenter at the
        // end of this sequence.
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        housingResourcePresenter = (HousingResourcePresenter) getDefaultPresenter();
        areaPresenter = (AreaPresenter) addPresenter(new AreaPresenter());
    }

    private void initView() {
        tvTitle.setText("房源管理");
        // Uses 80dp of bottom padding, compared with 50dp in the activity version.
        lvRoom.mRecyclerView.setPadding(0, 0, 0, ScreenUtil.dp2px(getActivity(), 80));
        ibBack.setVisibility(View.GONE);
        lvRoom.setItemAnimator(null);
        lvRoom.setDefaultOnRefreshListener(this);
        lvRoom.disableLoadmore();
        adapter = new HouseListAdapter(record);
        adapter.setOnDeleteItem(this);
        adapter.setMode(SwipeItemManagerInterface.Mode.Single);
        ScrollSmoothLineaerLayoutManager mLayoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 500);
        lvRoom.setHasFixedSize(false);
        lvRoom.setLayoutManager(mLayoutManager);
        lvRoom.setAdapter(adapter);
    }

    void initData() {
        // Turns the spinner on before the request; both list callbacks turn it off.
        lvRoom.setRefreshing(true);
        housingResourcePresenter.getHousingResourceList();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new HousingResourcePresenter();
    }

    @Override
    public void getHousingResourceListSuccess(ArrayList list) {
        lvRoom.setRefreshing(false);
        // Empties record before inserting, so each reload replaces the rows.
        adapter.removeAllInternal(record);
        adapter.insertInternal(list, record);
        // Runs after record has been refilled, because AreaPresenter works on that list and
        // reports positions within it.
        areaPresenter.getHousingResourceListAreaName(record);
    }

    @Override
    public void getHousingResourceListFail(String fail) {
        lvRoom.setRefreshing(false);
        // Ignores the fail text and always shows the same fixed message.
        MyToast.show(getActivity().getApplicationContext(), "加载失败", false);
    }

    @Override
    public void getHousingResourceState(boolean status, PropertyListing params) {

    }

    @Override
    public void deleteHousingResourceState(boolean status) {
        if (status) {
            // Removes the row at the position saved in delete(); on failure the list is left
            // unchanged.
            adapter.removeAt(deletePos);
        } else {
            MyToast.show(getActivity().getApplicationContext(), "删除失败", false);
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
            // A successful copy reloads everything, and the reload requests area names again.
            initData();
        }

    }


    @OnClick({R.id.ib_back, R.id.fl_add_new})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.fl_add_new:
                // Opens the area picker to start adding a listing; this fragment does not reload
                // when that screen returns.
                Intent intent = new Intent(getActivity(), SelectAreaActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void delete(int pos) {
        deletePos = pos;
        // Saves the position for the confirm handler and deleteHousingResourceState before the
        // dialog opens.
        showDelete(getActivity());
    }

    @Override
    public void copy(int pos) {
        showCustom(pos);
    }


    private void showCustom(final int pos) {
        RemarkUserPopWindow popupWindow = new RemarkUserPopWindow(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, "");
        // The popup is centred over clParent; the listing at pos is copied under the entered name.
        popupWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        popupWindow.setOnCompleteListener(new RemarkUserPopWindow.OnCompleteListener() {
            @Override
            public void getRemarkName(String remarkName) {
                housingResourcePresenter.copyHousingResource(remarkName, record.get(pos));
            }
        });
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
                                // The listing's id comes from record at deletePos.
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


    @Override
    public void getHousingResourceListAreaName(int position) {
        // Drops positions that are past the end of the list, e.g. position 3 with 3 items, which
        // can happen when a reply arrives after the list has shrunk.
        if (adapter.getItemCount() <= position) {
            return;
        }
        adapter.notifyItemChanged(position);
    }
}
