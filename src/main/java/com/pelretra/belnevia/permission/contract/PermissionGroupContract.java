package com.pelretra.belnevia.permission.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备权限组：设备的权限列表（含用户）、删除权限、多设备权限组列表
 */
public interface PermissionGroupContract {

    interface View {

        void getPermissionListSuccess(ArrayList<DevicePermission> permissions);

        void getPermissionListFail(String fail);

        void deletePermissionState(boolean state);

        void postDevicePermissionState(boolean state);

        void updateDevicePermissionState(boolean state);

        void postMultiGroupState(boolean state);

        void updateMultiGroupState(boolean state);

        void getMultiGroupListState(boolean state, List<PermissionGroupResult> results);

        void deleteMultiGroupState(boolean state);
    }

    interface Presenter {

        /**
         * @param notify true 时把结果交给视图，false 时只更新本地权限
         */
        void getDevicePermissionList(DeviceResult deviceResult, boolean notify);

        void getDevicePermissionListWithUser(DeviceResult deviceResult);

        void deleteDevicePermission(String groupname, DeviceResult deviceResult);

        void getMultiGroupList();
    }

    interface Model {

        void getDevicePermissionList(DeviceResult deviceResult, CallBackListener listener);

        void deleteDevicePermission(String groupname, DeviceResult deviceResult, CallBackListener listener);

        void getMultiGroupList(CallBackListener listener);
    }
}
