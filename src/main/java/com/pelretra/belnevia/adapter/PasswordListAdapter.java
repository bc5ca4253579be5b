/*
 * Binds each DevicePasswordResult to a swipeable row and checks it against the shared list of
 * InstructResult records, which flags credentials that have a waiting delete instruction.
 * withBindHolder fills the row from two helpers: validity, which uses format to turn the start and
 * end seconds and the use count into one line of text, and isPending. Button taps reach the
 * OnDeleteItem listener with the row's current layout position. The caller owns both lists and
 * must keep the adapter in step with them.
 */
package com.pelretra.belnevia.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.swipe.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A lock's credentials as swipeable rows: name, the PIN itself for a digital password, how long
 * and how often it opens, and "删除中" while a delete instruction for it waits on the server.
 * Swiping shows edit (only when the list is editable) and delete, reported by row position.
 */
public class PasswordListAdapter extends SwipeableUltimateViewAdapter<DevicePasswordResult> {

    /**
     * The end time the server gives a credential without one (2^40 - 1).
     */
    private static final String FOREVER = "1099511627775";
    /**
     * Scanned in full on every bind by isPending. The adapter keeps the caller's list rather than
     * a copy, so the list's current contents decide the status label.
     */
    private final List<InstructResult> coapRecords;
    /**
     * Fixed at construction, so whether the edit button shows is decided once per holder and never
     * changes on rebind.
     */
    private final boolean editable;
    /**
     * May stay null; while it is null, edit and delete taps do nothing.
     */
    private OnDeleteItem deleteItem;

    public interface OnDeleteItem {
        void onDeleteItem(int position);

        void onEdit(int position);
    }

    public PasswordListAdapter(List<DevicePasswordResult> datas, List<InstructResult> coapRecords, boolean editable) {
        super(datas);
        this.coapRecords = coapRecords;
        this.editable = editable;
    }

    public void setOnDeleteItem(OnDeleteItem deleteItem) {
        this.deleteItem = deleteItem;
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.password_list_layout_item;
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        // The position is read at tap time with getLayoutPosition rather than captured here,
        // because a holder is created once and then rebound to different rows. The swipe is closed
        // before the callback so the row is not left open while the list changes.
        final SVHolder holder = new SVHolder(view);
        holder.edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(v -> {
            if (deleteItem != null) {
                holder.recyclerviewSwipe.close(false);
                deleteItem.onEdit(holder.getLayoutPosition());
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (deleteItem != null) {
                holder.recyclerviewSwipe.close(false);
                deleteItem.onDeleteItem(holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, DevicePasswordResult data, int position) {
        super.withBindHolder(holder, data, position);
        SVHolder h = (SVHolder) holder;
        h.tvName.setText(data.getNickname() == null || data.getNickname().isEmpty() ? "未命名" : data.getNickname());
        // The PIN is shown only for the "digital" type with a non-null password. Trailing f
        // characters are stripped, so "123456ff" is shown as "123456".
        if ("digital".equals(data.getType()) && data.getPassword() != null) {
            h.tvPassword.setVisibility(View.VISIBLE);
            h.tvPassword.setText(data.getPassword().replaceAll("f+$", ""));
        } else {
            h.tvPassword.setVisibility(View.GONE);
        }
        h.tvTime.setText(validity(data));
        // Visibility is set in both directions because rows are recycled; otherwise a stale status
        // could remain on a reused row.
        h.tvStatus.setVisibility(isPending(data) ? View.VISIBLE : View.GONE);
    }

    /**
     * True when any record is a waiting "delete" instruction whose password matches either the
     * credential's password or its passwordid. An empty record list gives false.
     */
    private boolean isPending(DevicePasswordResult data) {
        for (InstructResult instruct : coapRecords) {
            String password = instruct.getPassword();
            if (password != null && "delete".equals(instruct.getPasswordcontroltype()) && instruct.isWaiting()
                    && (password.equals(data.getPassword()) || password.equals(data.getPasswordid()))) {
                return true;
            }
        }
        return false;
    }

    private static String validity(DevicePasswordResult data) {
        // A times of "255" or null shows the unlimited label. Any other value gets the count
        // suffix, so "3" gives "3次".
        String times = "255".equals(data.getTimes()) || data.getTimes() == null ? "无限次" : data.getTimes() + "次";
        String start = data.getStarttime();
        String end = data.getEndtime();
        // A missing start or end, an end of "0" or the FOREVER value all count as permanent, so no
        // dates are formatted.
        if (start == null || end == null || "0".equals(end) || FOREVER.equals(end)) {
            return "永久有效  " + times;
        }
        // With looptime "168" only the weekday and time are shown, and weekday names follow
        // Locale.CHINA; any other value shows the full date and time.
        String pattern = "168".equals(data.getLooptime()) ? "E HH:mm" : "yyyy-MM-dd HH:mm";
        return format(start, pattern) + " 至 " + format(end, pattern) + "  " + times;
    }

    /**
     * Treats the text as seconds since the epoch, so "60" becomes 60000 ms. Text that is not a
     * number is returned unchanged instead of failing the bind.
     */
    private static String format(String seconds, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    static class SVHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_password)
        TextView tvPassword;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.delete)
        Button delete;
        @BindView(R.id.edit)
        Button edit;
        @BindView(R.id.recyclerview_swipe)
        SwipeLayout recyclerviewSwipe;

        SVHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
