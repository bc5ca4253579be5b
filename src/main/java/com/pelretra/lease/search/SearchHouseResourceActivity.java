/*
 * Lists rental listings that match a name within the user's city, one text line each. A search
 * runs once when the screen opens, then again on the keyboard's search action and on the search
 * button. Each search builds a query map and hands it to HousingResourcePresenter, which answers
 * through searchHousingResourceSuccess or searchHousingResourceFail.
 */
package com.pelretra.lease.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.custom_view.MyToast;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.presenter.HousingResourcePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 在定位所在的城市中按名称搜索出租的房源
 */
public class SearchHouseResourceActivity extends BaseActivity implements HousingResourceContract.SearchView {
    /**
     * Every search asks for this many listings from offset 0, so only the first 20 matches are
     * shown and there is no paging.
     */
    private static final int PAGE = 20;

    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.lv_house)
    ListView lvHouse;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private ArrayAdapter<String> adapter;
    private HousingResourcePresenter presenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new HousingResourcePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_house_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        // The presenter must be set before the search call at the end of onCreate.
        presenter = getDefaultPresenter();
        String cityName = UserUtil.getCityName();
        // With city "X" the title reads "X·找房"; with no city it is just "找房".
        tvTitle.setText(TextUtils.isEmpty(cityName) ? "找房" : cityName + "·找房");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvHouse.setAdapter(adapter);
        // Returning true consumes the search action; other actions keep their default handling.
        edSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        search();
    }

    private void search() {
        Map<String, Object> queries = new HashMap<>();
        // area and name are only sent when non-empty, so an empty box with no city sends only
        // offset and range. The name is trimmed, so "  abc " is sent as "abc".
        if (!TextUtils.isEmpty(UserUtil.getCityCode())) {
            queries.put("area", UserUtil.getCityCode());
        }
        String name = edSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            queries.put("name", name);
        }
        queries.put("offset", 0);
        queries.put("range", PAGE);
        presenter.searchHousingResource(queries);
    }

    @OnClick({R.id.ib_back, R.id.btn_search})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
        } else {
            search();
        }
    }

    @Override
    public void searchHousingResourceSuccess(ArrayList<PropertyListing> list) {
        adapter.clear();
        for (PropertyListing listing : list) {
            // Each row is plain text: name "A", fee 1500, 2 beds and 1 living gives "A  1500元/月
            // 2室1厅". The numeric fields must be integer types for %d.
            adapter.add(String.format(Locale.CHINA, "%s  %d元/月  %d室%d厅", listing.getName(), listing.getMonthlyfee(), listing.getBeds(), listing.getLivings()));
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void searchHousingResourceFail(String fail) {
        // On failure the list keeps its previous rows; only a toast is shown.
        MyToast.show(getApplicationContext(), fail, false);
    }
}
