/*
 * Declares the view callback and the presenter call for checking a read ID number and card id with
 * the server; no model role is declared here.
 */
package com.pelretra.belnevia.devices.nblock.contract;

/**
 * 身份证匹配：读到的身份证号与卡片识别码交给服务器核对 (GET v1/idinfos)
 */
public interface IDMatchContract {

    interface View {
        /**
         * @param isMaybe true when the server knows the number with this card
         */
        void matchID(boolean isMaybe);
    }

    interface Presenter {
        void matchID(String idNum, String cardIdHex);
    }
}
