/*
 * Collects the details of a new housing listing: deposit and payment type, room counts, house
 * type, area, street and community, photos, and attached devices. Most choices come from bottom
 * popups whose callbacks write activity fields and label views. Area and device list are not
 * passed back as results; initView reloads them from RcPubliceUtil on every resume. A community
 * picked through request 1010 starts an asynchronous AMap POI search around its point, and
 * onPoiSearched fills the line and station lists. Photos go through a TakePhoto proxy whose
 * permission checks route through invoke and onRequestPermissionsResult.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.pelretra.base.R;
import com.pelretra.custom_view.ExamineDialog;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.NestedGridView;
import com.pelretra.belnevia.StreetSelectPopupWindow;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceListNewActivity;
import com.pelretra.belnevia.utils.RcPubliceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.adapter.AddHousingResourcesAdapter;
import com.pelretra.lease.adapter.PhotoSelectNewAdapter;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.PermissionManager.TPermissionType;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * 添加房源
 */
public class AddHousingResourcesActivity extends BaseActivity implements AdapterView.OnItemClickListener, TakePhoto.TakeResultListener, InvokeListener, AddHousingResourcesAdapter.OnOperateItem, SwipeRefreshLayout.OnRefreshListener, PoiSearch.OnPoiSearchListener {
    private String TAG = "AddHousingResourcesActivity";
    // 押金
    private int deposit = -1;
    /**
     * Stays -1 until the pay-type popup callback in showPayType sets it, together with deposit.
     */
    private int pay = -1;
    // 室数
    private int beds = -1;
    // 厅数
    private int livings = -1;
    // 卫数
    private int baths = -1;
    // 户型
    private int housetype = -1;
    @BindView(com.pelretra.belnevia.R.id.text_house_type)
    TextView text_house_type;

    //楼层
    private int floor = 0;

    //总楼层
    private int totalFloor = 0;
    /**
     * The pending TakePhoto call saved by invoke when the permission check answers WAIT;
     * onRequestPermissionsResult hands it back to PermissionManager to resume.
     */
    private InvokeParam invokeParam;
    /**
     * Created lazily by getTakePhoto; showPhotoSelector reads the field directly, which works
     * because onCreate already called getTakePhoto.
     */
    private TakePhoto takePhoto;


    @BindView(com.pelretra.belnevia.R.id.tv_cl_floor)
    TextView tv_cl_floor;

    private PhotoSelectNewAdapter photoSelectNewAdapter;

    /**
     * Filled only by onPoiSearched, with duplicates removed in first-seen order; the same holds
     * for subwaystations.
     */
    private ArrayList<String> subwaylines = new ArrayList<>();
    private ArrayList<String> subwaystations = new ArrayList<>();

    @BindView(com.pelretra.belnevia.R.id.gv_add_photo)
    NestedGridView tvAddPhoto;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.pelretra.belnevia.R.id.tv_lin_xiaoqu)
    TextView tv_lin_xiaoqu;

    @BindView(com.pelretra.belnevia.R.id.tv_tingsshi)
    TextView tv_tingsshi;
    /**
     * Longitude of the chosen community, kept as a string; earthy below holds its latitude.
     */
    private String earthx;
    private String earthy;
    private Tip community;
    /**
     * Set from RcPubliceUtil.getCityName() in initView; the community search refuses to open while
     * it is null.
     */
    private AreaResult city;
    private String county;

    /**
     * Null means no area has been loaded yet; showStreet requires province, city and county all
     * non-null.
     */
    private String province = null;

    /**
     * The same list instance is handed to every PhotoSelectNewAdapter, so paths added in
     * takeSuccess survive the adapter being rebuilt on resume; its size also caps album picks at
     * nine in total.
     */
    private ArrayList<String> photosPath = new ArrayList<String>();

    @BindView(com.pelretra.belnevia.R.id.lv_room)
    UltimateRecyclerView lvRoom;
    private AddHousingResourcesAdapter addHousingResourcesAdapter;
    /**
     * Local mirror of RcPubliceUtil.getListNewDevice(), rebuilt by clearing and re-adding in
     * initView and copy.
     */
    private ArrayList<DeviceResult> listNewDevice = new ArrayList<>();
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(com.pelretra.belnevia.R.id.setting_info_ll_photo)
    RelativeLayout setting_info_ll_photo;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 布局延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Drawing the system bar background with a transparent colour lets the layout show
            // under the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(com.pelretra.belnevia.R.layout.add_housing_resources_layout);
        // Views must be bound before initView touches them.
        ButterKnife.bind(this);
        // Lets TakePhoto restore its own state from savedInstanceState.
        getTakePhoto().onCreate(savedInstanceState);

        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LgUtil.d(TAG, ":onResume()=");
        // Android calls onResume right after onCreate, so initView runs twice at launch and again
        // after every return from the area or device screens, rebuilding both adapters each time.
        initView();

    }

    private void initView() {
        photoSelectNewAdapter = new PhotoSelectNewAdapter(photosPath);
        tvAddPhoto.setAdapter(photoSelectNewAdapter);
        tvAddPhoto.setOnItemClickListener(this);

        listNewDevice.clear();

        listNewDevice.addAll(RcPubliceUtil.getListNewDevice());


        // Each device row is given 200 px, so three devices make the list 600 px tall and an empty
        // list gets height 0 as well as being hidden.
        int heig = listNewDevice.size() * 100 * 2;
        if (listNewDevice.size() > 0) {
            lvRoom.setVisibility(View.VISIBLE);
        } else {
            lvRoom.setVisibility(View.GONE);
        }
        lvRoom.setRefreshing(false);
        LgUtil.d(TAG, ":initView()=" + listNewDevice.size());
        lvRoom.setItemAnimator(null);
        lvRoom.setDefaultOnRefreshListener(this);
        lvRoom.disableLoadmore();
        // Bottom padding of 50 dp keeps the last row clear of whatever sits at the bottom of the
        // screen.
        lvRoom.mRecyclerView.setPadding(0, 0, 0, ScreenUtil.dp2px(this, 50));
        addHousingResourcesAdapter = new AddHousingResourcesAdapter(listNewDevice);

        addHousingResourcesAdapter.setOnDeleteItem(this);
        // The list is sized to hold every row, so its own vertical scrolling and nested scrolling
        // are switched off.
        LinearLayoutManager linearLayout = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lvRoom.getLayoutParams().height = heig; // 每项高度相同，按条数设置列表高度
        lvRoom.setLayoutManager(linearLayout);
        lvRoom.setHasFixedSize(true);
        lvRoom.setNestedScrollingEnabled(false);

        lvRoom.setAdapter(addHousingResourcesAdapter);

        // Area fields load only when a stored selection has a province; the label joins province,
        // city name and selected area with hyphens.
        if (RcPubliceUtil.getCityName() != null && RcPubliceUtil.getCityName().getProvince() != null) {
            province = RcPubliceUtil.getCityName().getProvince();
            city = RcPubliceUtil.getCityName().getCity();
            county = RcPubliceUtil.getCityName().getCounty();
            tv_cl_province.setText(RcPubliceUtil.getCityName().getProvince() + "-" + RcPubliceUtil.getCityName().getCity().getName() + "-" + RcPubliceUtil.getCityName().getSelectAreaResult());
        }
    }

    //省-市-区
    @BindView(com.pelretra.belnevia.R.id.tv_cl_province)
    TextView tv_cl_province;


    @OnClick({com.pelretra.belnevia.R.id.ib_back, com.pelretra.belnevia.R.id.lin_tingshi, com.pelretra.belnevia.R.id.cl_floor, com.pelretra.belnevia.R.id.lin_house_type, com.pelretra.belnevia.R.id.lin_xiaoqu, com.pelretra.belnevia.R.id.cl_province, com.pelretra.belnevia.R.id.lin_add_device, R.id.btn_login, com.pelretra.belnevia.R.id.lin_jiedao})
    public void onViewClicked(View view) {


        Intent intent;
        // One click handler for all bound ids, branched on the view id.
        switch (view.getId()) {
            case com.pelretra.belnevia.R.id.ib_back:
                finish();
                break;

            case com.pelretra.belnevia.R.id.cl_floor:
                // The cl_floor row opens the deposit and payment popup, and its label tv_cl_floor
                // shows that choice.
                showPayType();
                break;
            case com.pelretra.belnevia.R.id.cl_province:
                // Started without a result; the chosen area is read back from RcPubliceUtil in
                // initView on resume.
                intent = new Intent(this, SelectAreaActivity.class);
                intent.putExtra("addHousing", "addHousing");
                startActivity(intent);
                break;


            case com.pelretra.belnevia.R.id.lin_house_type:
                selectHouseType();
                break;
            case com.pelretra.belnevia.R.id.lin_xiaoqu:
                // The city is sent to the search screen as an extra, so it must be chosen first.
                if (city == null) {
                    MyToast.show(getApplicationContext(), "请先选择所在城市", false);
                    return;
                }
                intent = new Intent(this, SearchCommunityActivity.class);
                intent.putExtra("extra_data", city);
                intent.putExtra("addHousing", "addHousing");
                // onActivityResult accepts this only when the result code is also 1010.
                startActivityForResult(intent, 1010);
                break;

            case com.pelretra.belnevia.R.id.lin_tingshi:
                showRoomType();
                break;
            case com.pelretra.belnevia.R.id.lin_add_device:
                intent = new Intent(this, DeviceListNewActivity.class);
                // Devices added on that screen reach this list through RcPubliceUtil on resume, as
                // with the area.
                intent.putExtra("extra_data2", 1);
                buriedPoint("add_device_list");
                startActivity(intent);
                break;
            case R.id.btn_login:
                new ExamineDialog(this).showDialog();
                break;
            case com.pelretra.belnevia.R.id.lin_jiedao:
                showStreet();
                break;
        }
    }

    /**
     * Sends an analytics event with the user, the function name, the current time and an hour
     * window made from the current hour and the hour one hour later, e.g. at 14:20 the hour
     * strings for 14:20 and 15:20 joined by a hyphen.
     */
    private void buriedPoint(String function) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user", UserUtil.getUsername());
        eventValue.put("function", function);
        eventValue.put("time", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_TIME));
        eventValue.put("time_quantum", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_CURRENT_HOUR) + "-" + DateUtil.dateToString(new Date(System.currentTimeMillis() + (1000 * 60 * 60)), DateUtil.DatePattern.ONLY_CURRENT_HOUR));
        MobclickAgent.onEventObject(this, "landlord_home_function", eventValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a 1010 request answered with result code 1010 is a community pick; every other
        // result goes to TakePhoto, which handles album and camera returns.
        if (requestCode == resultCode && resultCode == 1010) {
            //选择小区回调
            community = data.getParcelableExtra("extra_data");
            tv_lin_xiaoqu.setText(community.getName());
            LatLonPoint point = community.getPoint();
            LgUtil.d("PpsPresenter", ":cityCode=params--2=" + new Gson().toJson(community));
            if (point != null) {
                earthx = String.valueOf(point.getLongitude());
                earthy = String.valueOf(point.getLatitude());
                // Empty keyword with a type filter string and no city, so only the bound set below
                // limits the search.
                PoiSearch.Query query = new PoiSearch.Query("", "150500|150600", null);
                PoiSearch poiSearch = null;
                try {
                    poiSearch = new PoiSearch(this, query);
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                if (poiSearch != null) {
                    poiSearch.setOnPoiSearchListener(this);
                    double latitude = point.getLatitude();
                    double longitude = point.getLongitude();
                    // Searches within a 1500 radius of the community point.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1500));
                    // Results arrive later in onPoiSearched.
                    poiSearch.searchPOIAsyn();
                }
            }


        } else {
            try {
                getTakePhoto().onActivityResult(requestCode, resultCode, data);

            } catch (Exception e) {
                // TakePhoto failures are only logged, so a bad album or camera return leaves the
                // photo list unchanged.
                LgUtil.e(TAG, "onActivityResult:" + e.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant result into a permission type and replays the saved invokeParam with it.
        TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto state is written before the superclass saves the rest.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wrapping the implementation in the invocation-handler proxy routes TakePhoto calls
            // through invoke for permission checks.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /* 选择图片 */
    private void showPhotoSelector() {
        // Camera output goes to a millisecond-named jpg under a temp folder in external storage,
        // and the folder is created if missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        final Uri imageUri = Uri.fromFile(file);
        final PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        popupWindow.addOnSelect(new PhotoSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(String position) {
                // "0" picks from the album, allowing 9 minus the current count (four photos
                // already means five more); anything else takes a camera shot with cropping.
                if ("0".equals(position)) {
                    //从相册中选择
                    takePhoto.onPickMultiple(9 - photosPath.size());
                } else {
                    //拍照
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                }
            }
        });
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Aspect is screen width to 0.75 of it, i.e. 4:3; a 1080 px wide screen gives 1080:810.
        builder.setAspectX(ScreenUtil.getScreenWidth(this)).setAspectY((int) (ScreenUtil.getScreenWidth(this) * 0.75));
        // 如果图片小于指定的宽和高,是否对图片进行缩放,使用takePhoto自带的裁剪工具的话才生效
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    /**
     * Crop options with no aspect ratio set, only the own-crop flag turned off.
     */
    private CropOptions getCropOptions2() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // 如果图片小于指定的宽和高,是否对图片进行缩放,使用takePhoto自带的裁剪工具的话才生效
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap at position photosPath.size(), one past the last photo (position 3 when there
        // are three), opens the selector; taps on existing photos do nothing.
        if (position == photosPath.size()) {
            showPhotoSelector();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Appends the original path of each returned image and refreshes the grid.
        ArrayList<TImage> list = result.getImages();
        for (TImage image : list) {
            String photoPath = image.getOriginalPath();
            photosPath.add(photoPath);
        }
        photoSelectNewAdapter.notifyDataSetChanged();
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public TPermissionType invoke(InvokeParam invokeParam) {
        // The call is kept for replay only when the check answers WAIT; other types are returned
        // without storing it.
        TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Adapter delete callback: removes pos from the shared list when that list is not empty, then
     * rebuilds the local copy and height, e.g. three rows at 600 px become two at 400 px.
     */
    @Override
    public void copy(int pos) {
        LgUtil.d(TAG, "删除");
        listNewDevice.clear();
        if (RcPubliceUtil.getListNewDevice().size() > 0) {
            RcPubliceUtil.getListNewDevice().remove(pos);
        }
        listNewDevice.addAll(RcPubliceUtil.getListNewDevice());

        int heig = listNewDevice.size() * 100 * 2;
        lvRoom.getLayoutParams().height = heig; // 每项高度相同，按条数设置列表高度

        addHousingResourcesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A pull to refresh hands both the shared and local device lists to the adapter's
        // insertInternal.
        addHousingResourcesAdapter.insertInternal(RcPubliceUtil.getListNewDevice(), listNewDevice);
    }

    /**
     * 户型布局
     */
    private void selectHouseType() {
        // Options come from the house_type_item array; the callback shows the chosen label and
        // stores its type in housetype.
        int lay = com.pelretra.belnevia.R.array.house_type_item;
        final HouseTypeSelectPopupWindow typeSelectPopupWindow = new HouseTypeSelectPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, lay);
        typeSelectPopupWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        typeSelectPopupWindow.addOnTypeSelect(new HouseTypeSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(String label, int type) {
                LgUtil.d("HousingResourceInfoEditActivity", ":selectHouseType():" + label + ":type:" + type);
                text_house_type.setText(label);
                housetype = type;
            }
        });

    }

    /**
     * 房间
     * 厅室卫 布局
     */
    private void showRoomType() {
        // The callback stores bedroom, living room and bathroom counts and shows the combined
        // label.
        RoomTypeSelectPopupWindow roomTypeSelectPopupWindow = new RoomTypeSelectPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        roomTypeSelectPopupWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        roomTypeSelectPopupWindow.setOnTimeSelect(new RoomTypeSelectPopupWindow.OnTimeSelect() {
            @Override
            public void onTimeSelect(String room, int sbeds, int sliving, int sbaths) {    //厅室卫选择回调
                beds = sbeds;
                livings = sliving;
                baths = sbaths;
                tv_tingsshi.setText(room);
            }
        });
    }

    public void showStreet() {
        // Streets are listed per county, so all three area levels must be set first.
        if (province == null || city == null || county == null) {
            MyToast.show(this, "请先选中省、市、区", false);
            return;
        }
        StreetSelectPopupWindow streetSelectPopupWindow = new StreetSelectPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, county);
        streetSelectPopupWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        streetSelectPopupWindow.addOnTypeSelect(new StreetSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(AreaResult street2) {
                street = street2;
                tv_lin_jiedao.setText(street2.getName());
            }
        });
    }

    /**
     * 押金、付款方式布局
     */
    private void showPayType() {
        // The callback stores deposit and payment values and shows the combined text in
        // tv_cl_floor.
        PayTypeSelectPopupWindow payTypeSelectPopupWindow = new PayTypeSelectPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        payTypeSelectPopupWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        payTypeSelectPopupWindow.setOnTimeSelect(new PayTypeSelectPopupWindow.OnTimeSelect() {
            @Override
            public void onTimeSelect(String time, int deposit2, int pay2) {                     //押金,付款方式选择回调

                deposit = deposit2;
                pay = pay2;
                tv_cl_floor.setText(time);
            }
        });
    }

    /**
     * Set only by the street popup callback in showStreet.
     */
    private AreaResult street;
    @BindView(com.pelretra.belnevia.R.id.tv_lin_jiedao)
    TextView tv_lin_jiedao;

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The search is asynchronous and may finish after the screen closes, so late results are
        // dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 1000 is the AMap search success code; on any other code the previous lists are kept,
        // because they are cleared only inside this branch.
        if (i == 1000) {


            ArrayList<PoiItem> poiItems = poiResult.getPois();
            subwaylines.clear();
            subwaystations.clear();
            if (poiItems != null) {
                LinkedHashSet<String> lineSet = new LinkedHashSet<>();
                LinkedHashSet<String> stationSet = new LinkedHashSet<>();
                for (PoiItem poiItem : poiItems) {
                    String snippet = poiItem.getSnippet();
                    // A snippet is split on semicolons into line names, so two results that both
                    // list the same line add it once thanks to the LinkedHashSet, while station
                    // titles are deduplicated the same way.
                    String[] lines = snippet.split(";");
                    List<String> list = Arrays.asList(lines);
                    lineSet.addAll(list);
                    stationSet.add(poiItem.getTitle());
                }
                subwaylines.addAll(lineSet);
                subwaystations.addAll(stationSet);
            }
        }
    }

    private void showExamine() {
    }
}
