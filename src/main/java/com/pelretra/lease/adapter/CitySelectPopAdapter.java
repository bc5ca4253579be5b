/*
 * Feeds AreaResult entries to a list view using the popup row layout, and reuses each row's holder
 * through the view tag. Row 0 shows the prefix 全 before its name at 13sp, and every other row
 * shows the plain name at 12sp. The entry whose code equals the selected entry's code gets the
 * accent colour, and the others get a dark text colour. setSelectIndex only stores the new
 * selection, so rows already shown keep their colour until they are redrawn.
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

public class CitySelectPopAdapter extends BaseAdapter {
    private ArrayList<AreaResult> areaResults;
    private AreaResult selectAreaResult;
    /**
     * Replaces the selected entry without notifying the list.
     */
    public void setSelectIndex(AreaResult key) {
        selectAreaResult = key;
    }

    public CitySelectPopAdapter(ArrayList<AreaResult> areaResults, AreaResult selectAreaResult) {
        this.areaResults = areaResults;
        this.selectAreaResult= selectAreaResult;
    }

    @Override
    public int getCount() {
        // The list is kept by reference from the constructor and must not be null.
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
            convertView = View.inflate(parent.getContext(), R.layout.city_list_oop_layout_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 第一项显示“全”+名称
        if(position==0){
            viewHolder.tvTypeTitle.setText(String.format("全%s", areaResults.get(position).getName()));
            viewHolder.tvTypeTitle.setTextSize(13);
        }else {
            viewHolder.tvTypeTitle.setText(areaResults.get(position).getName());
            // Both branches set text and size because a recycled view can come from the other
            // case. For example, a view first used for row 0 at 13sp and reused for row 5 goes
            // back to 12sp.
            viewHolder.tvTypeTitle.setTextSize(12);
        }
        // 按code比较是否为选中项
        if (selectAreaResult != null && selectAreaResult.getCode() != null
                && selectAreaResult.getCode().equals(areaResults.get(position).getCode())) {
            viewHolder.tvTypeTitle.setTextColor(ContextCompat.getColor(parent.getContext(), com.pelretra.base.R.color.colorAccent));
        } else {
            // Resetting the colour here stops a reused row from keeping the accent colour of a
            // previously selected entry.
            viewHolder.tvTypeTitle.setTextColor(ContextCompat.getColor(parent.getContext(), com.pelretra.base.R.color.text_black_3));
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
