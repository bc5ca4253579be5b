/*
 * Shows, in a swipe-refreshable list, the listings returned by HousingResourcePresenter that have
 * no users attached, and offers delete and copy actions on each row. onActivityCreated reads the
 * arguments, then initView builds the adapter over the record list, initPresenter fetches the
 * presenter, and initData starts a load. That order matters because initData uses both the
 * presenter and the list view. Presenter callbacks refill record, remove a deleted row, or reload
 * after a copy, and deletePos carries the row position from the delete request to the dialog and
 * the result.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class HouseListWaitFragment extends BaseFragment implements HousingResourceContract.View, SwipeRefreshLayout.OnRefreshListener, HouseNewListAdapter.OnOperateItem {
    Unbinder unbinder;

    /**
     * Filled from the arguments only when arguments exist; otherwise they keep the field defaults
     * (0 and null), not the 1 and "0" fallbacks used below.
     */
    private int userType;
    private String status;
    /**
     * Set by delete before the confirm dialog opens, then read by the dialog's confirm button and
     * again when the delete result arrives.
     */
    private int deletePos;
    @BindView(R.id.lv_room)
    UltimateRecyclerView lvRoom;
    private HousingResourcePresenter housingResourcePresenter;
    private HouseNewListAdapter adapter;
    /**
     * Backing list handed to the adapter; the delete and copy handlers index into it by row
     * position, so it must stay in the adapter's order.
     */
    private ArrayList<PropertyListing> record = new ArrayList<>();


    private String TAG = "HouseListWaitFragment";


    /**
     * Unchecked cast: the caller's P is assumed to accept HousingResourcePresenter, which
     * initPresenter casts back.
     */
    @Override protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new HousingResourcePresenter();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.house_list_layout_wait, null);
        unbinder = butterknife.ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userType = arguments.getInt("extra_data", 1);
            status = arguments.getString("extra_data2", "0");
        }
        initView();
        initPresenter();
        initData();
    }
    private void initPresenter() {
        housingResourcePresenter =
                (HousingResourcePresenter) getDefaultPresenter();
    }
    /**
     * Shows the refresh spinner before requesting; the success and failure callbacks each turn it
     * off.
     */
    private void initData() {
        LgUtil.d("indexPage", ":" + TAG);
        lvRoom.setRefreshing(true);
        housingResourcePresenter.getHousingResourceList();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LgUtil.d("indexPage", ":" + TAG + ":" + "hidden:" + hidden);
    }

    private void initView() {
        lvRoom.setItemAnimator(null);
        lvRoom.setDefaultOnRefreshListener(this);
        lvRoom.disableLoadmore();
        // Adds 50dp of bottom padding to the inner RecyclerView so the last row can scroll up past
        // that much space.
        lvRoom.mRecyclerView.setPadding(0, 0, 0, ScreenUtil.dp2px(getActivity(), 50));

        adapter = new HouseNewListAdapter(record);
        adapter.setOnDeleteItem(this);
        // Single mode lets only one row's swipe menu be open at a time.
        adapter.setMode(SwipeItemManagerInterface.Mode.Single);

        ScrollSmoothLineaerLayoutManager mLayoutManager =
                new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 500);
        lvRoom.setHasFixedSize(false);
        lvRoom.setLayoutManager(mLayoutManager);
        lvRoom.setAdapter(adapter);

        // Starts with the empty view hidden; it appears only after a load returns no eligible
        // listing.
        lvRoom.hideEmptyView();
    }

    @Override public void getHousingResourceListSuccess(ArrayList dwellInfo) {
        lvRoom.setRefreshing(false);
        // Clears the current rows first, so a refresh replaces the list rather than appending to
        // it.
        adapter.removeAllInternal(record);
        ArrayList<PropertyListing> neRecord = new ArrayList<>();
        ArrayList<PropertyListing> neRecord2 = new ArrayList<>();
        neRecord.addAll(dwellInfo);
        // only listings without tenants are shown here
        for (int i = 0; i < neRecord.size(); i++) {
            // neRecord is a full copy of dwellInfo, so index i refers to the same listing in both.
            LgUtil.d(TAG, ":getHousingResourceListSuccess:" + new Gson().toJson(dwellInfo.get(i)));
            // A listing counts as free when its user list is null or empty; for example, of three
            // listings with 0 users, 2 users and a null list, the first and third are kept.
            if (neRecord.get(i).getUserlist() == null || neRecord.get(i).getUserlist().size() <= 0) {
                neRecord2.add(neRecord.get(i));
            }
        }
        adapter.insertInternal(neRecord2, record);
        // The empty view depends on the filtered count, so a non-empty response whose listings all
        // have users still shows the empty view.
        if (neRecord2.size() > 0) {
            lvRoom.hideEmptyView();
        } else {
            lvRoom.showEmptyView();
        }
    }

    @Override public void getHousingResourceListFail(String error) {
        lvRoom.setRefreshing(false);
        MyToast.show(getActivity(), error, false);
    }

    @Override public void getHousingResourceState(boolean state, PropertyListing info) {
    }

    /**
     * On success the row at deletePos is removed locally instead of reloading; on failure the list
     * is left as it is.
     */
    @Override public void deleteHousingResourceState(boolean state) {
        if (state) {
            adapter.removeAt(deletePos);
        } else {
            MyToast.show(getActivity(), "删除失败", false);
        }
    }

    @Override public void addHousingResourceState(boolean state, PropertyListing info) {
    }

    @Override public void updateHousingResourceState(boolean state) {
    }

    @Override public void getHousePermissionGroupState(PermissionGroupResult bean) {
    }

    /**
     * A successful copy reloads the whole list so the new listing appears; a failed copy changes
     * nothing here.
     */
    @Override public void copyHousingResourceState(boolean code) {
        if(code){
            initData();
        }
    }

    @Override public void onRefresh() {
        initData();
    }

    @Override public void delete(int pos) {
        deletePos=pos;
        showDelete(getActivity());
    }

    @Override public void copy(int pos) {
        //这里弹框显示结果，然后将备注名传入
        showCustom(pos);
    }
    /**
     * Confirming sends the id of record's entry at deletePos; the row itself is removed only when
     * deleteHousingResourceState reports success.
     */
    public void showDelete(Context context){
        new MaterialDialog.Builder(context).setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_delete))
                .setCancelable(true)
                .setPositiveButton(R.string.text_do_delete, new MaterialDialog.OnClickListener() {
                    @Override public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        housingResourcePresenter.deleteHousingResource(record.get(deletePos).get_id());
                        return false;
                    }
                })
                .setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
                    @Override public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return false;
                    }
                })
                .show();
    }

    private void showCustom(int pos) {
        // Opened centred over the list; the presenter is called only when the window reports a
        // name, and the pos captured here selects the listing to copy.
        RemarkUserPopWindow menuWindowAlias=new RemarkUserPopWindow(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,"");
        menuWindowAlias.showAtLocation(lvRoom, Gravity.CENTER, 0, 0);
        menuWindowAlias.setOnCompleteListener(new RemarkUserPopWindow.OnCompleteListener() {
            @Override public void getRemarkName(String name) {
                housingResourcePresenter.copyHousingResource(name, record.get(pos));
            }
        });
    }
}
