/*
 * Shows only those property listings that have at least one entry in getUserlist, as a
 * pull-to-refresh list fed by HousingResourcePresenter through HouseNewListAdapter. The view is
 * inflated and bound in onCreateView; onActivityCreated then reads the arguments, sets up the
 * list, takes the presenter and starts a load. Each successful load copies the full result, keeps
 * the listings that have users, and replaces record with them, which drives the rows and the empty
 * view. Delete and copy work as on the other listing screens: the position is saved or captured,
 * confirmed through a dialog or popup, and sent to the presenter, and a successful copy triggers a
 * reload.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.design.MaterialDialog;
import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.RemarkUserPopWindow;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.lease.adapter.HouseNewListAdapter;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.presenter.HousingResourcePresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.pelretra.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * @包名: com.pelretra.lease.houserescource.house
 * @描述: 租客正在住的房源
 */
public class HouseListAlreadyFragment extends BaseFragment implements HousingResourceContract.View, SwipeRefreshLayout.OnRefreshListener, HouseNewListAdapter.OnOperateItem {

    /**
     * Log tag used for every LgUtil message in this class.
     */
    private String TAG = "HouseListWaitFragment";
    /**
     * Returned by ButterKnife.bind in onCreateView; holds the bindings for lvRoom.
     */
    Unbinder unbinder;
    private HousingResourcePresenter housingResourcePresenter;
    private HouseNewListAdapter adapter;
    /**
     * Holds only the filtered listings; adapter positions, deletePos and copy positions all index
     * into this filtered list.
     */
    private ArrayList<PropertyListing> record = new ArrayList<PropertyListing>();
    private int deletePos;


    @BindView(R.id.lv_room)
    UltimateRecyclerView lvRoom;
    /**
     * Read from argument "extra_data", default 1 when that key is missing; stays 0 if there is no
     * arguments bundle.
     */
    private int userType;
    /**
     * Read from argument "extra_data2", default "0"; stays null without arguments, and is only
     * logged in initView.
     */
    private String status;


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new HousingResourcePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.house_list_layout_wait, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Arguments are read before initView, which logs status; initView must run before initData,
     * which sets lvRoom refreshing, and initPresenter must run before initData calls the
     * presenter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            userType = args.getInt("extra_data", 1);
            status = args.getString("extra_data2","0");
        }
        initView();
        initPresenter();
        initData();
    }

    private void initPresenter() {
        housingResourcePresenter = (HousingResourcePresenter) getDefaultPresenter();
    }

    private void initData() {
        LgUtil.d("indexPage", ":" + TAG);
        lvRoom.setRefreshing(true);
        housingResourcePresenter.getHousingResourceList();
    }

    /**
     * Only logs the change; showing or hiding this fragment does not reload the list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LgUtil.d("indexPage", ":" + TAG + ":hidden:" + hidden);
    }

    private void initView() {
        lvRoom.setItemAnimator(null);
        lvRoom.setDefaultOnRefreshListener(this);
        lvRoom.disableLoadmore();
        // Adds 50dp of bottom padding inside the list, using the host activity for the density
        // conversion.
        lvRoom.mRecyclerView.setPadding(0,0,0, ScreenUtil.dp2px(getActivity(), 50));
        adapter = new HouseNewListAdapter(record);
        adapter.setOnDeleteItem(this);
        adapter.setMode(SwipeItemManagerInterface.Mode.Single);
        ScrollSmoothLineaerLayoutManager mLayoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 500);
        lvRoom.setHasFixedSize(false);
        lvRoom.setLayoutManager(mLayoutManager);
        lvRoom.setAdapter(adapter);
        lvRoom.hideEmptyView();
        LgUtil.d(TAG, "getstatus="+status);
    }

    /**
     * Example: three listings whose user lists have 2 entries, are null, and are empty leave only
     * the first listing, so record gets one row and the empty view is hidden.
     */
    @Override
    public void getHousingResourceListSuccess(ArrayList list) {
        lvRoom.setRefreshing(false);
        // Empties record through the adapter first, so a reload replaces the rows instead of
        // adding to them.
        adapter.removeAllInternal(record);
        ArrayList<PropertyListing> neRecord = new ArrayList<PropertyListing>();
        ArrayList<PropertyListing> neRecord2 = new ArrayList<PropertyListing>();
        // Copies the raw list into a typed list so each item can be read as a PropertyListing.
        neRecord.addAll(list);
        for(int i=0;i<neRecord.size();i++){
            // Logs each raw listing as JSON before the filter runs.
            LgUtil.d(TAG,":getHousingResourceListSuccess:"+new Gson().toJson(list.get(i)));
            // Checks for null first, so a listing without a user list is skipped instead of
            // failing on size().
            if(neRecord.get(i).getUserlist()!=null&&neRecord.get(i).getUserlist().size()>0){
                neRecord2.add(neRecord.get(i));
            }
        }
        adapter.insertInternal(neRecord2, record);
        // The empty view depends on the filtered count, so it shows when listings arrived but none
        // of them has users.
        if (neRecord2.size() > 0) {
            lvRoom.hideEmptyView();
        } else {
            lvRoom.showEmptyView();
        }
    }

    @Override
    public void getHousingResourceListFail(String fail) {
        lvRoom.setRefreshing(false);
        // Shows the presenter's failure text unchanged.
        MyToast.show(getActivity(), fail, false);
    }

    @Override
    public void getHousingResourceState(boolean status, PropertyListing params) {

    }

    @Override
    public void deleteHousingResourceState(boolean status) {
        if (status) {
            // deletePos is a position in the filtered list, which matches the adapter's rows.
            adapter.removeAt(deletePos);
        } else {
            MyToast.show(getActivity(), "删除失败", false);
        }
    }

    @Override
    public void addHousingResourceState(boolean status, PropertyListing params) {

    }

    @Override
    public void updateHousingResourceState(boolean status) {

    }

    @Override
    public void copyHousingResourceState(boolean state) {
        if (state) {
            // A successful copy reloads and filters the list again, so the copy appears only if it
            // has users.
            initData();
        }
    }

    @Override
    public void getHousePermissionGroupState(PermissionGroupResult result) {

    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void delete(int pos) {
        deletePos = pos;
        // Saves the position for the confirm handler and deleteHousingResourceState, then opens
        // the dialog using the host activity as its context.
        showDelete(getActivity());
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
                                // Reads the id from record at deletePos; the row is removed only
                                // when deleteHousingResourceState reports success.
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
        RemarkUserPopWindow popupWindow = new RemarkUserPopWindow(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, "");
        // The popup is centred over lvRoom, the only view bound in this fragment.
        popupWindow.showAtLocation(lvRoom, Gravity.CENTER, 0, 0);
        popupWindow.setOnCompleteListener(new RemarkUserPopWindow.OnCompleteListener() {
            @Override
            public void getRemarkName(String remarkName) {
                // pos is captured when the popup opens; the listing is read from record only when
                // a name comes back.
                housingResourcePresenter.copyHousingResource(remarkName, record.get(pos));
            }
        });
    }


}
