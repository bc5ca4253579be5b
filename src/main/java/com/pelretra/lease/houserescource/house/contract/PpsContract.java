/*
 * Declares the MVP contract for loading a city's grids. The Presenter takes a city code and the
 * Model fetches the grids through a CallBackListener. The View gets either the grid list or a
 * failure message, and it also declares grid-member callbacks.
 */
package com.pelretra.lease.houserescource.house.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.result.CityGridListResult;

import java.util.ArrayList;

/**
 * 城市的网格 (GET pps)
 */
public interface PpsContract {

    interface View extends BaseView {
        void getGriddingListSuccess(ArrayList<CityGridListResult.CityGridResult> list);

        void getGriddingListFail(String fail);

        void getGridMemberListSuccess(ArrayList<CityGridListResult.CityGridResult> list);

        void getGridMemberListFail(String fail);
    }

    interface Presenter {
        void getGriddingList(String cityCode);
    }

    interface Model {
        /**
         * The listener gets one list that joins the grids of every result the server returns for
         * the city; PpsModel builds that list, and a null grids field counts as none.
         */
        void getGriddingList(String cityCode, CallBackListener<ArrayList<CityGridListResult.CityGridResult>> listener);
    }
}
