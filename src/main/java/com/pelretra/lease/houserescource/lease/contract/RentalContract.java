/*
 * Groups the view callbacks and model calls for rent, deposit and lease lists and for fee payment.
 * Each view interface has one success and one failure callback, so one presenter can serve any
 * screen that implements the matching view. Model methods do not return data; they report later
 * through a CallBackListener.
 */
package com.pelretra.lease.houserescource.lease.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.result.DepositResult;
import com.pelretra.belnevia.bean.result.LeaseResult;
import com.pelretra.belnevia.bean.result.PayOrderResult;
import com.pelretra.belnevia.bean.result.RentalResult;

import java.util.ArrayList;

/**
 * 租金、押金、租约的列表 (v1/feemanager、v1/depositmanager、v1/leasemanage) 和费用支付 (v1/pay)。
 * owner 为用户类型：1 以房东身份查询，其他以租客身份查询
 */
public interface RentalContract {

    interface View extends BaseView {
        void getRentalListSuccess(ArrayList<RentalResult> results);

        void getRentalListError(String error);
    }

    interface DepositView extends BaseView {
        void getDepositListSuccess(ArrayList<DepositResult> results);

        void getDepositListError(String error);
    }

    interface LeaseView extends BaseView {
        void getLeaseListSuccess(ArrayList<LeaseResult> results);

        void getLeaseListError(String error);
    }

    interface PayView extends BaseView {
        void payOrderSuccess(PayOrderResult result);

        void payOrderFail(String fail);
    }

    interface Model {
        /**
         * leaseId and status narrow the rent list. For example, the rent tabs pass status "0" for
         * unpaid records and "1" for paid ones.
         */
        void getRentalList(int owner, String leaseId, String status, CallBackListener<ArrayList<RentalResult>> listener);

        void getDepositList(int owner, String leaseId, String status, CallBackListener<ArrayList<DepositResult>> listener);

        /**
         * propertyListingId narrows the result to one listing; the lease screen passes null.
         */
        void getLeaseList(int owner, String propertyListingId, CallBackListener<ArrayList<LeaseResult>> listener);

        void payOrder(String type, String orderId, CallBackListener<PayOrderResult> listener);
    }
}
