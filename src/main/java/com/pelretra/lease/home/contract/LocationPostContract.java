/*
 * Pairs a coordinate upload request with the two view callbacks that report its outcome: success,
 * or an error message.
 */
package com.pelretra.lease.home.contract;

/**
 * Description : 上报坐标的契约类
 */
public interface LocationPostContract {
    interface View {
        void postLocationSuccess();

        void postLocationFail(String fail);
    }

    interface Presenter {
        /**
         * @param gps     "经度,纬度"
         * @param address 定位得到的地址
         */
        void postLocation(String gps, String address);
    }
}
