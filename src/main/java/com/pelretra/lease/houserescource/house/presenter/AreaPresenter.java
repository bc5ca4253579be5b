/*
 * Answers province, city and district queries from the local city database through greenDAO. Each
 * query runs synchronously on the calling thread. The three list methods and getAreaByCode deliver
 * results to a view only if it is attached and is a GetAreaListView; otherwise they return without
 * calling back. getHousingResourceListAreaName fills in area names on listings in place, then
 * tells an AreaNameView which position changed.
 */
package com.pelretra.lease.houserescource.house.presenter;

import android.text.TextUtils;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.database.AreaResultDao;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地城市库中的省、市、区县：level 1 为省，2 为市，3 为区县，下一级的 parentId 为上一级的 id
 */
public class AreaPresenter extends BasePresenter<BaseView> {

    /**
     * The DAO is fetched from DaoManager's city session on every call rather than stored.
     */
    private AreaResultDao dao() {
        return DaoManager.getInstance().getCityDaoSession().getAreaResultDao();
    }

    private AreaResult findByCode(String code) {
        // An empty or null code returns null without touching the database, so callers treat it
        // like an unknown code.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // limit(1) means that if several rows share a code, only the first one the query returns
        // is used.
        List<AreaResult> list = dao().queryBuilder().where(AreaResultDao.Properties.Code.eq(code)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<AreaResult> children(AreaResult parent) {
        // Children are sorted by code, so the lists the view gets are in code order, not in
        // insertion order.
        return new ArrayList<>(dao().queryBuilder().where(AreaResultDao.Properties.ParentId.eq(parent.getId()))
                .orderAsc(AreaResultDao.Properties.Code).list());
    }

    private HousingResourceContract.GetAreaListView areaView() {
        // Returns null when the view is detached or of another type, and every caller then does
        // nothing, not even a fail callback.
        return isAttachView() && getView() instanceof HousingResourceContract.GetAreaListView
                ? (HousingResourceContract.GetAreaListView) getView() : null;
    }

    public void getAreaByCode(String code) {
        HousingResourceContract.GetAreaListView view = areaView();
        if (view == null) {
            return;
        }
        AreaResult area = findByCode(code);
        if (area != null) {
            // The requested code is passed back with the result, so the view can tell which
            // request this answer belongs to.
            view.getAreaByCodeSuccess(code, area);
        } else {
            view.getAreaByCodeFail("未找到地区：" + code);
        }
    }

    public void getAllProvinces() {
        HousingResourceContract.GetAreaListView view = areaView();
        if (view == null) {
            return;
        }
        ArrayList<AreaResult> provinces = new ArrayList<>(dao().queryBuilder().where(AreaResultDao.Properties.Level.eq(1))
                .orderAsc(AreaResultDao.Properties.Code).list());
        if (provinces.size() > 0) {
            // A null first argument is passed because provinces have no parent code.
            view.getAllProvincesSuccess(null, provinces);
        } else {
            view.getAllProvincesFail("没有省份数据");
        }
    }

    public void getAllCityByProvince(String provinceCode) {
        HousingResourceContract.GetAreaListView view = areaView();
        if (view == null) {
            return;
        }
        AreaResult province = findByCode(provinceCode);
        // An unknown province code gives an empty list, so it ends in the same getCityFail message
        // as a province with no cities.
        ArrayList<AreaResult> cities = province == null ? new ArrayList<>() : children(province);
        if (cities.size() > 0) {
            view.getCitySuccess(provinceCode, cities);
        } else {
            view.getCityFail("没有城市数据");
        }
    }

    public void getAllDistrictByCity(String cityCode) {
        HousingResourceContract.GetAreaListView view = areaView();
        if (view == null) {
            return;
        }
        AreaResult city = findByCode(cityCode);
        // An unknown city code, like a city with no children, ends in getDistrictFail.
        ArrayList<AreaResult> districts = city == null ? new ArrayList<>() : children(city);
        if (districts.size() > 0) {
            view.getDistrictSuccess(cityCode, districts);
        } else {
            view.getDistrictFail("没有区县数据");
        }
    }

    /**
     * 按区县代码（没有时按市、省）填出每个房源的 "省市区" 名称，每填好一个回调它的位置
     */
    public void getHousingResourceListAreaName(ArrayList<PropertyListing> list) {
        // Listings that already have an area name are skipped, so calling this again only fills in
        // the ones still missing.
        for (int i = 0; i < list.size(); i++) {
            PropertyListing listing = list.get(i);
            if (!TextUtils.isEmpty(listing.getAllAreaName())) {
                continue;
            }
            // Lookups go from the most specific code to the least: district (C), then city (B),
            // then province (A). A listing with none of them found is left unnamed.
            AreaResult area = findByCode(listing.getLocationlevelC());
            if (area == null) {
                area = findByCode(listing.getLocationlevelB());
            }
            if (area == null) {
                area = findByCode(listing.getLocationlevelA());
            }
            if (area == null) {
                continue;
            }
            String name = "";
            // Walks up getParent() to the top, putting each name in front. Example: district 朝阳区,
            // city 北京市, province 北京市 gives "北京市朝阳区", because the province's name is already a
            // prefix of the string.
            for (AreaResult a = area; a != null; a = a.getParent()) {
                // 直辖市的省和市同名，只写一次
                if (!name.startsWith(a.getName())) {
                    name = a.getName() + name;
                }
            }
            // The listing is changed in place. The index i is then sent to an attached
            // AreaNameView so it can refresh just that row.
            listing.setAllAreaName(name);
            if (isAttachView() && getView() instanceof HousingResourceContract.AreaNameView) {
                ((HousingResourceContract.AreaNameView) getView()).getHousingResourceListAreaName(i);
            }
        }
    }
}
