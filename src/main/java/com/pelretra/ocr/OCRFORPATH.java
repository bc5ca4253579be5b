/*
 * Runs one blocking recognition of a card image file. It starts the engine with the time key, sets
 * the per-call account and password, and recognises the file. It then copies the fields into an
 * IDCardBean and tells the listener whether it saw the front or the back. Every outcome goes only
 * to the listener set beforehand; with none set, results and errors are dropped silently.
 */
package com.pelretra.ocr;

import android.app.Activity;
import android.text.TextUtils;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;

/**
 * 识别相册中的身份证照片：引擎须在其时间密钥下启动，过期或启动失败时不识别，回调 onError
 */
public class OCRFORPATH {

    private CallBackListener callBackListener;

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * 有姓名或号码的是人像面，否则按国徽面（签发机关、有效期限）处理
     */
    public void OCRFORPATH(Activity activity, TRECAPIImpl engine, String path, String timeKey, String account, String password) {
        // Only the two failure statuses stop here; any other status goes on to recognition. The
        // engine is started again on every call.
        TStatus status = engine.TR_StartUP(activity, timeKey);
        if (status == TStatus.TR_TIME_OUT) {
            error("引擎过期");
            return;
        } else if (status == TStatus.TR_FAIL) {
            error("引擎初始化失败");
            return;
        }
        engine.TR_SetParamString(TParam.T_SET_PER_CALL_ACCOUNT, account);
        engine.TR_SetParamString(TParam.T_SET_PER_CALL_PASSWORD, password);
        CardInfo cardInfo = engine.TR_RecognizeImage(path);
        // A null result reports "识别失败"; otherwise the engine's own error text is passed on.
        if (cardInfo == null || cardInfo.GetError() != null) {
            error(cardInfo == null ? "识别失败" : cardInfo.GetError());
            return;
        }
        IDCardBean bean = new IDCardBean();
        bean.setName(cardInfo.getFieldString(TFieldID.NAME));
        bean.setSex(cardInfo.getFieldString(TFieldID.SEX));
        bean.setFolk(cardInfo.getFieldString(TFieldID.FOLK));
        bean.setAddress(cardInfo.getFieldString(TFieldID.ADDRESS));
        bean.setNum(cardInfo.getFieldString(TFieldID.NUM));
        bean.setBirthday(cardInfo.getFieldString(TFieldID.BIRTHDAY));
        bean.setIssue(cardInfo.getFieldString(TFieldID.ISSUE));
        bean.setPeriod(cardInfo.getFieldString(TFieldID.PERIOD));
        // The front wins when fields from both sides appear. For example, an empty name and number
        // with issue set is treated as the back, while all four empty is an error.
        if (!TextUtils.isEmpty(bean.getName()) || !TextUtils.isEmpty(bean.getNum())) {
            bean.setFront_imgPath(path);
            if (callBackListener != null) callBackListener.onFrontSuccess(bean);
        } else if (!TextUtils.isEmpty(bean.getIssue()) || !TextUtils.isEmpty(bean.getPeriod())) {
            bean.setBack_imgPath(path);
            if (callBackListener != null) callBackListener.onBackSuccess(bean);
        } else {
            error("识别失败");
        }
    }

    private void error(String message) {
        if (callBackListener != null) {
            callBackListener.onError(message);
        }
    }

    public interface CallBackListener {
        void onFrontSuccess(IDCardBean bean);

        void onBackSuccess(IDCardBean bean);

        void onError(String message);
    }
}
