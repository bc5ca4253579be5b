/*
 * Lets the user choose a province, city and district from three linked lists, then passes the
 * choice on. The lists load as a chain: the stored adcode is resolved first, which loads the
 * provinces, then the cities, then the districts, each step seeded with the remembered province
 * and city. Picking a district fetches the grid list for its city. The choice is then either saved
 * through RcPubliceUtil, sent to AddHousingResourceActivity, or returned to the caller. A second
 * path takes an address from a scanned or photographed QR code, looks up its area in the local
 * database and forwards it the same way.
 */
package com.pelretra.lease.houserescource.house;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.bean.result.CityGridListResult;
import com.pelretra.belnevia.bean.result.QRCodeAddressResult;
import com.pelretra.belnevia.database.AreaResultDao;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.utils.CityName;
import com.pelretra.belnevia.utils.RcPubliceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.adapter.CitySelectAdapter;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.contract.PpsContract;
import com.pelretra.lease.houserescource.house.contract.QRCodeAddressContract;
import com.pelretra.lease.houserescource.house.presenter.AreaPresenter;
import com.pelretra.lease.houserescource.house.presenter.PpsPresenter;
import com.pelretra.lease.houserescource.house.presenter.QRCodeAddressPresenter;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class SelectAreaActivity extends BaseActivity
  implements AdapterView.OnItemClickListener, PpsContract.View,
  TakePhoto.TakeResultListener, InvokeListener, QRCodeAddressContract.View,
  HousingResourceContract.GetAreaListView {

  /**
   * Result code set on the returned intent when the activity was opened with create=false.
   */
  public static final int RESULT_CODE = 1111;

  @BindView(com.pelretra.base.R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.lv_province)
  ListView lvProvince;
  @BindView(R.id.lv_city)
  ListView lvCity;
  @BindView(R.id.lv_district)
  ListView lvDistrict;
  @BindView(R.id.cl_parent)
  ConstraintLayout clParent;

  private PpsPresenter ppsPresenter;
  private QRCodeAddressPresenter qrCodeAddressPresenter;
  private AreaPresenter areaNamePresenter;


  private CitySelectAdapter provinceSelectAdapter;
  private CitySelectAdapter citySelectAdapter;
  private CitySelectAdapter districtSelectAdapter;
  /**
   * Taken from the "create" extra and true when absent. When true, the choice opens
   * AddHousingResourceActivity; when false, it is handed back with setResult.
   */
  private boolean isCreate = true;
  private String houseName;

  /**
   * 添加房屋类型，为 addHousing 时只保存所选地区并返回
   */
  private String addHousingRes = "";

  /**
   * The chosen district. Its parent is treated as the city and its grandparent as the province.
   */
  private AreaResult selectAreaResult;

  /**
   * Grid list from the last getGriddingListSuccess. It is forwarded as extra_data6 by the QR
   * route, so it stays null if no district was picked before.
   */
  private ArrayList<CityGridListResult.CityGridResult> list;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.select_area_layout, true,
      ContextCompat.getColor(SelectAreaActivity.this, com.pelretra.base.R.color.color_title_bar));
    ButterKnife.bind(this);

    houseName = getIntent().getStringExtra("houseName");
    isCreate = getIntent().getBooleanExtra("create", true);
    if (getIntent().getStringExtra("addHousing") != null) {
      addHousingRes = getIntent().getStringExtra("addHousing");
    }

    // initPresenter must run before initLocal, because initLocal uses areaNamePresenter straight
    // away.
    initView();
    initPresenter();
    initLocal();
  }

  /**
   * Province and city to preselect. They come from the adcode lookup, or from the first item of a
   * list when nothing is known.
   */
  private AreaResult localProvince;
  private AreaResult localCity;

  /**
   * Starts the loading chain. With a stored adcode, the area is resolved first so its city and
   * province can be preselected; without one, provinces load unseeded.
   */
  private void initLocal() {
    String adCode = UserUtil.getAdcode();
    if (!TextUtils.isEmpty(adCode)) {
      areaNamePresenter.getAreaByCode(adCode);
    } else {
      areaNamePresenter.getAllProvinces();
    }

  }

  @Override
  protected <P extends BasePresenter> P createDefaultPresenter() {
    return (P) new PpsPresenter();
  }

  private void initPresenter() {
    ppsPresenter = (PpsPresenter) getDefaultPresenter();
    qrCodeAddressPresenter = (QRCodeAddressPresenter) addPresenter(new QRCodeAddressPresenter());
    areaNamePresenter = (AreaPresenter) addPresenter(new AreaPresenter());

  }

  private void initView() {
    tvTitle.setText("选择地区");
    lvProvince.setOnItemClickListener(this);
    lvCity.setOnItemClickListener(this);
    lvDistrict.setOnItemClickListener(this);
  }

  @OnClick(R.id.ib_back)
  public void onViewClicked() {
    finish();
  }


  private void getProvinceData() {
    areaNamePresenter.getAllProvinces();
  }

  private void getCityData(AreaResult provinceResult) {
    areaNamePresenter.getAllCityByProvince(provinceResult.getCode());
  }

  private void getDistrictData(AreaResult cityResult) {
    areaNamePresenter.getAllDistrictByCity(cityResult.getCode());
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    int i = parent.getId();
    if (i == R.id.lv_city) {
      AreaResult city = (AreaResult) citySelectAdapter.getItem(position);
      if (citySelectAdapter != null) {
        citySelectAdapter.setSelectIndex(city);
        citySelectAdapter.notifyDataSetChanged();
      }
      //滑动到中间
      lvCity.smoothScrollToPositionFromTop(position, parent.getHeight() / 2 - view.getHeight());
      getDistrictData(city);
    } else if (i == R.id.lv_district) {
      selectAreaResult = (AreaResult) districtSelectAdapter.getItem(position);
      showDialog();
      ppsPresenter.getGriddingList(selectAreaResult.getParent().getCode());

    } else if (i == R.id.lv_province) {
      AreaResult province = (AreaResult) provinceSelectAdapter.getItem(position);
      if (provinceSelectAdapter != null) {
        provinceSelectAdapter.setSelectIndex(province);
        provinceSelectAdapter.notifyDataSetChanged();
      }
      // Clearing the remembered city makes getCitySuccess preselect the first city of the newly
      // chosen province instead of a city from another province.
      localCity = null;
      //滑动到中间
      lvProvince.smoothScrollToPositionFromTop(position, parent.getHeight() / 2 - view.getHeight());
      getCityData(province);
    }
  }

  @Override
  public void getGriddingListSuccess(ArrayList<CityGridListResult.CityGridResult> list) {
    hideDialog();
    this.list = list;
    AreaResult city = selectAreaResult.getParent();
    AreaResult province = city.getParent();
    LgUtil.d("SelectAreaActivity", ":省===addHousingRes= ：" + addHousingRes);
    if (addHousingRes.equals("addHousing")) {
      CityName cityNames = new CityName();
      cityNames.setCity(city);
      cityNames.setProvince(province.getName());
      cityNames.setSelectAreaResult(selectAreaResult.getName());
      cityNames.setCounty(selectAreaResult.getCode());
      RcPubliceUtil.setCityName(cityNames);

      LgUtil.d("SelectAreaActivity", ":省 ："
        + province.getName() + "市：" + city.getName() + ":区：" + selectAreaResult.getName());
      finish();
    } else {
      if (isCreate) {
        Intent intent = new Intent(this, AddHousingResourceActivity.class);
        intent.putExtra("extra_data3", selectAreaResult);
        intent.putExtra("extra_data2", city);
        intent.putExtra("extra_data", province);
        intent.putExtra("extra_data6", list);
        if (!TextUtils.isEmpty(houseName)) {
          intent.putExtra("houseName", houseName);
        }
        startActivity(intent);
      } else {
        Intent intent = new Intent();
        intent.putExtra("extra_data3", selectAreaResult);
        intent.putExtra("extra_data2", city);
        intent.putExtra("extra_data", province);

        setResult(RESULT_CODE, intent);
      }
      finish();
    }
  }

  /**
   * Shows a centred popup for the given area; its completion callback dismisses it and opens the
   * photo selector.
   */
  private void showLocalPolicy(String area) {
    LocalPolicyPopWindow localPolicyPopWindow = new LocalPolicyPopWindow(this, ViewGroup.LayoutParams.MATCH_PARENT
        , ViewGroup.LayoutParams.WRAP_CONTENT, area);
    localPolicyPopWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);

    localPolicyPopWindow.setOnOperateListener(new LocalPolicyPopWindow.OnOperateListener() {
      @Override
      public void onComplete() {
        localPolicyPopWindow.dismiss();
        showPhotoSelector();
      }
    });
  }

  /**
   * Starts the barcode scan with request code 1. That request code is the one onActivityResult
   * checks together with result code 10002.
   */
  private void gotoScanQrCodeAddress() {
    new IntentIntegrator(this).setCaptureActivity(QrCodeAddressScanActivity.class) // 设置自定义的扫描界面
      .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES) // 扫码的类型,可选：一维码，二维码，一/二维码
      .setPrompt("请将房屋二维码置于扫描框内") // 提示文字
      .setCameraId(0) // 前置或者后置摄像头
      .setOrientationLocked(true) //是否锁定扫描时屏幕方向
      .setDesiredBarcodeFormats()
      .setBeepEnabled(true) //扫描成功的声音
      .setBarcodeImageEnabled(false) //是否生成二维码图片
      .setRequestCode(1)
      .initiateScan(); // 初始化扫描
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      try {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return;
    }

    if (requestCode == 1 && resultCode == 10002) {
      if (data == null) {
        return;
      }
      QRCodeAddressResult.AddressData datas = (QRCodeAddressResult.AddressData) data.getParcelableExtra("extra_data");
      LgUtil.d("PpsPresenter", ":cityCode=int=" + new Gson().toJson(datas));
      getQRCodeAddressData(datas);
    }
  }


  /**
   * Choice "0" picks one image from the gallery through TakePhoto. Any other choice checks the
   * camera permission before scanning.
   */
  private void showPhotoSelector() {
    PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT
      , ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
    popupWindow.addOnSelect(new PhotoSelectPopupWindow.OnItemSelect() {
      @Override
      public void select(String str) {
        if ("0".equals(str)) {
          getTakePhoto().onPickMultiple(1);
        } else {
          SelectAreaActivityPermissionsDispatcher.arrowPermissionWithCheck(SelectAreaActivity.this);
        }
      }
    });
  }

  @Override
  public void getGriddingListFail(String fail) {
    hideDialog();
    MyToast.show(getApplicationContext(), fail, false);
  }

  @Override
  public void getGridMemberListSuccess(ArrayList<CityGridListResult.CityGridResult> list) {

  }

  @Override
  public void getGridMemberListFail(String fail) {

  }

  /**
   * Called by the dispatcher once the camera permission is held.
   */
  void arrowPermission() {
    gotoScanQrCodeAddress();
  }

  void disArrowPermission() {
    MyToast.show(getApplicationContext(), "请打开允许摄像头权限", false);
  }

  /**
   * Called when the permission was denied and no rationale should be shown.
   */
  void disArrowPermissionNever() {
    MyToast.show(getApplicationContext(), "请打开允许摄像头权限", false);
  }

  private TakePhoto takePhoto;

  /**
   * Created lazily and wrapped by TakePhotoInvocationHandler with this activity as the
   * InvokeListener, so TakePhoto calls pass through invoke for permission checks.
   */
  public TakePhoto getTakePhoto() {
    if (takePhoto == null) {
      takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
    }
    return takePhoto;
  }

  @Override
  public void takeSuccess(TResult resultData) {
    ArrayList<TImage> images = resultData.getImages();
    if (images != null && images.size() > 0) {
      TImage tImage = images.get(0);
      String originalPath = tImage.getOriginalPath();
      if (!TextUtils.isEmpty(originalPath)) {
        showDialog();
        qrCodeAddressPresenter.scanQrCodeImage(originalPath);
      }
    }
  }

  @Override
  public void takeFail(TResult result, String msg) {
    MyToast.show(getApplicationContext(), msg, false);
  }

  @Override
  public void takeCancel() {

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Every result is offered to both handlers. The dispatcher acts only on its own request code,
    // and PermissionManager resumes the TakePhoto call saved in invokeParam.
    SelectAreaActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
  }

  private InvokeParam invokeParam;

  @Override
  public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
    PermissionManager.TPermissionType type = PermissionManager.checkPermission(
            TContextWrap.of(SelectAreaActivity.this), invokeParam.getMethod());
    if (PermissionManager.TPermissionType.WAIT.equals(type)) {
      this.invokeParam = invokeParam;
    }
    return type;
  }

  @Override
  public void getQRCodeAddressSuccess(QRCodeAddressResult.AddressData datas) {
    hideDialog();
    LgUtil.d("PpsPresenter", ":cityCode=pps=" + new Gson().toJson(datas));
    getQRCodeAddressData(datas);

  }

  /**
   * Shared by the scan and photo routes. The XZJDDM code is looked up in the local area table,
   * where unique() yields null when no row matches. A match with a parent replaces the selected
   * district with that parent; otherwise the earlier selection is kept. Unlike the grid route, it
   * always adds the raw data, the matched area, the grid list and houseName.
   */
  private void getQRCodeAddressData(QRCodeAddressResult.AddressData datas) {
    if (datas == null) {
      return;
    }

    String str = datas.getXZJDDM();
    AreaResult xjResult = null;
    if (!TextUtils.isEmpty(str)) {
      xjResult = DaoManager.getInstance()
        .getCityDaoSession().getAreaResultDao()
        .queryBuilder().where(AreaResultDao.Properties.Code
          .eq(str)).unique();
    }

    if (xjResult != null && xjResult.getParent() != null) {
      selectAreaResult = xjResult.getParent();
    }
    AreaResult city = selectAreaResult.getParent();
    AreaResult province = city.getParent();
    LgUtil.d("PpsPresenter", ":cityCode=pps--1=" + new Gson().toJson(datas));

    Intent intent = new Intent(this, AddHousingResourceActivity.class);
    intent.putExtra("extra_data6", list);
    intent.putExtra("extra_data5", datas);
    intent.putExtra("extra_data4", xjResult);
    intent.putExtra("extra_data3", selectAreaResult);
    intent.putExtra("extra_data2", city);
    intent.putExtra("extra_data", province);
    if (!TextUtils.isEmpty(houseName)) {
      intent.putExtra("houseName", houseName);
    }
    if (isCreate) {
      LgUtil.d("PpsPresenter", ":cityCode=pps--2=" + new Gson().toJson(datas));
      startActivity(intent);
    } else {
      LgUtil.d("PpsPresenter", ":cityCode=pps--3=" + new Gson().toJson(datas));
      setResult(RESULT_CODE, intent);
    }
    finish();

  }

  @Override
  public void getQRCodeAddressFail(String fail) {
    hideDialog();
    MyToast.show(getApplicationContext(), fail, false);
  }

  @Override
  public void getAllProvincesSuccess(String code, ArrayList<AreaResult> results) {
    int position = 0;
    if (localProvince != null) {
      for (int i = 0; i < results.size(); i++) {
        if (results.get(i).getCode().equals(localProvince.getCode())) {
          position = i;
          break;
        }
      }
    } else {
      localProvince = results.get(0);
    }
    provinceSelectAdapter = new CitySelectAdapter(results, localProvince);
    lvProvince.setAdapter(provinceSelectAdapter);

    int finalPosition = position;
    // The scroll waits for layout so the list height is known. The listener removes itself so the
    // scroll runs only once.
    lvProvince.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // 当布局完成后会回调这个方法
        lvProvince.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        lvProvince.smoothScrollToPositionFromTop(finalPosition, lvProvince.getHeight() / 2);
      }
    });

    // Continues the chain: cities of the selected province load next.
    getCityData(localProvince);

  }

  @Override
  public void getAllProvincesFail(String fail) {

  }

  @Override
  public void getCitySuccess(String code, ArrayList<AreaResult> results) {
    // Keeps a city remembered from the adcode; otherwise preselects the first city, then loads its
    // districts.
    if (localCity == null) {
      localCity = results.get(0);
    }
    citySelectAdapter = new CitySelectAdapter(results, localCity);
    lvCity.setAdapter(citySelectAdapter);
    getDistrictData(localCity);
  }

  @Override
  public void getCityFail(String fail) {

  }

  @Override
  public void getDistrictSuccess(String code, ArrayList<AreaResult> results) {
    // Districts get no preselected item; the pick is made only by a click.
    districtSelectAdapter = new CitySelectAdapter(results, null);
    lvDistrict.setAdapter(districtSelectAdapter);
  }

  @Override
  public void getDistrictFail(String fail) {

  }

  @Override
  public void getAreaByCodeSuccess(String code, AreaResult area) {
    if (area != null) {
      localCity = area.getParent();
      if (localCity != null) {
        localProvince = localCity.getParent();
      }
    }
    getProvinceData();
  }

  @Override
  public void getAreaByCodeFail(String fail) {
    getProvinceData();
  }

}
