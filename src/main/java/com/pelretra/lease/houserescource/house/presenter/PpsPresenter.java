/*
 * Asks PpsModel for a city's grid list and passes the list or the failure text to the attached
 * PpsContract.View. HousingResourcePresenter.Listener joins server failures and request errors
 * into one path.
 */
package com.pelretra.lease.houserescource.house.presenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.CityGridListResult;
import com.pelretra.lease.houserescource.house.contract.PpsContract;
import com.pelretra.lease.houserescource.house.model.PpsModel;

import java.util.ArrayList;

/**
 * 按城市代码取网格列表
 */
public class PpsPresenter extends BasePresenter<PpsContract.View> implements PpsContract.Presenter {
    private PpsContract.Model model = new PpsModel();

    @Override
    public void getGriddingList(String cityCode) {
        model.getGriddingList(cityCode, new HousingResourcePresenter.Listener<ArrayList<CityGridListResult.CityGridResult>>() {
            @Override
            public void onSuccess(ArrayList<CityGridListResult.CityGridResult> data) {
                // The model answers later on the main thread, so the view may have been detached
                // by then; without a view the result is dropped.
                if (isAttachView()) {
                    getView().getGriddingListSuccess(data);
                }
            }

            @Override
            void fail(String fail) {
                if (isAttachView()) {
                    getView().getGriddingListFail(fail);
                }
            }
        });
    }
}
