/*
 * Pairs the view callbacks for a banner load, which receive a flat banner list on success or an
 * error message on failure, with the presenter call that starts the load.
 */
package com.pelretra.belnevia.banner.contract;

import com.pelretra.belnevia.bean.result.BannerListResult;

import java.util.ArrayList;

/**
 * Description : 首页 banner 的契约类
 */
public interface BannerContract {
    interface View {
        void getBannerListSuccess(ArrayList<BannerListResult.BannerResult> data);

        void getBannerListFail(String fail);
    }

    interface Presenter {
        //获取启用的 banner
        void getEnableBanners();
    }
}
