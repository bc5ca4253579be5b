/*
 * Declares the model that loads the server addresses and reports the result to a listener.
 */
package com.pelretra.belnevia.welcome.contract;

import com.pelretra.belnevia.CallBackListener;

/**
 * 获取服务器地址
 */
public interface IPsContract {

    interface Model {
        void getIps(CallBackListener<String> listener);
    }
}
