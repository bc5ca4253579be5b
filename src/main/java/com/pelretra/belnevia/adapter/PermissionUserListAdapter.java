/*
 * Feeds an expandable list in which each DevicePermission is a group row and its UserTimeResult
 * entries are the child rows. Taps on a group's delete, a user's delete or cancel, and a user's
 * remark button go to OnOperateCallback with the positions from the row's bind. A user with an
 * attached instruct result is shown as waiting for the device. In that case the same delete
 * callback serves as cancel, so the caller must tell the two cases apart from the user data.
 */
package com.pelretra.belnevia.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.UserTimeResult;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 设备的权限组（组行）和组内用户（子行）。组行可删除；子行可改备注、删除用户，
 * 有门锁未执行的指令（添加或删除该用户）时删除即取消该指令。
 */
public class PermissionUserListAdapter extends BaseExpandableListAdapter {
    private ArrayList<DevicePermission> permissions;
    /**
     * Optional; while it is null, every tap is ignored.
     */
    private OnOperateCallback onOperateCallback;

    public interface OnOperateCallback {
        void onGroupDelete(int pos);

        void onUserDelete(int groupPos, int childPos);

        void onUserRemake(int groupPos, int childPos);
    }

    public PermissionUserListAdapter(ArrayList<DevicePermission> permissions) {
        this.permissions = permissions;
    }

    public void setOnOperateCallback(OnOperateCallback onOperateCallback) {
        this.onOperateCallback = onOperateCallback;
    }

    @Override
    public int getGroupCount() {
        return permissions.size();
    }

    /**
     * A group whose user list is null counts as having no children, so expanding it shows nothing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<UserTimeResult> users = permissions.get(groupPosition).getUserTimeResults();
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return permissions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return permissions.get(groupPosition).getUserTimeResults().get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list cannot follow rows by id
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.permission_user_group_layout_item, parent, false);
        }
        String groupname = permissions.get(groupPosition).getGroupname();
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText("superuser".equals(groupname) ? "默认用户" : groupname);
        // The listener is replaced on every bind because convertView may come from another group,
        // and the lambda must report the position this bind was for.
        convertView.findViewById(R.id.tv_delete_group).setOnClickListener(v -> {
            if (onOperateCallback != null) {
                onOperateCallback.onGroupDelete(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.permission_user_child_layout_item, parent, false);
        }
        UserTimeResult user = (UserTimeResult) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_remark)).setText(TextUtils.isEmpty(user.getRemake()) ? user.getUserPhone() : user.getRemake());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(user.getUserPhone());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(timeText(user.getTime()));
        // Any non-null instruct result marks the user as pending. Otherwise the state text is set
        // to empty so a recycled row does not keep the old label.
        boolean pending = user.getInstructResult() != null;
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(pending ? "等待设备执行" : "");
        TextView tvDelete = convertView.findViewById(R.id.tv_delete_user);
        tvDelete.setText(pending ? "取消" : "删除");
        tvDelete.setOnClickListener(v -> {
            if (onOperateCallback != null) {
                onOperateCallback.onUserDelete(groupPosition, childPosition);
            }
        });
        convertView.findViewById(R.id.tv_remake).setOnClickListener(v -> {
            if (onOperateCallback != null) {
                onOperateCallback.onUserRemake(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    /**
     * 到期时间：空或 "0" 为永久，毫秒数显示为日期
     */
    private String timeText(String time) {
        if (TextUtils.isEmpty(time) || "0".equals(time)) {
            return "永久";
        }
        // The value is read as milliseconds, unlike PasswordListAdapter, which multiplies seconds
        // by 1000. A value that is not a number is shown as it is.
        try {
            return DateUtil.dateToString(new Date(Long.parseLong(time)), DateUtil.DatePattern.ONLY_MINUTE) + " 到期";
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * Child rows are never selectable, so actions come only from their buttons.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
