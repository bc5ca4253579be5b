/*
 * Supplies device lists and single devices to the device-list contract, either from the server
 * through NetworkRequest or from the local greenDAO DeviceResult table through DaoManager. The
 * remote methods send the user's RC token and save or update the local copy on an io thread. They
 * then sort, hide, filter or group the devices and hand the result to a CallBackListener on the
 * Android main thread. The local list methods query only shown devices in ascending sequence,
 * through either a greenDAO AsyncSession or an RxJava 1 RxQuery. Every grouping method shares one
 * helper that buckets devices by type suffix and pads each empty category with a virtual
 * placeholder. onlyOneDevice and getLocalDeviceFromProperty query synchronously on the caller's
 * thread.
 */
package com.pelretra.belnevia.devices.devmodel;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.model.PermissionGroupModel;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.rx.RxQuery;

import rx.functions.Func1;

public class DeviceListModel implements DeviceListContract.Model {
    /**
     * Used by both getDevice overloads to refresh a fetched device's permission list. It is always
     * passed a null listener there, so its outcome never reaches this class's callers.
     */
    private PermissionGroupContract.Model permissionListModel = new PermissionGroupModel();

    /**
     * Fetches the user's devices from the server and delivers only the shown ones, sorted by
     * sequence, to listener.onSuccess on the main thread. The three doOnNext steps run in order on
     * the io thread and all receive the same list object. saveDevices is therefore called with the
     * full server list before the sort and the isShow filter change it.
     */
    @Override
    public void getDeviceList(final CallBackListener listener) {
        LgUtil.d("DeviceListModel", "getDeviceList 1 ");
        // subscribeOn(io) below moves the request and every doOnNext step off the main thread.
        // observeOn(main) makes each listener callback run on the main thread, so the listener may
        // touch views.
        NetworkRequest.getMainInstance()
                .getDeviceList(UserUtil.getRCToken())
                .doOnNext(new Consumer<ArrayList<DeviceResult>>() {
                    @Override
                    public void accept(ArrayList<DeviceResult> deviceResults) throws Exception {
                        LgUtil.d("DeviceListModel", "获取设备列表：" + deviceResults.size());
                        // Saving happens here, before sorting, so the stored copy sees the
                        // server's order and includes hidden devices.
                        DeviceUtil.saveDevices(deviceResults);
                    }
                })
                .doOnNext(new Consumer<ArrayList<DeviceResult>>() {
                    @Override
                    public void accept(ArrayList<DeviceResult> deviceResults) throws Exception {
                        //排序
                        Collections.sort(deviceResults, new Comparator<DeviceResult>() {
                            @Override
                            public int compare(DeviceResult o1, DeviceResult o2) {
                                // Devices without a sequence sort after all devices that have one.
                                // If o1 is null and o2 is set it returns 1, if o1 is set and o2 is
                                // null it returns -1, and if both are null it returns 0. For
                                // sequences 3, null, 1 the sorted order is 1, 3, null.
                                if (o2.getSequence() == null || o1.getSequence() == null) {
                                    return o1.getSequence() == null ? (o2.getSequence() == null ? 0 : 1) : -1;
                                }

                                return o1.getSequence().compareTo(o2.getSequence());
                            }
                        });
                    }
                })
                .doOnNext(new Consumer<ArrayList<DeviceResult>>() {
                    @Override
                    public void accept(ArrayList<DeviceResult> deviceResults) throws Exception {
                        //去除不显示设备
                        ArrayList<DeviceResult> delList = new ArrayList<>();
                        // Hidden devices are collected first and removed after the loop, because
                        // removing from an ArrayList inside a for-each loop throws
                        // ConcurrentModificationException.
                        for (DeviceResult deviceResult : deviceResults) {
                            if (!deviceResult.getIsShow()) {
                                delList.add(deviceResult);
                            }
                        }
                        deviceResults.removeAll(delList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DeviceResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<DeviceResult> deviceResults) {
                        // With a null listener the result is dropped; the request and the local
                        // save still happen.
                        if (listener != null) {
                            listener.onSuccess(deviceResults);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // In RxJava, onError and onComplete are mutually exclusive. On failure
                            // the listener gets onError with the text from NetWorkExceptionAPIs
                            // and never onComplete.
                            String errormsg = NetWorkExceptionAPIs.getErrorMsg(e);
                            listener.onError(errormsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Called after onNext on success, so a listener sees onSuccess and then
                        // onComplete.
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    /**
     * Reads shown devices from the local table in ascending sequence on greenDAO's async executor.
     * It reports them on the main thread through the listener installed just before the query is
     * queued.
     */
    @Override
    public void getLocalDeviceList(final CallBackListener listener) {
        AsyncSession asyncSession = DaoManager.getInstance().getDaoAsyncSession();
        // The listener is set before queryList so that this query's completion is delivered to it
        // on the main thread. Success passes the result list to onSuccess, failure calls onFail
        // with an empty message, and both paths end with onComplete. listener must be non-null
        // here because it is called without a check.
        asyncSession.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if (operation.isCompletedSucessfully()) {
                    listener.onSuccess(operation.getResult());
                    listener.onComplete();
                } else {
                    listener.onFail("");
                    listener.onComplete();
                }
            }
        });
        // Only building the query happens on the calling thread; queryList below hands its
        // execution to the async session.
        Query<DeviceResult> deviceResultQuery = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder()
                .where(DeviceResultDao.Properties.IsShow.eq(true))
                .orderAsc(DeviceResultDao.Properties.Sequence).build();
        //queryList方法才是真正的异步查询
        asyncSession.queryList(deviceResultQuery);
    }

    /**
     * Groups the locally stored shown devices by category, keeping sequence order inside each
     * category. It uses greenDAO's RxQuery, so it runs on RxJava 1 schedulers (rx.*) rather than
     * the RxJava 2 ones used by the network methods.
     */
    @Override
    public void getLocalDeviceListClassify(final CallBackListener listener) {
        RxQuery<DeviceResult> deviceResultQuery = DaoManager.getInstance().getDaoSession().getDeviceResultDao()
                .queryBuilder()
                .where(DeviceResultDao.Properties.IsShow.eq(true))
                .orderAsc(DeviceResultDao.Properties.Sequence).rx();

        // list() emits one List of matching rows. map converts it into the padded category map on
        // the io thread, before observeOn moves delivery to the main thread.
        deviceResultQuery
                .list()
                .map(new Func1<List<DeviceResult>, LinkedHashMap<String, ArrayList<DeviceResult>>>() {
                    @Override
                    public LinkedHashMap<String, ArrayList<DeviceResult>> call(List<DeviceResult> deviceResults) {
                        return getStringArrayListLinkedHashMap(deviceResults);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<LinkedHashMap<String, ArrayList<DeviceResult>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A query or grouping error ends here without any listener call, so the caller
                    // receives neither onSuccess nor onComplete in that case.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LinkedHashMap<String, ArrayList<DeviceResult>> o) {
                        // onComplete is called right after onSuccess here because the onCompleted
                        // callback above is empty.
                        if (listener != null) {
                            listener.onSuccess(o);
                            listener.onComplete();
                        }
                    }
                });
    }

    /**
     * Same as getLocalDeviceListClassify, but also keeps only devices whose Mynickname contains
     * name, using SQL LIKE with the pattern %name%. An empty name gives %%, which matches every
     * non-null nickname. Because the helper pads empty categories, a search that matches nothing
     * still returns all ten categories, each holding one virtual placeholder.
     */
    @Override
    public void getLocalDeviceListClassifyByName(String name, final CallBackListener listener) {
        RxQuery<DeviceResult> deviceResultQuery = DaoManager.getInstance().getDaoSession().getDeviceResultDao()
                .queryBuilder()
                .where(DeviceResultDao.Properties.IsShow.eq(true),
                        DeviceResultDao.Properties.Mynickname.like("%" + name + "%"))
                .orderAsc(DeviceResultDao.Properties.Sequence).rx();

        deviceResultQuery
                .list()
                .map(new Func1<List<DeviceResult>, LinkedHashMap<String, ArrayList<DeviceResult>>>() {
                    @Override
                    public LinkedHashMap<String, ArrayList<DeviceResult>> call(List<DeviceResult> deviceResults) {
                        // Grouping runs on the io thread, inside the map step.
                        return getStringArrayListLinkedHashMap(deviceResults);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<LinkedHashMap<String, ArrayList<DeviceResult>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LinkedHashMap<String, ArrayList<DeviceResult>> o) {
                        if (listener != null) {
                            // onSuccess and onComplete are both fired from onNext, just as in the
                            // unfiltered variant.
                            listener.onSuccess(o);
                            listener.onComplete();
                        }
                    }
                });

    }

    /**
     * Works like getLocalDeviceList, with a nickname substring filter added only when nickName is
     * non-empty. TextUtils.isEmpty treats null and an empty string alike, so either one returns
     * every shown device. As with the other AsyncSession query, listener must not be null.
     */
    @Override
    public void getLocalDeviceListByNickName(String nickName, final CallBackListener listener) {
        AsyncSession asyncSession = DaoManager.getInstance().getDaoAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if (operation.isCompletedSucessfully()) {
                    listener.onSuccess(operation.getResult());
                    listener.onComplete();
                } else {
                    listener.onFail("");
                    listener.onComplete();
                }
            }
        });

        // Both branches filter on IsShow and order by Sequence; they differ only in the extra LIKE
        // %nickName% condition. This keeps the two kinds of result in the same order.
        Query<DeviceResult> deviceResultQuery = TextUtils.isEmpty(nickName) ?
                DaoManager.getInstance().getDaoSession().getDeviceResultDao()
                        .queryBuilder()
                        .where(DeviceResultDao.Properties.IsShow.eq(true))
                        .orderAsc(DeviceResultDao.Properties.Sequence).build() :
                DaoManager.getInstance().getDaoSession().getDeviceResultDao()
                        .queryBuilder()
                        .where(DeviceResultDao.Properties.IsShow.eq(true),
                                DeviceResultDao.Properties.Mynickname.like("%" + nickName + "%"))
                        .orderAsc(DeviceResultDao.Properties.Sequence).build();
        //queryList方法才是真正的异步查询
        asyncSession.queryList(deviceResultQuery);
    }

    /**
     * Fetches details for one device using the id and type read from result. On the io thread it
     * updates the local copy and starts a permission refresh, then hands the fresh device to the
     * listener on the main thread.
     */
    @Override
    public void getDevice(final DeviceResult result, final CallBackListener listener) {
        LgUtil.d("DeviceListModel 1", "getDeviceInfo():");
        NetworkRequest.getMainInstance().getDeviceInfo(UserUtil.getRCToken(), result.getDeviceid(), result.getDevicetype())
                .map(new Function<ArrayList<DeviceResult>, DeviceResult>() {
                    @Override
                    public DeviceResult apply(ArrayList<DeviceResult> deviceResults) throws Exception {
                        // Only the first element is used. An empty server list makes get(0) throw
                        // IndexOutOfBoundsException, which RxJava routes to onError. The listener
                        // then receives onError instead of onSuccess.
                        return deviceResults.get(0);
                    }
                })
                .doOnNext(new Consumer<DeviceResult>() {
                    @Override
                    public void accept(DeviceResult deviceResult) throws Exception {
                        // The local row is updated before the permission request and before
                        // onNext, and all of this runs on the io thread.
                        DeviceUtil.updateLocalDevice(deviceResult);
                    }
                })
                .doOnNext(new Consumer<DeviceResult>() {
                    @Override
                    public void accept(DeviceResult deviceResult) throws Exception {
                        // The null listener means this chain neither waits for the permission
                        // result nor reports it.
                        permissionListModel.getDevicePermissionList(deviceResult, null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeviceResult deviceResult) {
                        if (null != listener) {
                            // Delivers the device produced by the map step; the same object has
                            // already been passed to updateLocalDevice.
                            listener.onSuccess(deviceResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            String errormsg = NetWorkExceptionAPIs.getErrorMsg(e);
                            listener.onError(errormsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    /**
     * Same chain as getDevice(DeviceResult, CallBackListener), except that the id and type are
     * passed in directly instead of being read from a DeviceResult.
     */
    @Override
    public void getDevice(String deviceId, String deviceType, final CallBackListener listener) {

        LgUtil.d("DeviceListModel 2", "getDeviceInfo():");
        NetworkRequest.getMainInstance().getDeviceInfo(UserUtil.getRCToken(), deviceId, deviceType)
                .map(new Function<ArrayList<DeviceResult>, DeviceResult>() {
                    @Override
                    public DeviceResult apply(ArrayList<DeviceResult> deviceResults) throws Exception {
                        // An empty response list throws here and reaches the listener as onError,
                        // as in the other overload.
                        return deviceResults.get(0);
                    }
                })
                .doOnNext(new Consumer<DeviceResult>() {
                    @Override
                    public void accept(DeviceResult deviceResult) throws Exception {
                        // The local update and the permission refresh run in this order on the io
                        // thread, before the listener sees the device.
                        DeviceUtil.updateLocalDevice(deviceResult);
                    }
                })
                .doOnNext(new Consumer<DeviceResult>() {
                    @Override
                    public void accept(DeviceResult deviceResult) throws Exception {
                        permissionListModel.getDevicePermissionList(deviceResult, null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeviceResult deviceResult) {
                        if (null != listener) {
                            listener.onSuccess(deviceResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            String errormsg = NetWorkExceptionAPIs.getErrorMsg(e);
                            listener.onError(errormsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    /**
     * Fetches the server list, saves it and delivers it grouped by category. Unlike getDeviceList,
     * it neither sorts by sequence nor drops hidden devices. Each group therefore keeps the
     * server's order and may contain hidden devices.
     */
    @Override
    public void getDeviceListClassify(final CallBackListener listener) {
        LgUtil.d("DeviceListModel", "getDeviceListClassify");
        NetworkRequest.getMainInstance()
                .getDeviceList(UserUtil.getRCToken())
                .doOnNext(new Consumer<ArrayList<DeviceResult>>() {
                    @Override
                    public void accept(ArrayList<DeviceResult> deviceResults) throws Exception {
                        // Serializes the whole server list with Gson for this log line on every
                        // call, on the io thread.
                        Log.d("DeviceListModel", " getDeviceListClassify  results==" + new Gson().toJson(deviceResults));
                        DeviceUtil.saveDevices(deviceResults);
                    }
                })
                .map(new Function<ArrayList<DeviceResult>, LinkedHashMap<String, ArrayList<DeviceResult>>>() {
                    @Override
                    public LinkedHashMap<String, ArrayList<DeviceResult>> apply(ArrayList<DeviceResult> deviceResults) throws Exception {
                        // The category map, with its placeholders, is built on the io thread;
                        // onNext only forwards it.
                        return getStringArrayListLinkedHashMap(deviceResults);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkedHashMap<String, ArrayList<DeviceResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkedHashMap<String, ArrayList<DeviceResult>> linkedHashMap) {
                        if (null != listener) {
                            listener.onSuccess(linkedHashMap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            String message = NetWorkExceptionAPIs.getErrorMsg(e);
                            listener.onError(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    /**
     * Fetches the server list and saves all of it. It then keeps only devices for which
     * isSuperAdministrator is true and whose id is not a key of deviceIds, and delivers them
     * grouped by category with placeholders for empty categories.
     */
    @Override
    public void getOwnerDeviceListClassify(final HashMap<String, String> deviceIds, final CallBackListener listener) {
        LgUtil.d("DeviceListModel", "getOwnerDeviceListClassify");
        NetworkRequest.getMainInstance()
                .getDeviceList(UserUtil.getRCToken())
                .doOnNext(new Consumer<ArrayList<DeviceResult>>() {
                    @Override
                    public void accept(ArrayList<DeviceResult> deviceResults) throws Exception {
                        // Saving runs before the ownership filter, so devices removed below are
                        // still stored locally.
                        DeviceUtil.saveDevices(deviceResults);
                    }
                })
                .doOnNext(new Consumer<ArrayList<DeviceResult>>() {
                    @Override
                    public void accept(ArrayList<DeviceResult> deviceResults) throws Exception {
                        // Iterator.remove is used because removing through the list while
                        // iterating over it would throw ConcurrentModificationException. Example:
                        // devices A (admin), B (not admin) and C (admin), with deviceIds holding
                        // C's id, leave only A.
                        Iterator<DeviceResult> ite = deviceResults.iterator(); //循环器取出元素
                        while (ite.hasNext()) {
                            DeviceResult deviceResult = ite.next();
                            if (!deviceResult.isSuperAdministrator()) {
                                ite.remove();
                                continue;
                            }
                            // A null deviceIds excludes nothing beyond the admin filter. Only the
                            // map's keys are checked, and its values are ignored.
                            if (null == deviceIds) {
                                continue;
                            }
                            if (deviceIds.containsKey(deviceResult.getDeviceid())) {
                                ite.remove();
                            }
                        }
                    }
                })
                .map(new Function<ArrayList<DeviceResult>, LinkedHashMap<String, ArrayList<DeviceResult>>>() {
                    @Override
                    public LinkedHashMap<String, ArrayList<DeviceResult>> apply(ArrayList<DeviceResult> deviceResults) throws Exception {
                        return getStringArrayListLinkedHashMap(deviceResults);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkedHashMap<String, ArrayList<DeviceResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkedHashMap<String, ArrayList<DeviceResult>> linkedHashMap) {
                        if (null != listener) {
                            listener.onSuccess(linkedHashMap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            String message = NetWorkExceptionAPIs.getErrorMsg(e);
                            listener.onError(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    /**
     * 按设备类型分组，缺少的类型补一个虚拟设备
     */
    private LinkedHashMap<String, ArrayList<DeviceResult>> getStringArrayListLinkedHashMap(List<DeviceResult> deviceResults) {
        // Each flag records whether at least one real device landed in its category. Every flag
        // still false after the loop gets a placeholder, so the returned map always holds all ten
        // category keys.
        boolean isLock = false;
        boolean isSmoke = false;
        boolean isWater = false;
        boolean isWindow = false;
        boolean isInfrared = false;
        boolean isGate = false;
        boolean isDoorsensor = false;
        boolean isBracelet = false;
        boolean isEle = false;
        boolean isWaterMeter = false;
        // LinkedHashMap keeps insertion order, so real categories appear in the order their first
        // device occurs. Placeholder categories follow in the fixed order of the checks after the
        // loop. Example: smoke A, lock B, smoke C gives smoke [A, C] and lock [B], then
        // placeholders for electricity meter, water meter, bracelet, door sensor, gate, infrared,
        // window and water.
        LinkedHashMap<String, ArrayList<DeviceResult>> map = new LinkedHashMap<>();
        // list is only a working reference that is reassigned for each category; every category
        // gets its own ArrayList.
        ArrayList<DeviceResult> list = new ArrayList<>();
        // The suffix checks run top to bottom and the first match wins through continue. A device
        // whose type matches none of them is left out of the result.
        for (DeviceResult deviceResult : deviceResults) {
            // Any type ending in lock matches, which includes types ending in nblock.
            if (deviceResult.getDevicetype().endsWith("nblock") || deviceResult.getDevicetype().endsWith("lock")) {
                isLock = true;
                if (map.get("智能门锁") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("智能门锁", list);
                } else {
                    list = map.get("智能门锁");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("gate") || deviceResult.getDeviceid().endsWith("nbgate")) {
                isGate = true;
                if (map.get("智能门禁") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("智能门禁", list);
                } else {
                    list = map.get("智能门禁");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("smoke")) {
                isSmoke = true;
                if (map.get("智能烟感") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("智能烟感", list);
                } else {
                    list = map.get("智能烟感");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("doorsensor")) {
                isDoorsensor = true;
                if (map.get("智能门磁") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("智能门磁", list);
                } else {
                    list = map.get("智能门磁");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("electricitymeter")) {
                isEle = true;
                if (map.get("智能电表") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("智能电表", list);
                } else {
                    list = map.get("智能电表");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("watermeter")) {
                isWaterMeter = true;
                if (map.get("智能水表") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("智能水表", list);
                } else {
                    list = map.get("智能水表");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("water")) {
                isWater = true;
                if (map.get("浸水探测器") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("浸水探测器", list);
                } else {
                    list = map.get("浸水探测器");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("window")) {
                isWindow = true;
                if (map.get("门窗探测器") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("门窗探测器", list);
                } else {
                    list = map.get("门窗探测器");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("infrared")) {
                isInfrared = true;
                if (map.get("红外探测器") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("红外探测器", list);
                } else {
                    list = map.get("红外探测器");
                    list.add(deviceResult);
                }
                continue;
            } else if (deviceResult.getDevicetype().endsWith("bracelet")) {
                isBracelet = true;
                if (map.get("智能手环") == null) {
                    list = new ArrayList<>();
                    list.add(deviceResult);
                    map.put("智能手环", list);
                } else {
                    list = map.get("智能手环");
                    list.add(deviceResult);
                }
                continue;
            }
        }
        // Placeholders get a fixed device id, the category's type name from DeviceUtil.DeviceType
        // and setVirtual(true). The lock placeholder uses the category key itself as its nickname,
        // while the others take theirs from DeviceUtil.getDeviceName.
        if (!isLock) {
            DeviceResult deviceResult = new DeviceResult();
            deviceResult.setDeviceid("1");
            deviceResult.setDevicetype(DeviceUtil.DeviceType.LOCK.getName());
            deviceResult.setNickname("智能门锁");
            deviceResult.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult);
            map.put("智能门锁", list);
        }
        if (!isEle) {
            DeviceResult deviceResult = new DeviceResult();
            deviceResult.setDeviceid("9");
            deviceResult.setDevicetype(DeviceUtil.DeviceType.ELECTRICITYMETER.getName());
            deviceResult.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.ELECTRICITYMETER));
            deviceResult.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult);
            map.put("智能电表", list);
        }
        if (!isWaterMeter) {
            DeviceResult deviceResult = new DeviceResult();
            deviceResult.setDeviceid("10");
            deviceResult.setDevicetype(DeviceUtil.DeviceType.WATERMETER.getName());
            deviceResult.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.WATERMETER));
            deviceResult.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult);
            map.put("智能水表", list);
        }
        if (!isBracelet) {
            DeviceResult deviceResult = new DeviceResult();
            deviceResult.setDeviceid("8");
            deviceResult.setDevicetype(DeviceUtil.DeviceType.BRACELET.getName());
            deviceResult.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.BRACELET));
            deviceResult.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult);
            map.put("智能手环", list);
        }
        // Each remaining placeholder follows the same pattern. Its put appends a new key to the
        // map because no real device used that category.
        if (!isSmoke) {
            DeviceResult deviceResult1 = new DeviceResult();
            deviceResult1.setDeviceid("2");
            deviceResult1.setDevicetype(DeviceUtil.DeviceType.SMOKE.getName());
            deviceResult1.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.SMOKE));
            deviceResult1.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult1);
            map.put("智能烟感", list);
        }
        if (!isDoorsensor) {
            DeviceResult deviceResult2 = new DeviceResult();
            deviceResult2.setDeviceid("7");
            deviceResult2.setDevicetype(DeviceUtil.DeviceType.NBDOORSENSOR.getName());
            deviceResult2.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.NBDOORSENSOR));
            deviceResult2.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult2);
            map.put("智能门磁", list);
        }
        if (!isGate) {
            DeviceResult deviceResult2 = new DeviceResult();
            deviceResult2.setDeviceid("6");
            deviceResult2.setDevicetype(DeviceUtil.DeviceType.NBGATE.getName());
            deviceResult2.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.NBGATE));
            deviceResult2.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult2);
            map.put("智能门禁", list);
        }
        if (!isInfrared) {
            DeviceResult deviceResult3 = new DeviceResult();
            deviceResult3.setDeviceid("5");
            deviceResult3.setDevicetype(DeviceUtil.DeviceType.INFRARED.getName());
            deviceResult3.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.INFRARED));
            deviceResult3.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult3);
            map.put("红外探测器", list);
        }
        if (!isWindow) {
            DeviceResult deviceResult4 = new DeviceResult();
            deviceResult4.setDeviceid("4");
            deviceResult4.setDevicetype(DeviceUtil.DeviceType.WINDOW.getName());
            deviceResult4.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.WINDOW));
            deviceResult4.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult4);
            map.put("门窗探测器", list);
        }
        if (!isWater) {
            DeviceResult deviceResult4 = new DeviceResult();
            deviceResult4.setDeviceid("3");
            deviceResult4.setDevicetype(DeviceUtil.DeviceType.WATER.getName());
            deviceResult4.setNickname(DeviceUtil.getDeviceName(DeviceUtil.DeviceType.WATER));
            deviceResult4.setVirtual(true);
            list = new ArrayList<>();
            list.add(deviceResult4);
            map.put("浸水探测器", list);
        }
        // Serializes the full map, placeholders included, with Gson on each call.
        Log.d("DeviceListModel", "linkedHashMap" + new Gson().toJson(map));
        return map;
    }


    public boolean mark = false;

    /**
     * 唯一设备
     *
     * @return 设备bean
     */
    @Override
    public DeviceResult onlyOneDevice() {
        // Returns the stored default device if its id still matches a local row. Otherwise it
        // takes the local device with the lowest sequence, saves it as the new default and returns
        // it, or returns null when the table is empty. Both queries run synchronously on the
        // caller's thread. The fallback does not filter on IsShow, unlike the list queries.
        String defaultDeviceId = UserUtil.getDefaultDeviceId();
        DeviceResult deviceResult;
        if (!TextUtils.isEmpty(defaultDeviceId)) {
            deviceResult = DaoManager.getInstance().getDaoSession()
                    .getDeviceResultDao()
                    .queryBuilder()
                    .where(DeviceResultDao.Properties.Deviceid.eq(defaultDeviceId))
                    .unique();
            // A stored default id that matches no row falls through to the sequence-ordered
            // fallback below.
            if (deviceResult != null)
                return deviceResult;
        }
        List<DeviceResult> deviceResults = DaoManager.getInstance().getDaoSession()
                .getDeviceResultDao()
                .queryBuilder()
                .orderAsc(DeviceResultDao.Properties.Sequence).limit(1)
                .list();
        // limit(1) means the list holds zero or one row, so size 0 is the only empty case.
        if (deviceResults.size() == 0)
            return null;
        else {
            deviceResult = deviceResults.get(0);
            // Persisting the chosen device makes the next call find it through the default-id
            // lookup above.
            UserUtil.saveDefaultDeviceId(deviceResult);
            LgUtil.d("DeviceListModel", "onlyOneDevice=" + new Gson().toJson(deviceResult));
            return deviceResult;
        }

    }

    /**
     * 从本地获取设备列表
     *
     * @param deviceType
     * @param filtration 不需要的设备id
     * @return arrayList 本地设备列表
     */
    @Override
    public ArrayList<DeviceResult> getLocalDeviceFromProperty(String deviceType, String deviceModel, Set<String> filtration) {
        // A null filtration set is replaced by an empty TreeSet so that the isEmpty check below
        // cannot throw.
        if (filtration == null)
            filtration = new TreeSet<>();
        List<DeviceResult> list;
        // Branches: type, model and a non-empty filtration also exclude the listed ids. Type and
        // model without filtration match on both. If model is null, only the type is matched and
        // filtration is ignored even if it holds ids. A null type returns an empty list without
        // querying.
        if (deviceType != null && deviceModel != null && !filtration.isEmpty()) {
            list = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder()
                    .where(DeviceResultDao.Properties.Devicetype.eq(deviceType),
                            DeviceResultDao.Properties.Devicemodel.eq(deviceModel)
                            , DeviceResultDao.Properties.Deviceid.notIn(filtration)).list();
            // The cast holds only while greenDAO's list() returns an ArrayList; any other List
            // type would throw ClassCastException.
            return (ArrayList<DeviceResult>) list;
        } else if (deviceType != null && deviceModel != null) {
            list = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder()
                    .where(DeviceResultDao.Properties.Devicetype.eq(deviceType),
                            DeviceResultDao.Properties.Devicemodel.eq(deviceModel)).list();
            return (ArrayList<DeviceResult>) list;
        } else if (deviceType != null) {
            list = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder()
                    .where(DeviceResultDao.Properties.Devicetype.eq(deviceType)).list();
            return (ArrayList<DeviceResult>) list;
        } else {
            // Reached whenever deviceType is null, whatever deviceModel and filtration hold.
            return new ArrayList<>();
        }

    }
}
