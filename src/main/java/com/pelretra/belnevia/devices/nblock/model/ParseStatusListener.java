/*
 * Callbacks through which an enrolment flow reports Bluetooth state, a parsed ID card result or
 * failure text, the outcome of adding a password, and its start, resume, timeout and destroy.
 */
package com.pelretra.belnevia.devices.nblock.model;

import com.pelretra.belnevia.bean.result.ParsedIDCardResult;

/**
 * Steps of an enrolment on the lock (card, ID card, fingerprint, face) as the Parse*Manager
 * classes report them to their screen.
 */
public interface ParseStatusListener {

    void bluetoothNotOpen();

    void bluetoothDisconnect();

    void bluetoothConnect();

    void onParseFail(String fail);

    void onParseSuccess(ParsedIDCardResult result);

    void addPasswordSuccess();

    void addPasswordFail(String str);

    void onParseDestroy();

    void onParseStart();

    void onParseTimeOut();

    void onParseResume();
}
