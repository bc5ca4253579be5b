/*
 * Backs a drag-sortable grid of shortcut names, using a list it shares with its owner. When a cell
 * is dragged, onItemMove reorders that list and renumbers every item's sequence from 1. It then
 * writes the whole list to the database in one transaction before redrawing.
 */
package com.pelretra.lease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.SecurityShortcutResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.custom_view.DragSortGridView;

import java.util.ArrayList;

/**
 * 首页快捷入口网格。拖动换位后按新顺序重写 sequence 并保存到数据库，下次打开时 ShortcutPresenter 按它排序
 */
public class SecurityShortcutItemNewAdapter extends BaseAdapter implements DragSortGridView.DragSortAdapter {
    private Context context;
    private ArrayList<SecurityShortcutResult> shortcutResults;

    public SecurityShortcutItemNewAdapter(Context context, ArrayList<SecurityShortcutResult> shortcutResults) {
        this.context = context;
        this.shortcutResults = shortcutResults;
    }

    @Override
    public int getCount() {
        return shortcutResults.size();
    }

    @Override
    public Object getItem(int position) {
        return shortcutResults.get(position);
    }

    /**
     * Row ids are plain positions, so they change whenever items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given and only rebinds the name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.security_shortcut_new_item, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(shortcutResults.get(position).getName());
        return convertView;
    }

    @Override
    public void onItemMove(int from, int to) {
        // Moves one item. For example, [A,B,C] with from 0 and to 2: remove gives [B,C], insert at
        // 2 gives [B,C,A], and the sequences then become 1, 2, 3.
        shortcutResults.add(to, shortcutResults.remove(from));
        for (int i = 0; i < shortcutResults.size(); i++) {
            shortcutResults.get(i).setSequence((long) (i + 1));
        }
        DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().insertOrReplaceInTx(shortcutResults);
        notifyDataSetChanged();
    }
}
