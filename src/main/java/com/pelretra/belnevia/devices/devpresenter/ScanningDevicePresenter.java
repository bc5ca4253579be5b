/*
 * Chooses a scan model for the device type in the parameters and runs a scan that reports
 * progress, success and failure to the attached view. For the NBLOCK type, the choice also depends
 * on substrings of the device model string. The chosen model is kept in one field. That field
 * links scanDevice, which fills it, to the private start method that drives it and to detachView
 * and onStop, which stop it. Each scanDevice call replaces the field with a new model.
 */
package com.pelretra.belnevia.devices.devpresenter;

import android.content.Context;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;
import com.pelretra.belnevia.devices.lock.model.ScanLockModel;
import com.pelretra.belnevia.devices.nbdoorsensor.model.ScanNbDoorSensorModel;
import com.pelretra.belnevia.devices.nblock.model.ScanBraceletModel;
import com.pelretra.belnevia.devices.nblock.model.ScanElectricitymeterModel;
import com.pelretra.belnevia.devices.nblock.model.ScanNBGateModel;
import com.pelretra.belnevia.devices.nblock.model.ScanNBLockModel;
import com.pelretra.belnevia.devices.nblock.model.ScanWFLockModel;
import com.pelretra.belnevia.devices.nbsmoke.model.ScanNBSmokeModel;
import com.pelretra.belnevia.devices.offlinelock.model.ScanOfflineLockModel;
import com.pelretra.belnevia.devices.sensor.model.ScanSensorModel;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.log.LgUtil;

public class ScanningDevicePresenter extends BasePresenter implements ScanDeviceContract.Presenter{
    private static final String TAG = "ScanningDevicePresenter";
    /**
     * Holds the model from the latest scanDevice call; it is null until then, which is why
     * detachView and onStop check it before calling stopScan.
     */
    private ScanDeviceContract.Model bindDeviceModel;

    @Override
    public void scanDevice(ScanDeviceParams params, Context context) {
        String type = params.getDeviceType();
        LgUtil.d(TAG, "scanDevice == " + type);
        LgUtil.d(TAG, "device model == " + params.getDevicemodel());
        LgUtil.d(TAG, "type == " + DeviceUtil.getDeviceEnum(type));
        // Types not listed below reach the default branch and fall back to ScanLockModel, the same
        // model as LOCK.
        switch (DeviceUtil.getDeviceEnum(type)){
            case LOCK:
                bindDeviceModel = new ScanLockModel();
                break;
            case NBLOCK:
                // The model string is tested against substrings in order, and the first match ends
                // the case. Every match picks ScanWFLockModel; a null model fails every test and
                // ends in ScanNBLockModel.
                String model = params.getDevicemodel();
                if (model!=null&&model.contains("RCWFG")){
                    LgUtil.d(TAG, "===============1==================");
                    bindDeviceModel = new ScanWFLockModel();
                    break;
                }
                if (model!=null&&model.contains("RCLRG")){
                    LgUtil.d(TAG, "===============2==================");
                    bindDeviceModel = new ScanWFLockModel();
                    break;
                }
                // RLB models take the WF path except the RLB8- family: "RC-RLB5" matches here,
                // while "RC-RLB8-A" is excluded and, unless a later substring matches, gets
                // ScanNBLockModel.
                if (model!=null&&model.contains("RC-RLB") && !model.contains("RC-RLB8-")){
                    LgUtil.d(TAG, "===============3==================");
                    bindDeviceModel = new ScanWFLockModel();
                    break;
                }
                if (model!=null&&model.contains("RC-NBG74")){
                    bindDeviceModel = new ScanWFLockModel();
                    break;
                }
                if (model!=null&&model.contains("RCNBG70")){
                    bindDeviceModel = new ScanWFLockModel();
                    break;
                }
                // Reached only when the model is null or contains none of the five substrings
                // above.
                LgUtil.d(TAG, "===============4==================");
                bindDeviceModel = new ScanNBLockModel();
                break;
            case BRACELET:
                bindDeviceModel = new ScanBraceletModel();
                break;
            // Electricity and water meters share one scan model.
            case ELECTRICITYMETER:
            case WATERMETER:
                bindDeviceModel = new ScanElectricitymeterModel();
                break;
            case NBGATE:
                bindDeviceModel = new ScanNBGateModel();
                break;
            case NBSMOKE:
                bindDeviceModel = new ScanNBSmokeModel();
                break;
            case OFFLINELOCK:
                bindDeviceModel = new ScanOfflineLockModel();
                break;
            case NBDOORSENSOR:
                bindDeviceModel = new ScanNbDoorSensorModel();
                break;
            // Four sensor types share ScanSensorModel.
            case SMOKE:
            case WATER:
            case WINDOW:
            case INFRARED:
                bindDeviceModel = new ScanSensorModel();
                break;
            default:
                bindDeviceModel = new ScanLockModel();
                break;
        }
        // start uses the field assigned just above, so it must run after the switch.
        start(params, context);
    }

    /**
     * Registers the progress listener before the scan call, so the model already has a listener
     * when scanning begins.
     */
    private void start(ScanDeviceParams params, Context context){
        bindDeviceModel.setOnProgressListener(new ScanDeviceContract.OnProgressListener() {
            @Override
            public void onProgress(String progress) {
                // Each callback checks that a view is attached and implements
                // ScanDeviceContract.View; otherwise the update is dropped instead of reaching a
                // detached screen.
                if (isAttachView()){
                    if (getView() instanceof ScanDeviceContract.View){
                        ((ScanDeviceContract.View) getView()).showProgress(progress);
                    }
                }
            }
        });
        bindDeviceModel.scanDevice(params, context, new CallBackListener() {
            @Override
            public void onSuccess(Object object) {
                // The success payload is cast to String, so a model that reports any other object
                // would throw ClassCastException here.
                if (isAttachView()){
                    if (getView() instanceof ScanDeviceContract.View){
                        ((ScanDeviceContract.View) getView()).showScanSuccess((String) object);
                    }
                }
            }

            @Override
            public void onFail(String ms) {
                if (isAttachView()){
                    if (getView() instanceof ScanDeviceContract.View){
                        ((ScanDeviceContract.View) getView()).showScanFail(ms);
                    }
                }
            }

            // Errors and failures both go to showScanFail, so the view cannot tell them apart.
            @Override
            public void onError(String error) {
                if (isAttachView()){
                    if (getView() instanceof ScanDeviceContract.View){
                        ((ScanDeviceContract.View) getView()).showScanFail(error);
                    }
                }
            }

            // Completion needs no view update.
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void detachView() {
        // The scan is stopped after the view detaches and again in onStop, so leaving the screen
        // halts scanning either way.
        super.detachView();
        if (bindDeviceModel!=null){
            bindDeviceModel.stopScan();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (bindDeviceModel!=null){
            bindDeviceModel.stopScan();
        }
    }
}
