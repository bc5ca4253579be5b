/*
 * Stand-in for AndroidPicker's WheelListView (cn.addapp.pickers, not served by Maven Central or
 * Google): a list of texts of which the user picks one by tapping it; the picked row shows in the
 * selected colour and is reported to the OnWheelChangeListener.
 */
package cn.addapp.pickers.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelListView extends ListView {

    public interface OnWheelChangeListener {
        void onItemSelected(int position, String item);
    }

    private static final int TEXT_COLOR = 0xFF888888;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private final List<String> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private int selectedIndex;
    private int selectedTextColor = 0xFF000000;
    private int textSize = 16;
    private OnWheelChangeListener onWheelChangeListener;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdapter(adapter);
        setVerticalScrollBarEnabled(false);
        setOnItemClickListener((parent, view, position, id) -> {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            if (onWheelChangeListener != null) {
                onWheelChangeListener.onItemSelected(position, items.get(position));
            }
        });
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        adapter.notifyDataSetChanged();
        setSelection(selectedIndex);
    }

    public void setItems(String[] list, int index) {
        setItems(Arrays.asList(list), index);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        adapter.notifyDataSetChanged();
    }

    /**
     * @param size in sp
     */
    public void setTextSize(int size) {
        textSize = size;
        adapter.notifyDataSetChanged();
    }

    public void setLineConfig(LineConfig config) {
        setDivider(config.isVisible() ? new ColorDrawable(LINE_COLOR) : null);
        setDividerHeight(config.isVisible() ? 1 : 0);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    /**
     * The picked text, or null when the list is empty.
     */
    @Override
    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getCurrentPosition() {
        return selectedIndex;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setText(items.get(position));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            boolean selected = position == selectedIndex;
            view.setTextColor(selected ? selectedTextColor : TEXT_COLOR);
            view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            return view;
        }
    }
}
