/*
 * Forwards the four rental calls to RentalModel and routes each result to the attached view. Every
 * call builds a Listener whose success and failure branches check that getView() implements the
 * matching contract view. A screen that implements only LeaseView therefore ignores rent or
 * payment replies, and a reply arriving while getView() returns null is dropped. Listener folds
 * onFail and onError into one fail method and ignores onComplete.
 */
package com.pelretra.lease.houserescource.lease.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.result.DepositResult;
import com.pelretra.belnevia.bean.result.LeaseResult;
import com.pelretra.belnevia.bean.result.PayOrderResult;
import com.pelretra.belnevia.bean.result.RentalResult;
import com.pelretra.lease.houserescource.lease.contract.RentalContract;
import com.pelretra.lease.houserescource.lease.model.RentalModel;

import java.util.ArrayList;

/**
 * 租金、押金、租约的列表和费用支付；结果交给视图实现的对应接口
 */
public class RentalPresenter extends BasePresenter<BaseView> {
    /**
     * RentalModel holds no fields, so one instance serves every call, and calls may overlap.
     */
    private RentalContract.Model model = new RentalModel();

    public void getRentalList(int userType, String leaseId, String status) {
        model.getRentalList(userType, leaseId, status, new Listener<ArrayList<RentalResult>>() {
            @Override
            public void onSuccess(ArrayList<RentalResult> data) {
                // The view is checked when the reply arrives, not when the call is made, so
                // whichever view is attached at that moment decides.
                if (getView() instanceof RentalContract.View) {
                    ((RentalContract.View) getView()).getRentalListSuccess(data);
                }
            }

            @Override
            void fail(String fail) {
                if (getView() instanceof RentalContract.View) {
                    ((RentalContract.View) getView()).getRentalListError(fail);
                }
            }
        });
    }

    public void getDepositList(int userType, String leaseId, String status) {
        model.getDepositList(userType, leaseId, status, new Listener<ArrayList<DepositResult>>() {
            @Override
            public void onSuccess(ArrayList<DepositResult> data) {
                if (getView() instanceof RentalContract.DepositView) {
                    ((RentalContract.DepositView) getView()).getDepositListSuccess(data);
                }
            }

            @Override
            void fail(String fail) {
                if (getView() instanceof RentalContract.DepositView) {
                    ((RentalContract.DepositView) getView()).getDepositListError(fail);
                }
            }
        });
    }

    public void getLeaseList(int userType, String propertyListingId) {
        model.getLeaseList(userType, propertyListingId, new Listener<ArrayList<LeaseResult>>() {
            @Override
            public void onSuccess(ArrayList<LeaseResult> data) {
                if (getView() instanceof RentalContract.LeaseView) {
                    ((RentalContract.LeaseView) getView()).getLeaseListSuccess(data);
                }
            }

            @Override
            void fail(String fail) {
                if (getView() instanceof RentalContract.LeaseView) {
                    ((RentalContract.LeaseView) getView()).getLeaseListError(fail);
                }
            }
        });
    }

    /**
     * type 为费用种类：rent 租金，deposit 押金
     */
    public void payOrder(String type, String orderId) {
        model.payOrder(type, orderId, new Listener<PayOrderResult>() {
            @Override
            public void onSuccess(PayOrderResult data) {
                if (getView() instanceof RentalContract.PayView) {
                    ((RentalContract.PayView) getView()).payOrderSuccess(data);
                }
            }

            @Override
            void fail(String fail) {
                if (getView() instanceof RentalContract.PayView) {
                    ((RentalContract.PayView) getView()).payOrderFail(fail);
                }
            }
        });
    }

    /**
     * Adapts CallBackListener for the presenter. Both onFail and onError reach fail, giving each
     * view a single error path. onComplete does nothing because none of the views has a completion
     * callback.
     */
    abstract static class Listener<T> implements CallBackListener<T> {
        abstract void fail(String fail);

        @Override
        public void onFail(String fail) {
            fail(fail);
        }

        @Override
        public void onError(String error) {
            fail(error);
        }

        @Override
        public void onComplete() {
        }
    }
}
