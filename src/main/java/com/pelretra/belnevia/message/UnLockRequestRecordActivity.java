/*
 * Fetches one type of message list for the logged-in user and shows each entry as its time and
 * content in a plain ListView. onCreate sets up the views and the adapter and then calls getData,
 * whose Retrofit callback fills the adapter. Subclasses change only messageType and title. Errors
 * show a toast and leave the list unchanged.
 */
package com.pelretra.belnevia.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.RemoteUnLockRecordResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.custom_view.MyToast;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 远程开锁请求记录 (GET messages?type=remoteunlock)，新的在前
 */
public class UnLockRequestRecordActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_list)
    ListView lvList;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_request_record_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText(title());
        // The list starts empty with the empty view attached, so tvEmpty shows until data arrives
        // and also when the server returns no messages.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvList.setAdapter(adapter);
        lvList.setEmptyView(tvEmpty);
        // getData must run after the adapter exists, because its callback writes into the adapter.
        getData();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    //消息类型和标题：系统消息界面沿用本界面
    protected String messageType() {
        return "remoteunlock";
    }

    protected String title() {
        return "远程开锁请求";
    }

    private void getData() {
        // messageType() is read when the request is built, so a subclass override changes which
        // messages are fetched.
        NetworkRequest.getMainInstance().getMessageList(messageType(), UserUtil.getRCToken())
                .enqueue(new Callback<ArrayList<RemoteUnLockRecordResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<RemoteUnLockRecordResult>> call, Response<ArrayList<RemoteUnLockRecordResult>> response) {
                        // A non-2xx code or a missing body shows the error body text and keeps the
                        // current list.
                        if (!response.isSuccessful() || response.body() == null) {
                            MyToast.show(UnLockRequestRecordActivity.this, NetWorkExceptionAPIs.getErrorBody(response.errorBody()), false);
                            return;
                        }
                        // The list is cleared only on success, so a repeated load replaces the
                        // entries instead of appending to them.
                        adapter.clear();
                        // Walks the list from its end, so a server list of [a, b, c] is shown as
                        // c, b, a.
                        for (int i = response.body().size() - 1; i >= 0; i--) {
                            RemoteUnLockRecordResult message = response.body().get(i);
                            // getTime is taken as epoch milliseconds and formatted to the minute,
                            // and the content goes on a second line.
                            adapter.add(DateUtil.dateToString(new Date(message.getTime()), DateUtil.DatePattern.ONLY_MINUTE)
                                    + "\n" + message.getContent());
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<RemoteUnLockRecordResult>> call, Throwable t) {
                        // A transport failure is shown as a toast with text from
                        // NetWorkExceptionAPIs, and the request is not retried.
                        MyToast.show(UnLockRequestRecordActivity.this, NetWorkExceptionAPIs.getErrorMsg(t), false);
                    }
                });
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        finish();
    }
}
