/*
 * Lists invite requests, newest first, and opens the tapped one in InviteMessageActivity. The
 * presenter is fetched before the list is set up and is queried on create and on each swipe
 * refresh. Its onGetRequestSuccess callback sorts the returned list and swaps it into the adapter.
 * The adapter shares requestListResults with this activity, so item positions index that list
 * directly.
 */
package com.pelretra.belnevia.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.InviteRequestListAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.InviteRequestResult;
import com.pelretra.belnevia.message.contract.InviteListContract;
import com.pelretra.belnevia.message.presenter.InviteListPresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class InviteMessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, InviteRequestListAdapter.OnItemClickListener, InviteListContract.View {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_list)
    UltimateRecyclerView lvList;

    private InviteRequestListAdapter adapter;
    private InviteListPresenter presenter;
    private String TAG = "InviteMessageListActivity";
    /**
     * Backing list shared with the adapter; onItemClick reads from it, so it must always match
     * what the adapter shows.
     */
    private ArrayList<InviteRequestResult> requestListResults = new ArrayList<>();

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new InviteListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_messages_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // The presenter has to be set before the request at the end of onCreate uses it.
        initPresenter();
        initView();
        presenter.getRequstList();

    }

    private void initView() {
        lvList.disableLoadmore();
        tvTitle.setText(R.string.text_invite_message);
        adapter = new InviteRequestListAdapter(requestListResults);
        lvList.setItemAnimator(null);
        lvList.setLayoutManager(new LinearLayoutManager(this));
        // Sticky headers are drawn from the same adapter, so header grouping follows the sorted
        // order.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        lvList.addItemDecoration(headersDecor);
        lvList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Swipe-to-refresh calls onRefresh, which repeats the initial request.
        lvList.enableDefaultSwipeRefresh(true);
        lvList.setDefaultOnRefreshListener(this);
    }

    private void initPresenter(){
        presenter = (InviteListPresenter) getDefaultPresenter();
    }



    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }



    @Override
    public void onRefresh() {
        presenter.getRequstList();
    }

    @Override
    public void onItemClick(View view, int pos) {
        Intent intent = new Intent(this,InviteMessageActivity.class);
        // The request goes in as a Parcelable under extra_data, the key InviteMessageActivity
        // reads.
        intent.putExtra("extra_data",requestListResults.get(pos));
        startActivity(intent);
    }

    @Override
    public void onOperatSuccess(boolean isSuccess) {

    }

    @Override
    public void onGetRequestSuccess(final ArrayList<InviteRequestResult> list) {
        LgUtil.d(TAG, "onGetRequestSuccess" + new Gson().toJson(list));
        // The refresh spinner is stopped before the null check, so a null result still ends the
        // refresh.
        lvList.setRefreshing(false);
        if(list ==null) return;
        // Newest first; entries without a time keep their relative order
        Collections.sort(list, new Comparator<InviteRequestResult>() {
            @Override
            public int compare(InviteRequestResult o1, InviteRequestResult o2) {
                // Times 100, 300 and 200 come out as 300, 200, 100, because o2 is compared against
                // o1.
                if(o2.getLongTime() == null || o1.getLongTime() == null) return 0;
                return o2.getLongTime().compareTo(o1.getLongTime());
            }
        });
        // Old entries are removed through the adapter before the new ones go into the same backing
        // list, so it ends up holding only the latest fetch.
        adapter.removeAllInternal(requestListResults);
        adapter.insertInternal(list,requestListResults);
    }
}
