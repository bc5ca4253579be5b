/*
 * Connects the house-listing screens to HousingResourceModel. Each method starts one model request
 * with a Listener, and the Listener turns onFail and onError into a single fail call. Results
 * reach HousingResourceContract.View only if the attached view is of that type. Searches go to
 * SearchView instead. Copying builds a new listing and sends it through the same add request.
 */
package com.pelretra.lease.houserescource.house.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.model.HousingResourceModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 房源的列表、查询、添加、删除、复制和权限组，结果交给 HousingResourceContract.View
 */
public class HousingResourcePresenter extends BasePresenter<BaseView> implements HousingResourceContract.Presenter {
    /**
     * One model per presenter; it holds no state between requests.
     */
    private HousingResourceContract.Model model = new HousingResourceModel();

    @Override
    public void getHousingResourceList() {
        model.getHousingResourceList(new Listener<ArrayList<PropertyListing>>() {
            @Override
            public void onSuccess(ArrayList<PropertyListing> data) {
                // The check is needed because the model's callbacks can arrive after the view is
                // detached or replaced.
                if (view() != null) {
                    view().getHousingResourceListSuccess(data);
                }
            }

            @Override
            void fail(String fail) {
                if (view() != null) {
                    view().getHousingResourceListFail(fail);
                }
            }
        });
    }

    @Override
    public void getHousingResource(String id) {
        model.getHousingResource(id, new Listener<PropertyListing>() {
            @Override
            public void onSuccess(PropertyListing data) {
                if (view() != null) {
                    view().getHousingResourceState(true, data);
                }
            }

            @Override
            void fail(String fail) {
                // On failure the view gets false and null; the error text is dropped.
                if (view() != null) {
                    view().getHousingResourceState(false, null);
                }
            }
        });
    }

    @Override
    public void addHousingResource(PropertyListing propertyListing) {
        model.addHousingResource(propertyListing, new Listener<PropertyListing>() {
            @Override
            public void onSuccess(PropertyListing data) {
                if (view() != null) {
                    view().addHousingResourceState(true, data);
                }
            }

            @Override
            void fail(String fail) {
                if (view() != null) {
                    view().addHousingResourceState(false, null);
                }
            }
        });
    }

    @Override
    public void deleteHousingResource(String id) {
        model.deleteHousingResource(id, new Listener<String>() {
            @Override
            public void onSuccess(String data) {
                if (view() != null) {
                    // The id echoed by the model isn't used; the view only learns whether the
                    // delete worked.
                    view().deleteHousingResourceState(true);
                }
            }

            @Override
            void fail(String fail) {
                if (view() != null) {
                    view().deleteHousingResourceState(false);
                }
            }
        });
    }

    /**
     * 复制：以新名称添加一个同样的房源，不带 id 和租客
     */
    @Override
    public void copyHousingResource(String name, PropertyListing propertyListing) {
        // Only the fields set below carry over; everything else on the copy, including any id,
        // keeps PropertyListing's defaults, so the server creates a new listing.
        PropertyListing copy = new PropertyListing();
        copy.setName(name);
        copy.setPhotos(propertyListing.getPhotos());
        copy.setBeds(propertyListing.getBeds());
        copy.setLivings(propertyListing.getLivings());
        copy.setHousetype(propertyListing.getHousetype());
        copy.setDeposit(propertyListing.getDeposit());
        copy.setMonthlyfee(propertyListing.getMonthlyfee());
        copy.setPay(propertyListing.getPay());
        copy.setLocationlevelA(propertyListing.getLocationlevelA());
        copy.setLocationlevelB(propertyListing.getLocationlevelB());
        copy.setLocationlevelC(propertyListing.getLocationlevelC());
        copy.setLocationlevelF(propertyListing.getLocationlevelF());
        copy.setGridid(propertyListing.getGridid());
        // The new listing the server returns is ignored; the view only gets a success flag.
        model.addHousingResource(copy, new Listener<PropertyListing>() {
            @Override
            public void onSuccess(PropertyListing data) {
                if (view() != null) {
                    view().copyHousingResourceState(true);
                }
            }

            @Override
            void fail(String fail) {
                if (view() != null) {
                    view().copyHousingResourceState(false);
                }
            }
        });
    }

    @Override
    public void getHousingResourcePermissionGroup(String houseId, String houseName) {
        model.getHousePermissionGroup(houseId, houseName, new Listener<PermissionGroupResult>() {
            @Override
            public void onSuccess(PermissionGroupResult data) {
                if (view() != null) {
                    // data is null when the house has no permission group, so the view must handle
                    // null.
                    view().getHousePermissionGroupState(data);
                }
            }

            @Override
            void fail(String fail) {
            }
        });
    }

    /**
     * 搜索房源，结果交给 HousingResourceContract.SearchView
     */
    public void searchHousingResource(Map<String, Object> queries) {
        model.searchHousingResource(queries, new Listener<ArrayList<PropertyListing>>() {
            @Override
            public void onSuccess(ArrayList<PropertyListing> data) {
                // instanceof is false for a null view, so this also covers a detached view.
                if (getView() instanceof HousingResourceContract.SearchView) {
                    ((HousingResourceContract.SearchView) getView()).searchHousingResourceSuccess(data);
                }
            }

            @Override
            void fail(String fail) {
                if (getView() instanceof HousingResourceContract.SearchView) {
                    ((HousingResourceContract.SearchView) getView()).searchHousingResourceFail(fail);
                }
            }
        });
    }

    private HousingResourceContract.View view() {
        // Returns null when no view is attached or the view doesn't implement
        // HousingResourceContract.View.
        return getView() instanceof HousingResourceContract.View ? (HousingResourceContract.View) getView() : null;
    }

    /**
     * 服务器失败和请求出错都按失败处理
     */
    abstract static class Listener<T> implements CallBackListener<T> {
        /**
         * Package-private, so only listeners in this package (this presenter, PpsPresenter and
         * QRCodeAddressPresenter) can implement it.
         */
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
