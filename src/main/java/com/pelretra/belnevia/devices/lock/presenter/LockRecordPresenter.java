/*
 * Connects the lock record view to LockRecordModel. It forwards a fetch request, then hands the
 * two result lists to the view when a compatible view is still attached. After a successful fetch
 * it checks a locally stored per-device timestamp to decide whether the newest warning is new
 * since the last check. It reports that decision to the view through isAlert. Every view call
 * re-checks attachment, because results arrive asynchronously.
 */
package com.pelretra.belnevia.devices.lock.presenter;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.WarningLockResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.WarningLockResultDao;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.model.LockRecordModel;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import org.greenrobot.greendao.rx.RxQuery;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LockRecordPresenter extends BasePresenter implements LockRecordContract.Presenter {
    private LockRecordContract.Model lockRecordModel;

    public LockRecordPresenter() {
        this.lockRecordModel = new LockRecordModel();
    }

    @Override
    public void getRecords(DeviceResult deviceResult, String limit, String offset) {
        lockRecordModel.getRecords(deviceResult, limit, offset, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // Relies on the model's fixed shape: index 0 holds open-door records and index 1
                // holds all other records, each already sorted newest first.
                ArrayList<ArrayList<LockRecordResult>> oData = (ArrayList<ArrayList<LockRecordResult>>) data;
                ArrayList<LockRecordResult> open = oData.get(0);
                for (int i = 0; i <open.size() ; i++) {
                    LgUtil.d("LockRecordPresenter","--JSON="+new Gson().toJson(open.get(i)));
                }

                ArrayList<LockRecordResult> warn = oData.get(1);
                // The alert check runs only when a view is attached, so the stored timestamp is
                // not updated for results that arrive after the view has gone.
                if (isAttachView() && getView() instanceof LockRecordContract.View) {
                    ((LockRecordContract.View) getView()).getOpenDoorRecords(open);
                    ((LockRecordContract.View) getView()).getWarningRecords(warn);
                    isAlert(warn, deviceResult.getDeviceid());
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof LockRecordContract.View) {
                    ((LockRecordContract.View) getView()).getRecordsFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                // The error text from the listener is replaced with a fixed message, whereas
                // onFail passes the model's message through unchanged.
                if (isAttachView() && getView() instanceof LockRecordContract.View) {
                    ((LockRecordContract.View) getView()).getRecordsFail("请求失败");
                }
            }
        });
    }

    /**
     * Reads and updates the stored check time (seconds) for this device, then emits true only when
     * the newest warning is later than the previous check.
     */
    private void isAlert(final ArrayList<LockRecordResult> recordResults, final String deviceId) {
        RxQuery<WarningLockResult> rx = DaoManager.getInstance().getDaoSession().getWarningLockResultDao().queryBuilder()
                .where(WarningLockResultDao.Properties.DeviceId.eq(deviceId)).rx();
        rx.unique()
                .map(new Func1<WarningLockResult, Boolean>() {
                    @Override
                    public Boolean call(WarningLockResult warningLockResult) {
                        // No stored row means the first check for this device: it saves the
                        // current time as the baseline and reports no alert, so existing warnings
                        // never trigger one.
                        if (warningLockResult == null) {
                            WarningLockResult result = new WarningLockResult();
                            result.setTime(System.currentTimeMillis() / 1000);
                            result.setDeviceId(deviceId);
                            DaoManager.getInstance().getDaoSession().getWarningLockResultDao().insertOrReplaceInTx(result);
                            return false;
                        }
                        // An empty warning list reports no alert and leaves the stored time
                        // untouched.
                        if (recordResults.size() == 0)
                            return false;
                        // Index 0 is the newest warning because the model sorted the list
                        // descending.
                        LockRecordResult recordResult = recordResults.get(0);
                        String warningtype = recordResult.getWarningtype();
                        // A newest warning of type "07" reports no alert and does not advance the
                        // stored time.
                        if ("07".equals(warningtype)) {
                            return false;
                        }
                        Long time = warningLockResult.getTime();
                        // The stored time moves to now before the comparison, so the same warning
                        // alerts at most once; the next check compares against this new baseline.
                        warningLockResult.setTime(System.currentTimeMillis() / 1000);
                        DaoManager.getInstance().getDaoSession().getWarningLockResultDao().insertOrReplaceInTx(warningLockResult);
                        // Record time is in milliseconds and is divided to seconds: with a stored
                        // time of 1000, a record time of 1005000 gives 1005, which is greater, so
                        // the result is true.
                        if (recordResult.getLongTime() / 1000 <= time) {
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Errors from the query or map end in the empty onError above, so the view
                        // then gets no isAlert call at all.
                        if (isAttachView() && getView() instanceof LockRecordContract.View) {
                            ((LockRecordContract.View) getView()).isAlert(aBoolean);
                        }
                    }
                });
    }
}
