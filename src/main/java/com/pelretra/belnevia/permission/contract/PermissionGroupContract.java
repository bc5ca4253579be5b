/*
 * MVP contract for device permissions and permission groups. Screens issue requests through
 * Presenter and receive results through View. Model performs each request and reports through
 * CallBackListener; in PermissionGroupModel every outcome ends with onComplete.
 */
package com.pelretra.belnevia.permission.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备权限组：设备的权限列表（含用户）、添加和删除权限组，多设备权限组的列表、添加和删除
 */
public interface PermissionGroupContract {

    interface View {

        /**
         * A permission-list fetch reports success and failure through separate callbacks. The
         * other operations each report through a single callback with a boolean state.
         */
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

        void postDevicePermission(ArrayList<DevicePermission> permissions);

        void postMultiGroup(PermissionGroupResult group);

        void deleteMultiGroup(String id);
    }

    interface Model {

        /**
         * PermissionGroupModel's version runs on the calling thread and accepts a null listener.
         * Its other Model methods run asynchronously and call the listener without a null check.
         */
        void getDevicePermissionList(DeviceResult deviceResult, CallBackListener listener);

        /**
         * Together these pick the entry to delete: the device's permission record id goes in the
         * path, and the device id and groupname go in the body.
         */
        void deleteDevicePermission(String groupname, DeviceResult deviceResult, CallBackListener listener);

        void getMultiGroupList(CallBackListener listener);

        void postDevicePermission(ArrayList<DevicePermission> permissions, CallBackListener listener);

        void postMultiGroup(PermissionGroupResult group, CallBackListener listener);

        void deleteMultiGroup(String id, CallBackListener listener);
    }
}
