/*
 * Searches communities by name within the city passed as extra_data. Every text change after
 * trimming starts an asynchronous AMap Inputtips query limited to that city's name. Each
 * successful reply replaces the list. tips and the adapter hold the same entries in the same
 * order, so a tapped row's position picks its Tip. That Tip goes back under extra_data with
 * RESULT_CODE, and the screen finishes.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.AreaResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 在所选城市（extra_data）中按名称搜索小区，选中后以结果码 1010 交回该小区（extra_data，Tip）
 */
public class SearchCommunityActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener {
    public static final int RESULT_CODE = 1010;

    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.lv_community)
    ListView lvCommunity;

    /**
     * May be null, in which case the query gets an empty city string.
     */
    private AreaResult city;
    /**
     * Kept in step with the adapter's rows: index i of tips is row i of the list.
     */
    private final List<Tip> tips = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_community_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("选择小区");
        city = (AreaResult) getIntent().getSerializableExtra("extra_data");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvCommunity.setAdapter(adapter);
        lvCommunity.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // Relies on tips and adapter matching by position.
            intent.putExtra("extra_data", tips.get(position));
            setResult(RESULT_CODE, intent);
            finish();
        });
        edSearch.addTextChangedListener(this);
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so input of only spaces counts as empty.
        String keyword = s.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // Clears the list by feeding an empty successful reply through the normal path, with
            // no network request.
            onGetInputtips(new ArrayList<>(), 1000);
            return;
        }
        InputtipsQuery query = new InputtipsQuery(keyword, city == null ? "" : city.getName());
        // A new Inputtips per change. Every reply goes to onGetInputtips, and whichever arrives
        // last fills the list.
        Inputtips inputtips = new Inputtips(this, query);
        inputtips.setInputtipsListener(this);
        inputtips.requestInputtipsAsyn();
    }

    /**
     * 只列出有名称的提示，1000 为成功
     */
    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        // Replies after finishing, or with any other code, are dropped and the current list stays.
        if (isFinishing() || code != 1000) {
            return;
        }
        tips.clear();
        adapter.clear();
        if (list != null) {
            for (Tip tip : list) {
                // Nameless tips are skipped in both lists together, which keeps them aligned.
                if (!TextUtils.isEmpty(tip.getName())) {
                    tips.add(tip);
                    adapter.add(tip.getName());
                }
            }
        }
        // Rows shown only change after this notify.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
