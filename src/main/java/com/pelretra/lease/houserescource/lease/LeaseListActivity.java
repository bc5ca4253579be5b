/*
 * Shows the signed-in user's leases from the server in a pull-to-refresh list. onCreate binds the
 * views, reads the user type, attaches the adapter and then calls getData, which turns on the
 * spinner and asks RentalPresenter for the lease list. The presenter answers through
 * getLeaseListSuccess or getLeaseListError, and both of them stop the spinner. On success the
 * shared leases list that LeaseAdapter reads is replaced and the adapter is told to redraw. The
 * user type decides whether each row names the tenant or the owner as the contact.
 */
package com.pelretra.lease.houserescource.lease;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.LeaseResult;
import com.pelretra.belnevia.localglide.LocalGlide;
import com.pelretra.custom_view.MyToast;
import com.pelretra.lease.houserescource.lease.contract.RentalContract;
import com.pelretra.lease.houserescource.lease.presenter.RentalPresenter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 租约管理：服务器上的租约。用户类型来自 extra_data2（默认 1，房东：联系人为租客）
 */
public class LeaseListActivity extends BaseActivity implements RentalContract.LeaseView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;

    /**
     * Read from extra_data2 with a default of 1. The value 1 shows tenant contacts and any other
     * value shows owner contacts. The same number is also sent to the server as the owner
     * parameter.
     */
    private int userType;
    private RentalPresenter rentalPresenter;
    /**
     * Backing list for LeaseAdapter. It is final, so the adapter always reads the same instance,
     * which getLeaseListSuccess clears and refills.
     */
    private final ArrayList<LeaseResult> leases = new ArrayList<>();
    private LeaseAdapter adapter = new LeaseAdapter();

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new RentalPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_list_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("租约管理");
        userType = getIntent().getIntExtra("extra_data2", 1);
        rentalPresenter = getDefaultPresenter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setDefaultOnRefreshListener(this);
        // There is no paging: the whole list comes back from one request, so load-more is turned
        // off.
        recyclerView.disableLoadmore();
        // Initial load. Pull-to-refresh reruns the same request through onRefresh.
        getData();
    }

    private void getData() {
        recyclerView.setRefreshing(true);
        // Passing null as the listing id requests leases without narrowing them to one listing.
        rentalPresenter.getLeaseList(userType, null);
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void getLeaseListSuccess(ArrayList<LeaseResult> results) {
        recyclerView.setRefreshing(false);
        // Clearing before adding replaces the old rows instead of appending to them, so a refresh
        // never shows a lease twice.
        leases.clear();
        leases.addAll(results);
        adapter.notifyDataSetChanged();
        // An empty answer shows the empty view, and a later non-empty answer hides it again.
        if (leases.isEmpty()) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }

    @Override
    public void getLeaseListError(String error) {
        // After a failure the previous rows stay on screen; only the spinner stops and the message
        // is shown as a toast.
        recyclerView.setRefreshing(false);
        MyToast.show(getApplicationContext(), error, false);
    }

    private class LeaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_record_layout_item, parent, false);
            // The second button is hidden once when the row is created. Binding never shows it
            // again, so recycled rows stay without it.
            view.findViewById(R.id.button2).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Fills one row from leases by position. The contact is the tenant when userType is 1 and
         * the owner otherwise. The term is printed from start and end as returned. The deposit is
         * divided by 100 and shown with two decimals, so a deposit of 150000 appears as 押金 ¥
         * 1500.00.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LeaseResult lease = leases.get(position);
            View view = holder.itemView;
            PropertyListing house = lease.getPropertylistinginfo();
            ImageView ivRoom = view.findViewById(R.id.iv_room);
            // Only the first photo is shown. A null listing or an empty photo list sets the
            // loading icon explicitly, so a recycled row does not keep another lease's picture.
            if (house != null && house.getPhotos() != null && house.getPhotos().size() > 0) {
                LocalGlide.showImages(house.getPhotos().get(0), view.getContext(), ivRoom, R.drawable.loading_icon, R.drawable.loading_icon);
            } else {
                ivRoom.setImageResource(R.drawable.loading_icon);
            }
            ((TextView) view.findViewById(R.id.tv_room)).setText(house == null ? "" : house.getName());
            // 没有名字时以手机号代替
            LeaseResult.Userinfo info = userType == 1 ? lease.getTenantinfo() : lease.getOwnerinfo();
            String id = userType == 1 ? lease.getTenantid() : lease.getOwnerid();
            // Falls back to the id both when the contact info is null and when its name is empty.
            // In that case the id appears on the name line as well as the contact line.
            String name = info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : id;
            ((TextView) view.findViewById(R.id.tv_contact_name)).setText(String.format(userType == 1 ? "租客：%s" : "房东：%s", name));
            ((TextView) view.findViewById(R.id.tv_contact_way)).setText(String.format("联系方式：%s", id));
            ((TextView) view.findViewById(R.id.tv_tenancy_term)).setText(String.format(Locale.CHINA, "租期：%s至%s", lease.getStart(), lease.getEnd()));
            ((TextView) view.findViewById(R.id.tv_month_pay)).setText(String.format(Locale.CHINA, "押金 ¥ %.2f", lease.getDeposit() / 100f));
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so it matches the data after each
            // notifyDataSetChanged.
            return leases.size();
        }
    }
}
