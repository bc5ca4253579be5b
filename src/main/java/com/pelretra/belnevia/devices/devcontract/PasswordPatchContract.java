/*
 * Declares the contract for managing credentials on a device. The View only learns whether an
 * operation succeeded, and the Model offers just three callback-based operations. The Presenter
 * has add and delete entry points for digit codes, face, ID, NFC and fingerprint, plus direct
 * deletes, remote adds, user removal, local sync and feature upload. Every Presenter method
 * returns void, so its outcome can reach the caller only through the View callbacks.
 */
package com.pelretra.belnevia.devices.devcontract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.FeatureParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.ArrayList;

/**
 * Groups the three roles so that implementations refer to them as PasswordPatchContract.View,
 * Presenter and Model, the same layout EnclosureContract uses.
 */
public interface PasswordPatchContract {

    interface View {

        /**
         * Carries no payload; the view learns only that the operation finished without an error.
         */
        void operateResultSuccess();

        /**
         * Receives the failure as a single text string.
         */
        void operateResultFail(String erroMessage);
    }

    /**
     * Every method except postFeaturePassword takes the target DeviceResult first, while
     * postFeaturePassword names the device by devicemac. Times, types and remarks are all plain
     * strings, so no format is enforced by the signatures, and addRemoteFacePassword alone also
     * receives filepath and filemd5.
     */
    interface Presenter {

        //召唤设备端的数数据
        void syncLocalPassword(DeviceResult deviceResult, ArrayList<DevicePasswordResult> devicepass);

        //增加数字密码
        void addDigitalPassword(DeviceResult deviceResult, String userID, String paddword, String starttime, String endtime, String type, String remark);

        //增加数字密码
        void addotePassword(DeviceResult deviceResult, String userID, String paddword, String starttime, String endtime, String type, String remark);

        //删除数字密码 二维码等
        void deleteDigitalPassword(DeviceResult deviceResult, String userID, String paddwordId);

        //删除数字密码 一直直接删除
        void deleteDigitalPasswordDirect(DeviceResult deviceResult, String userID, String paddwordId);

        //添加人脸密码
        void addFacePassword(DeviceResult deviceResult, String userID, String address, String paddword, String starttime, String endtime, String type, String remark, String style, boolean isClose);

        //删除人脸
        void deleteFacePassword(DeviceResult deviceResult, String userID, String paddwordId);

        //增加ID密码
        void addIdPassword(DeviceResult deviceResult, String userID, String paddword, String starttime, String endtime, String type, String remark);

        //删除ID密码
        void deleteIdPassword(DeviceResult deviceResult, String userID, String paddwordId);

        //直接删除ID密码
        void deleteIdPasswordDirect(DeviceResult deviceResult, String userID, String paddwordId);


        //增加NFC密码
        void addNfCPassword(DeviceResult deviceResult, String userID, String paddword, String starttime, String endtime, String type, String remark);

        //删除NFC密码
        void deleteNfcPassword(DeviceResult deviceResult, String userID, String paddwordId);

        //增加指纹密码
        void addFingerprintPassword(DeviceResult deviceResult, String userID, String address, String fingerId, String starttime, String endtime, String type, String remark);

        //删除指纹密码
        void deleteFingerprintPassword(DeviceResult deviceResult, String userID, String paddwordId);

        //删除指纹密码
        void deleteFingerprinPasswordDirect(DeviceResult deviceResult, String userID, String paddwordId);

        //删除用户
        void deleteUser(DeviceResult deviceResult, String userID,String deviceip);

        //直接删除NFC密码
        void deleteNFCPasswordDirect(DeviceResult deviceResult, String userID, String paddwordId);



        //同步设备的特征值
        void postFeaturePassword(String  devicemac,String passwordtype,String  passwordid,String  featurestr);

        //远程增加NFC密码
        void addRemoteNfCPassword(DeviceResult deviceResult, String userID, String paddword, String starttime, String endtime, String type, String remark);

        //远程增加指纹密码
        void addRemoteFingerprintPassword(DeviceResult deviceResult, String userID, String address, String fingerId, String starttime, String endtime, String type);

        //远程增加ID密码
        void addRemoteIDPassword(DeviceResult deviceResult, String userID, String paddword, String starttime, String endtime, String type, String remark);

        //远程增加数字密码
        void addRemoteDigitalPassword(DeviceResult deviceResult, String userID, String paddword, String starttime, String endtime, String type, String remark, String paddwordtype);

        //远程增加人脸密码
        void addRemoteFacePassword(DeviceResult deviceResult, String userID, String address, String paddword, String starttime, String endtime, String type, String remark, String style, boolean isClose, String facetype,String filepath,String filemd5);
    }

    /**
     * Each operation reports through the given CallBackListener rather than a return value.
     */
    interface Model {
        /**
         * Takes a DeviceResult and one OperateParams object instead of the separate string fields
         * that the Presenter methods receive.
         */
        void patchPassword(DeviceResult deviceResult, OperateParams operateParams, CallBackListener callBackListener);

        /**
         * Takes a list of OperateParams, whereas the Presenter's syncLocalPassword receives
         * DevicePasswordResult items, so the item type differs between the two layers.
         */
        void syncLocalPassword(DeviceResult deviceResult, ArrayList<OperateParams> operateParams, CallBackListener callBackListener);


        /**
         * Unlike the other two Model methods, it takes no DeviceResult; a FeatureParams object
         * sits alongside the same four strings that postFeaturePassword receives on the Presenter.
         */
        void postFeature(String  devicemac,String passwordtype,String  passwordid,String  featurestr,FeatureParams featureParamss, CallBackListener callBackListener);
    }
}
