/*
 * Lists the server's pending instructions for one lock and lets each one be deleted or resent.
 * Every load goes through onRefresh, which shows the swipe spinner and asks NBInstructPresenter;
 * the list callbacks then refill instructs and redraw. Delete and resend open a dialog, and their
 * callbacks close it and load the list again. After each action the screen therefore shows the
 * server's state.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.devices.nblock.contract.NBInstructContract;
import com.pelretra.belnevia.devices.nblock.presenter.NBInstructPresenter;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台指令队列：服务器上等待发给门锁的指令，可删除或重发
 */
public class NBInstructListActivity extends BaseActivity implements NBInstructContract.View, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.rv_instruct)
    RecyclerView rvInstruct;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private DeviceResult deviceResult;
    /**
     * Same instance that createDefaultPresenter returned, kept so the adapter's buttons can call
     * it.
     */
    private NBInstructPresenter nbInstructPresenter;
    /**
     * Shared with the adapter; it is cleared and refilled in place and never replaced.
     */
    private final List<InstructResult> instructs = new ArrayList<>();

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new NBInstructPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_instruct_list_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        tvTitle.setText("指令列表");
        nbInstructPresenter = getDefaultPresenter();
        swipeRefresh.setOnRefreshListener(this);
        rvInstruct.setLayoutManager(new LinearLayoutManager(this));
        rvInstruct.setAdapter(new InstructAdapter());
        // The first load uses the same path as a pull, so the spinner also shows when the screen
        // opens.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        nbInstructPresenter.getNBInstructList(deviceResult);
    }

    @OnClick({R.id.ib_back})
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void getNBInstructListSuccess(List<InstructResult> datas) {
        swipeRefresh.setRefreshing(false);
        instructs.clear();
        // A null list counts as empty and shows the empty text.
        if (datas != null) instructs.addAll(datas);
        tvEmpty.setVisibility(instructs.isEmpty() ? View.VISIBLE : View.GONE);
        rvInstruct.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void getNBInstructListFail(String error) {
        // A failed load keeps the old rows; only the spinner stops.
        swipeRefresh.setRefreshing(false);
        MyToast.show(getApplicationContext(), error, false);
    }

    @Override
    public void deleteNBInstructSuccess() {
        hideDialog();
        MyToast.show(getApplicationContext(), "删除成功", true);
        // Reloads so that the deleted row disappears as the server sees it.
        onRefresh();
    }

    @Override
    public void deleteNBInstructFail(String msg) {
        hideDialog();
        MyToast.show(getApplicationContext(), msg, false);
    }

    @Override
    public void retryNBInstructSuccess() {
        hideDialog();
        MyToast.show(getApplicationContext(), "已重新发送", true);
        // 连接着门锁时，让指令下发线程立即取新指令
        BTInstructWorkerManager.getInstance().continueWork();
        onRefresh();
    }

    @Override
    public void retryNBInstructFail(String msg) {
        hideDialog();
        MyToast.show(getApplicationContext(), msg, false);
    }

    private static String statusText(InstructResult instruct) {
        // The list field wins when it is not empty, and otherwise status is used. Example: with
        // list empty and status "expired", the result is "已超时".
        String status = !TextUtils.isEmpty(instruct.getList()) ? instruct.getList() : instruct.getStatus();
        // A missing status reads as waiting, just like any value not listed below.
        if (status == null) return "等待中";
        switch (status) {
            case "done":
                return "已完成";
            case "failed":
                return "失败";
            case "timeout":
            case "expired":
                return "已超时";
            case "pending":
                return "执行中";
            default:
                return "等待中";
        }
    }

    /**
     * Inner class, so it reads instructs and the presenter straight from the activity.
     */
    class InstructAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_instruct_layout_item, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made, and the
            // row's views are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InstructResult instruct = instructs.get(position);
            View view = holder.itemView;
            // The row title falls back from operate to type, and then to the fixed text "指令".
            String name = TextUtils.isEmpty(instruct.getOperate()) ? instruct.getType() : instruct.getOperate();
            ((TextView) view.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? "指令" : name);
            ((TextView) view.findViewById(R.id.tv_status)).setText(statusText(instruct));
            // Listeners are set again on every bind, so a recycled row always acts on the instruct
            // now at its position.
            view.findViewById(R.id.btn_delete).setOnClickListener(v -> {
                showDialog("正在删除...");
                nbInstructPresenter.deleteNBInstruct(deviceResult, instruct);
            });
            view.findViewById(R.id.btn_retry).setOnClickListener(v -> {
                showDialog("正在重发...");
                nbInstructPresenter.retryNBInstruct(deviceResult, instruct);
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, which only changes right before notifyDataSetChanged is
            // called.
            return instructs.size();
        }
    }
}
