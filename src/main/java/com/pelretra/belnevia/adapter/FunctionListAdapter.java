/*
 * Shows one row per DeviceFunction with its title and a switch set from its status. Each user
 * toggle is forwarded to the OnItemChange callback with the function's own index and the new
 * state.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.DeviceFunction;

import java.util.List;

/**
 * 门锁功能开关列表：每行一个功能名和开关，切换时报告功能的位序号和新状态
 */
public class FunctionListAdapter extends RecyclerView.Adapter<FunctionListAdapter.ViewHolder> {
    private List<DeviceFunction> functions;
    private OnItemChange onItemChange;

    public FunctionListAdapter(List<DeviceFunction> functions) {
        this.functions = functions;
    }

    public void setOnItemChange(OnItemChange onItemChange) {
        this.onItemChange = onItemChange;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.function_list_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceFunction function = functions.get(position);
        holder.tvName.setText(function.getTitle());
        // The old listener is removed first. Otherwise setChecked on a recycled holder would fire
        // the previous row's callback with that row's index.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(function.isStatus());
        holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (onItemChange != null) {
                // Passes the function's getIndex, not the adapter position, so list order does not
                // change which function is reported. The function's status field is not updated
                // here, so the caller has to keep it in step.
                onItemChange.onItemChange(function.getIndex(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return functions == null ? 0 : functions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CompoundButton switchView;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            switchView = view.findViewById(R.id.sw_function);
        }
    }

    public interface OnItemChange {
        void onItemChange(int index, boolean on);
    }
}
