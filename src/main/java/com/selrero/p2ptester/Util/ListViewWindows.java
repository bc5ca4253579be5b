/*
 * Shows a list of strings as a drop-down popup under an anchor view, where each row has a label
 * and a delete button. The constructor copies the array into mDataList and init() builds the
 * content view and adapter. showWindows() then wraps that view in a PopupWindow. Row clicks and
 * delete clicks both go through one shared listener. It reports the chosen string to the
 * registered OnPopClientListener and dismisses mPopupWindow, so showWindows() must run before any
 * row is clicked.
 */
package com.selrero.p2ptester.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelretra.belnevia.R;

import java.util.ArrayList;
import java.util.List;

public class ListViewWindows {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private final List<String> mDataList;

    private OnPopClientListener mPopClientListener;

    /**
     * Callback for row taps (onClick) and delete-button taps (onDelete), each given the row's
     * string.
     */
    public interface OnPopClientListener {
        void onClick(String ip);

        void onDelete(String ip);
    }

    /**
     * A null array gives an empty list. mContext must be an Activity, because init() casts it to
     * reach the layout inflater.
     */
    public ListViewWindows(Context context, String[] data) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
        if (data != null) {
            LogUtil.d("ListViewWindows get string: " + data.length);
            for (String datum : data) {
                LogUtil.d("data: " + datum);
                this.mDataList.add(datum);
            }
        }
        init();
    }

    /**
     * data must be non-null here. The old adapter is notified first, then init() inflates a fresh
     * content view, which a later showWindows() call will display.
     */
    public void updateList(String[] data){
        this.mDataList.clear();
        for (String datum : data) {
            LogUtil.d("data: " + datum);
            this.mDataList.add(datum);
        }
        ((BaseAdapter) ((ListView) mContentView.findViewById(R.id.item_list_view)).getAdapter()).notifyDataSetChanged();
        init();
    }


    /**
     * Rebuilds mContentView from scratch on each call, with a new adapter that reads the shared
     * mDataList.
     */
    private void init() {
        LogUtil.d("init... " + mDataList.size());
        mContentView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.listview_layout, null);

        ListView mListView = mContentView.findViewById(R.id.item_list_view);
        MyAdapter mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    public void showWindows(View view) {
        LogUtil.d("showWindows...");

        // The popup is as wide as the anchor view and as tall as its rows need.
        mPopupWindow = new PopupWindow(mContentView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable lets setOutsideTouchable dismiss the popup on outside
        // touches. Without focus, the window underneath keeps input focus.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

    public void setmPopClientListener(OnPopClientListener mPopClientListener) {
        this.mPopClientListener = mPopClientListener;
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips repeated findViewById
     * calls.
     */
    private static class AdapterItem {
        ViewGroup itemGroup;
        ImageButton deleteBtm;
        TextView textView;
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList == null ? null : mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LogUtil.d("data size " + mDataList.size());
            LogUtil.d("position " + position);
            LogUtil.d("position " + mDataList.get(position));
            AdapterItem adapterItem;
            if (convertView == null) {
                LogUtil.d("convertView null... ");
                adapterItem = new AdapterItem();
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.listview_item, null);

                adapterItem.deleteBtm = convertView.findViewById(R.id.delete_button);
                adapterItem.itemGroup = convertView.findViewById(R.id.item_layout);
                adapterItem.textView = convertView.findViewById(R.id.item_text);
                convertView.setTag(adapterItem);
            } else {
                adapterItem = (AdapterItem) convertView.getTag();
            }

            // The position tags are rewritten on every bind because a recycled row changes
            // position. For example, a row first bound at 0 and reused at 5 gets tag 5.
            adapterItem.textView.setText(mDataList.get(position));

            // the row position is carried in the tag for the click listener
            adapterItem.deleteBtm.setTag(position);
            adapterItem.itemGroup.setTag(position);

            adapterItem.deleteBtm.setOnClickListener(clickListener);
            adapterItem.itemGroup.setOnClickListener(clickListener);

            return convertView;
        }

        /**
         * One listener serves both buttons and tells them apart by view id.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("onClick...");
                int position = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.delete_button:
                        if (mPopClientListener != null) {
                            // onDelete gets the string before it is removed. For example, deleting
                            // position 0 of [a, b] reports "a", leaves [b], and rebinding retags
                            // the row holding "b" as 0.
                            mPopClientListener.onDelete(mDataList.get(position));
                        }
                        mDataList.remove(position);
                        MyAdapter.this.notifyDataSetChanged();
                        // The popup closes once the last entry has been deleted.
                        if (mDataList.isEmpty()) {
                            mPopupWindow.dismiss();
                        }
                        break;
                    case R.id.item_layout:
                        if (mPopClientListener != null) {
                            mPopClientListener.onClick(mDataList.get(position));
                        }
                        mPopupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

    }

}
