/*
 * Loads a device's permission groups through the model and can fill each group with its users. It
 * hands the result to the attached view on the main thread. The other operations (delete,
 * multi-group list, posting permissions, posting and deleting multi-groups) call the model and map
 * success or failure onto the view's callbacks. Every view call goes through view(), which gives
 * null when no matching view is attached, so late results are dropped. The notify flag only
 * decides whether the view is told; the load runs either way.
 */
package com.pelretra.belnevia.permission.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.DeviceUser;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.bean.result.UserTimeResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceUserDao;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.model.PermissionGroupModel;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 设备权限组。权限列表在 io 线程上取并存到本地，结果回到主线程交给视图。
 */
public class PermissionGroupPresenter extends BasePresenter implements PermissionGroupContract.Presenter {

    private static final String TAG = "PermissionGroupPresenter";
    /**
     * Each presenter builds its own model; every request in this class goes through it except the
     * blocking calls in refreshUsers and getUsers.
     */
    private PermissionGroupContract.Model model = new PermissionGroupModel();

    /**
     * Returns null both when nothing is attached and when the attached view implements a different
     * contract, so every caller checks for null before use.
     */
    private PermissionGroupContract.View view() {
        if (isAttachView() && getView() instanceof PermissionGroupContract.View) {
            return (PermissionGroupContract.View) getView();
        }
        return null;
    }

    @Override
    public void getDevicePermissionList(DeviceResult deviceResult, boolean notify) {
        // withUser is false, so the groups reach the view without their user lists and no extra
        // network or database work is done.
        loadPermissions(deviceResult, notify, false);
    }

    @Override
    public void getDevicePermissionListWithUser(DeviceResult deviceResult) {
        // Always notifies the view and always attaches users, so this path costs one device-info
        // request plus one user-info request per stored user.
        loadPermissions(deviceResult, true, true);
    }

    /**
     * The model is invoked from an io thread because onSuccess may run refreshUsers and getUsers,
     * which make blocking execute() calls and database queries that must not run on the main
     * thread.
     */
    private void loadPermissions(DeviceResult deviceResult, boolean notify, boolean withUser) {
        Schedulers.io().scheduleDirect(() -> model.getDevicePermissionList(deviceResult, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // Unchecked cast: the model must deliver an ArrayList of DevicePermission, or this
                // line throws ClassCastException.
                ArrayList<DevicePermission> permissions = (ArrayList<DevicePermission>) data;
                if (withUser) {
                    // Runs once, before the loop, so every group's query below reads the same
                    // refreshed local user table instead of refreshing once per group.
                    refreshUsers(deviceResult);
                    for (DevicePermission permission : permissions) {
                        // Mutates the permission objects in place, matching stored users by this
                        // device's id and the group's name, before the list is posted to the view.
                        permission.setUserTimeResults(getUsers(deviceResult, permission.getGroupname()));
                    }
                }
                // view() is evaluated on the main thread when the task runs, not when the data
                // arrived, so a view detached in between is not called.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    PermissionGroupContract.View view = view();
                    if (notify && view != null) {
                        view.getPermissionListSuccess(permissions);
                    }
                });
            }

            @Override
            public void onFail(String fail) {
                // Failures and errors share one path: both are logged and reported through
                // getPermissionListFail.
                onError(fail);
            }

            @Override
            public void onError(String error) {
                LgUtil.e(TAG, "getDevicePermissionList: " + error);
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    PermissionGroupContract.View view = view();
                    if (notify && view != null) {
                        view.getPermissionListFail(error);
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * 设备的用户在服务器的设备信息里 (permissions)：重新取一次，本地保存的设备用户随之更新
     */
    private void refreshUsers(DeviceResult deviceResult) {
        // Any exception, including one from a null body or a network failure, is logged and
        // swallowed. The local users then stay as they were, and getUsers still runs.
        try {
            ArrayList<DeviceResult> devices = NetworkRequest.getMainInstance().getDeviceInfos(UserUtil.getRCToken(),
                    deviceResult.getDeviceid(), deviceResult.getDevicetype()).execute().body();
            // Only the first returned device's initUser is called; a null or empty list skips the
            // refresh.
            if (devices != null && !devices.isEmpty()) {
                devices.get(0).initUser();
            }
        } catch (Exception e) {
            LgUtil.e(TAG, "getDeviceInfo: " + e.getMessage());
        }
    }

    /**
     * 组内的用户（本地保存的设备用户），带上用户的备注
     */
    private ArrayList<UserTimeResult> getUsers(DeviceResult deviceResult, String groupname) {
        // A group with no stored users yields an empty list rather than null.
        ArrayList<UserTimeResult> users = new ArrayList<>();
        List<DeviceUser> deviceUsers = DaoManager.getInstance().getDaoSession().getDeviceUserDao().queryBuilder()
                .where(DeviceUserDao.Properties.Deviceid.eq(deviceResult.getDeviceid()),
                        DeviceUserDao.Properties.Groupname.eq(groupname)).list();
        for (DeviceUser deviceUser : deviceUsers) {
            UserTimeResult user = new UserTimeResult();
            user.setUserPhone(deviceUser.getUserid());
            user.setTime(deviceUser.getTime());
            // The user starts out marked as registered. Only a response with no body marks them
            // unregistered. If the request throws, they stay registered with only phone and time
            // filled in.
            user.setRegist(true);
            try {
                // One blocking request per stored user, made one after another, so a group with
                // five users costs five round trips before the view hears anything.
                Response<UserResult> response = NetworkRequest.getMainInstance()
                        .getUserInfoCall(deviceUser.getUserid(), UserUtil.getRCToken()).execute();
                UserResult userResult = response.body();
                if (userResult != null) {
                    user.setGender(userResult.getGender());
                    user.setAvatar(userResult.getAvatar());
                    // Remarks are copied only when the server sends them as a String; any other
                    // type leaves the remark unset.
                    if (userResult.getRemarks() instanceof String) {
                        user.setRemake((String) userResult.getRemarks());
                    }
                } else {
                    user.setRegist(false);
                }
            } catch (Exception e) {
                LgUtil.e(TAG, "getUserInfo: " + e.getMessage());
            }
            users.add(user);
        }
        return users;
    }

    @Override
    public void deleteDevicePermission(String groupname, DeviceResult deviceResult) {
        // Both failure paths report false, so the view learns only the outcome, never the message.
        model.deleteDevicePermission(groupname, deviceResult, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                PermissionGroupContract.View view = view();
                if (view != null) {
                    view.deletePermissionState(true);
                }
            }

            @Override
            public void onFail(String fail) {
                PermissionGroupContract.View view = view();
                if (view != null) {
                    view.deletePermissionState(false);
                }
            }

            @Override
            public void onError(String error) {
                onFail(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void getMultiGroupList() {
        // Unchecked cast of the success data to a list of PermissionGroupResult. Failures reuse
        // getPermissionListFail, the same callback as the permission load.
        model.getMultiGroupList(new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                PermissionGroupContract.View view = view();
                if (view != null) {
                    view.getMultiGroupListState(true, (List<PermissionGroupResult>) data);
                }
            }

            @Override
            public void onFail(String fail) {
                onError(fail);
            }

            @Override
            public void onError(String error) {
                PermissionGroupContract.View view = view();
                if (view != null) {
                    view.getPermissionListFail(error);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void postDevicePermission(ArrayList<DevicePermission> permissions) {
        // The outer lambda takes the view that is looked up when the result arrives and returns
        // its postDevicePermissionState method as the StateCallback.
        model.postDevicePermission(permissions, stateListener(view -> view::postDevicePermissionState));
    }

    @Override
    public void postMultiGroup(PermissionGroupResult group) {
        model.postMultiGroup(group, stateListener(view -> view::postMultiGroupState));
    }

    @Override
    public void deleteMultiGroup(String id) {
        model.deleteMultiGroup(id, stateListener(view -> view::deleteMultiGroupState));
    }

    /**
     * Carries a single boolean outcome to one of the view's state methods.
     */
    private interface StateCallback {
        void state(boolean state);
    }

    /**
     * Picks which state method of a given view receives the outcome. Because the view is passed in
     * late, it is resolved when the result arrives, not when the request starts.
     */
    private interface StateOf {
        StateCallback of(PermissionGroupContract.View view);
    }

    /**
     * 成功或失败交给视图的一个 xxxState(boolean)
     */
    private CallBackListener stateListener(StateOf stateOf) {
        // Success gives true. Failure and error are logged and give false. When no view is
        // attached, the outcome is dropped.
        return new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                PermissionGroupContract.View view = view();
                if (view != null) {
                    stateOf.of(view).state(true);
                }
            }

            @Override
            public void onFail(String fail) {
                LgUtil.e(TAG, fail);
                PermissionGroupContract.View view = view();
                if (view != null) {
                    stateOf.of(view).state(false);
                }
            }

            @Override
            public void onError(String error) {
                onFail(error);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
