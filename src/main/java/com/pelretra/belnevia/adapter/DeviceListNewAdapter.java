/*
 * Shows devices in a grid from a list of DeviceResult and has an edit mode for choosing devices to
 * delete. Each row reads its battery string and limits it to at most 100, then uses one threshold
 * to colour the text, the progress bar and the icon. Virtual devices are dimmed and the default
 * device gets a badge. In edit mode a tap flips the row's checkbox, reports
 * onDeleteDeviceItemClick and redraws everything. Otherwise a tap reports onDeviceItemClick. The
 * device list is held by reference and replaced through updataDeviceAdapter.
 */
package com.pelretra.belnevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 设备列表网格数据
 */
public class DeviceListNewAdapter extends RecyclerView.Adapter<DeviceListNewAdapter.MyViewHolder> {
    /**
     * 设备列表数据*
     */
    private ArrayList<DeviceResult> devices;
    private Context mContext;
    /**
     * Read at both bind and click time; setEdit triggers no redraw, so the caller must notify for
     * the checkboxes to appear or disappear.
     */
    boolean isEdit;
    /**
     * When true, the default-device badge is hidden on every row.
     */
    boolean isSelect;
    private String TAG = "DeviceListNewAdapter";

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * 默认选中第几个位置
     */
    private int selectIndex;
    /**
     * When null, taps in edit mode do not flip the checkbox, although notifyDataSetChanged still
     * runs.
     */
    private OnDeviceItemClickListener listener;

    public interface OnDeviceItemClickListener {
        void onDeviceItemClick(int position, DeviceResult deviceResult, boolean isSelect);

        void onDeleteDeviceItemClick(int position, DeviceResult deviceResult, boolean isSelect);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setOnDeviceItemClickListener(OnDeviceItemClickListener listener) {
        this.listener = listener;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNickname;
        public TextView tvUnbind;
        public TextView tv_pr;
        private ImageView ivProduct, ivDefualt, iv_quantity;
        private ProgressBar pb_progress;
        private FrameLayout fr_item_bg;
        private CheckBox iv_select;

        private LinearLayout item_view, lin_ms;

        public MyViewHolder(View view) {
            super(view);
            tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            tvUnbind = (TextView) view.findViewById(R.id.tv_unbind);
            tv_pr = view.findViewById(R.id.tv_pr);
            lin_ms = view.findViewById(R.id.lin_ms);

            ivProduct = view.findViewById(R.id.iv_product);
            ivDefualt = view.findViewById(R.id.iv_default);
            pb_progress = view.findViewById(R.id.pb_progress);
            iv_quantity = view.findViewById(R.id.iv_quantity);
            fr_item_bg = view.findViewById(R.id.fr_item_bg);
            iv_select = view.findViewById(R.id.iv_selects);


        }
    }


    /**
     * The list is kept by reference, not copied, so changes the caller makes to it appear after
     * the next notify.
     */
    public DeviceListNewAdapter(Context context, ArrayList<DeviceResult> device, int selectIndex) {
        this.mContext = context;
        this.selectIndex = selectIndex;
        this.devices = device;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_grid_new_layout_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        DeviceResult deviceResult = devices.get(position);
        String battery = deviceResult.getBattery();
        // A null battery hides the battery area, while the parsing below still runs and falls back
        // to 100.
        if (battery == null) {
            holder.lin_ms.setVisibility(View.GONE);
        } else {
            holder.lin_ms.setVisibility(View.VISIBLE);
        }
        // The checkbox appears only in edit mode, for super-administrator devices whose model is
        // not RCBC17.
        if (isEdit && deviceResult.isSuperAdministrator()) {
            if(!deviceResult.getDevicemodel().equals("RCBC17")){
                holder.iv_select.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }

        // Alpha is reset to 1.0 first because a recycled holder may still carry 0.3 from a virtual
        // device.
        holder.itemView.setAlpha((float) 1.0);
        if (deviceResult.isVirtual()) {
            holder.itemView.setAlpha((float) 0.3);
        }

        // A null selection flag leaves the checkbox in whatever state the holder already had.
        if (deviceResult.getIsDeviceSelect() != null) {
            if (deviceResult.getIsDeviceSelect()) {
                holder.iv_select.setChecked(true);
            } else {
                holder.iv_select.setChecked(false);
            }
        }

        if (!isSelect && deviceResult.getDeviceid().equals(UserUtil.getDefaultDeviceId())) {
            holder.ivDefualt.setVisibility(View.VISIBLE);
        } else {
            holder.ivDefualt.setVisibility(View.GONE);
        }

        // Starts at 100 so that a null or non-numeric battery, which makes parseInt throw, shows
        // as full. Only the upper bound is clamped: "135" becomes 100, "15" stays 15 and "abc"
        // becomes 100.
        int battery_num = 100;
        try {
            battery_num = Integer.parseInt(battery);
            if (battery_num > 100) {
                battery_num = 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //20%电量变色
        if (battery_num > 20) {
            // The test is strictly greater than 20, so 21 uses the normal colour while 20 and
            // below use red.
            holder.tv_pr.setTextColor(mContext.getColor(R.color.battery_color));
            holder.pb_progress.setProgressDrawable(mContext.getDrawable(R.drawable.device_electric_quantity_new_shape));
            holder.iv_quantity.setImageDrawable(mContext.getDrawable(R.drawable.youdian));
        } else {
            holder.tv_pr.setTextColor(mContext.getColor(R.color.battery_red));
            holder.pb_progress.setProgressDrawable(mContext.getDrawable(R.drawable.decice_brrar));
            holder.iv_quantity.setImageDrawable(mContext.getDrawable(R.drawable.meidianliang));
        }
        // Prints the clamped value followed by a percent sign, for example 45 becomes "45%".
        holder.tv_pr.setText(String.format(Locale.CHINA, "%d%%", battery_num));
        holder.pb_progress.setProgress(battery_num);

        // The product image is chosen by DeviceUtil from the device type.
        holder.ivProduct.setImageResource(DeviceUtil.getDeviceRes(deviceResult.getDevicetype()));
        holder.tvNickname.setText(deviceResult.getNickname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener receives the state after the flip; for example, an unchecked row
                // becomes checked and the call is onDeleteDeviceItemClick(position, device, true).
                // On the rebind that follows, the checkbox shows getIsDeviceSelect when that is
                // non-null; otherwise the flipped state stays.
                if (isEdit) {
                    if (listener != null) {
                        if (holder.iv_select.isChecked()) {
                            holder.iv_select.setChecked(false);

                        } else {
                            holder.iv_select.setChecked(true);
                        }
                        listener.onDeleteDeviceItemClick(position, deviceResult, holder.iv_select.isChecked());
                    }
                    notifyDataSetChanged();
                } else {
                    // Outside edit mode the current checked state is reported without being
                    // changed.
                    if (listener != null) {
                        listener.onDeviceItemClick(position, deviceResult, holder.iv_select.isChecked());
                    }
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * 当列表数据更新时刷新通知,更新默认锁
     */
    public void updataDeviceAdapter(int type, ArrayList<DeviceResult> device) {


        // Logs the size of the incoming list and then of the stored one; the stored list is the
        // same object, so both sizes match.
        LgUtil.d(TAG, "DeviceListNewAdapter=device=" + device.size());
        this.devices = device;
        this.selectIndex = type;
        LgUtil.d(TAG, "DeviceListNewAdapter==" + devices.size());
        notifyDataSetChanged();

    }


}
