/*
 * Groups the interfaces the house-listing screens use in model-view-presenter form. View and its
 * narrower variants declare the callbacks screens implement to receive results. Presenter declares
 * the requests screens make. Model declares the data calls that return results through
 * CallBackListener. AreaNameView, GetAreaListView and SearchView let a screen take only the
 * callbacks it needs.
 */
package com.pelretra.lease.houserescource.house.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;

import java.util.ArrayList;
import java.util.Map;

/**
 * 房源：列表、增删、复制、房源的权限组；地区名称与城市库中的地区
 */
public interface HousingResourceContract {

    /**
     * Callbacks that take a boolean state report whether the request succeeded; a listing argument
     * may be null when it failed.
     */
    interface View extends BaseView {
        void getHousingResourceListSuccess(ArrayList list);

        void getHousingResourceListFail(String fail);

        void getHousingResourceState(boolean state, PropertyListing propertyListing);

        void deleteHousingResourceState(boolean state);

        void addHousingResourceState(boolean state, PropertyListing propertyListing);

        void updateHousingResourceState(boolean state);

        void getHousePermissionGroupState(PermissionGroupResult permissionGroupResult);

        void copyHousingResourceState(boolean state);
    }

    /**
     * 列表中某一行的地区名称已填好
     */
    interface AreaNameView extends BaseView {
        /**
         * position is the index of the row in the list being shown.
         */
        void getHousingResourceListAreaName(int position);
    }

    /**
     * Each success callback passes back the code it was asked for, so a caller with several
     * requests in flight can tell them apart.
     */
    interface GetAreaListView extends BaseView {
        void getAllProvincesSuccess(String code, ArrayList<AreaResult> results);

        void getAllProvincesFail(String fail);

        void getCitySuccess(String code, ArrayList<AreaResult> results);

        void getCityFail(String fail);

        void getDistrictSuccess(String code, ArrayList<AreaResult> results);

        void getDistrictFail(String fail);

        void getAreaByCodeSuccess(String code, AreaResult area);

        void getAreaByCodeFail(String fail);
    }

    /**
     * 按城市和名称搜索的房源 (GET propertysearch)
     */
    interface SearchView extends BaseView {
        void searchHousingResourceSuccess(ArrayList<PropertyListing> list);

        void searchHousingResourceFail(String fail);
    }

    /**
     * Requests take ids or whole listings. Results come back through the View callbacks, not
     * return values.
     */
    interface Presenter {
        void getHousingResourceList();

        void getHousingResource(String id);

        void addHousingResource(PropertyListing propertyListing);

        void deleteHousingResource(String id);

        void copyHousingResource(String name, PropertyListing propertyListing);

        void getHousingResourcePermissionGroup(String houseId, String houseName);
    }

    /**
     * Each call is asynchronous and reports its result, typed as shown, through the given
     * listener.
     */
    interface Model {
        void getHousingResourceList(CallBackListener<ArrayList<PropertyListing>> listener);

        void getHousingResource(String id, CallBackListener<PropertyListing> listener);

        void addHousingResource(PropertyListing propertyListing, CallBackListener<PropertyListing> listener);

        void deleteHousingResource(String id, CallBackListener<String> listener);

        void getHousePermissionGroup(String houseId, String houseName, CallBackListener<PermissionGroupResult> listener);

        /**
         * queries holds the request's query parameters as name–value pairs.
         */
        void searchHousingResource(Map<String, Object> queries, CallBackListener<ArrayList<PropertyListing>> listener);
    }
}
