/*
 * Loads banners in one request and flattens the enabled groups into a single list on the IO
 * thread. The result, or an error message, is then handed to the attached view on the main thread.
 */
package com.pelretra.belnevia.banner.presenter;

import com.pelretra.belnevia.banner.contract.BannerContract;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.BannerListResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BannerPresenter extends BasePresenter implements BannerContract.Presenter {

    @Override
    public void getEnableBanners() {
        NetworkRequest.getExtraInstance().getBanners(IPsUtil.getIpPort())
                .map(groups -> {
                    // Only the banners of enabled groups are shown, in the server's order.
                    ArrayList<BannerListResult.BannerResult> banners = new ArrayList<>();
                    for (BannerListResult group : groups) {
                        // Disabled groups and groups with no banner list are skipped, so the
                        // result can be empty and is still reported as success.
                        if (group.isEnable() && group.getBanners() != null) {
                            banners.addAll(group.getBanners());
                        }
                    }
                    return banners;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banners -> {
                    // BasePresenter is used raw here, so the view is checked for the contract
                    // type. If the view has been detached or is of another type, the result is
                    // dropped.
                    if (isAttachView() && getView() instanceof BannerContract.View) {
                        ((BannerContract.View) getView()).getBannerListSuccess(banners);
                    }
                }, e -> {
                    if (isAttachView() && getView() instanceof BannerContract.View) {
                        ((BannerContract.View) getView()).getBannerListFail(NetWorkExceptionAPIs.getErrorMsg(e));
                    }
                });
    }
}
