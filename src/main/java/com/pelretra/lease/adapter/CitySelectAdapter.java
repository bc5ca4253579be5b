/*
 * Feeds a list of AreaResult entries to a list view, showing each entry's name and highlighting
 * the selected one. getView inflates a row only when it is given no recycled view, and keeps the
 * row's holder in the view's tag. It then sets the name and picks the accent colour when the
 * entry's code equals the selected entry's code, or the grey colour otherwise. setSelectIndex only
 * stores the new selection and does not notify the list.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.AreaResult;

import java.util.ArrayList;

public class CitySelectAdapter extends BaseAdapter {
    private ArrayList<AreaResult> areaResults;
    private AreaResult selectAreaResult;

    /**
     * Replaces the selected entry. Rows already on screen change colour only when they are drawn
     * again.
     */
    public void setSelectIndex(AreaResult key) {
        selectAreaResult = key;
    }

    public CitySelectAdapter(ArrayList<AreaResult> areaResults, AreaResult selectAreaResult) {
        this.areaResults = areaResults;
        this.selectAreaResult = selectAreaResult;
    }

    @Override
    public int getCount() {
        // The constructor keeps the list by reference, so later changes to it show up here. The
        // list must not be null.
        return areaResults.size();
    }

    @Override
    public Object getItem(int position) {
        return areaResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.city_list_layout_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTypeTitle.setText(areaResults.get(position).getName());
        // 按code比较是否为选中项
        if (selectAreaResult != null && selectAreaResult.getCode() != null
                && selectAreaResult.getCode().equals(areaResults.get(position).getCode())) {
            // Both branches set a colour, so a recycled row never keeps the highlight of its
            // previous entry. A null selection, or a selection with a null code, leaves every row
            // grey.
            viewHolder.tvTypeTitle.setTextColor(ContextCompat.getColor(parent.getContext(), com.pelretra.base.R.color.colorAccent));
        } else {
            viewHolder.tvTypeTitle.setTextColor(ContextCompat.getColor(parent.getContext(), com.pelretra.base.R.color.text_black_9));
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_type_title)
        TextView tvTypeTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
