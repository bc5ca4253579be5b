/*
 * Adds a tenant to a property listing, or renews an existing tenant, depending on the int extra
 * read in onCreate. The listing and an optional permission group come in from the intent, and a
 * later getHousePermissionGroupState call can replace that group. Pressing invite checks the
 * phone, name and end time. If a group is known, it invites the phone into that group and
 * continues in onSuccess; otherwise it goes straight to updateHouseUserList, which saves the
 * listing's phone-to-end-time map and closes the screen on success. A phone can also be taken from
 * the contacts picker, which the permission dispatcher gates.
 */
package com.pelretra.lease.houserescource.house;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.bean.result.UserTimeResult;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.devices.nblock.ShowTimeSelectPopupWindow;
import com.pelretra.belnevia.devices.offlinelock.PhoneSelectPopupWindow;
import com.pelretra.belnevia.invite.contract.InviteContract;
import com.pelretra.belnevia.invite.presenter.InvitePresenter;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.contract.OperateListContract;
import com.pelretra.belnevia.personal.contract.OtherPersonalContract;
import com.pelretra.belnevia.personal.presenter.OtherPersonalPresenter;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.lease.houserescource.house.presenter.HousingResourcePresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.BanUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改 房源用户 信息
 */
public class HouseOperateUserActivity extends BaseActivity implements InviteContract.View, OtherPersonalContract.View, OperateListContract.View, HousingResourceContract.View, TextWatcher {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ib_get_phone)
    ImageView ibGetPhone;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    /**
     * Read from the "extra_data3" extra and defaults to OPERATE_ADD when the extra is absent. In
     * edit mode the name and phone are locked, and only the end time is sent again.
     */
    private int operateType;
    public static final int OPERATE_ADD = 0;
    public static final int OPERATE_EDIT = 1;
    @BindView(R.id.ed_name)
    EditText edName;
    private InvitePresenter invitePresenter;
    private CommonPersonalPresenter commonPersonalPresenter;
    private OtherPersonalPresenter otherPersonalPresenter;
    private PropertyListing propertylisting;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;

    /**
     * The phone in the phone field when invite was pressed. updateHouseUserList uses it as the map
     * key, so inviteAction must set it before onSuccess or the no-group branch runs.
     */
    private String invitee;
    /**
     * The end time that is sent. It stays "0" for the forever choice, and rb_forever resets it to
     * "0". When custom timing passes validation, it becomes endDate's epoch milliseconds as a
     * decimal string.
     */
    private String endTime = "0";

    /**
     * Starts as the "extra_data2" extra, which may be null, and is replaced by any non-null group
     * from getHousePermissionGroupState. Whether it is null decides if inviteAction invites into
     * the group first.
     */
    private PermissionGroupResult permissionGroupResult;
    private HousingResourcePresenter housingResourcePresenter;
    private int timeType = 1;//永久1，自定义2

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new InvitePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_operate_user_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        // Views must be bound before initView reads or changes them.
        ButterKnife.bind(this);
        propertylisting = getIntent().getParcelableExtra("extra_data");
        permissionGroupResult = getIntent().getParcelableExtra("extra_data2");
        operateType = getIntent().getIntExtra("extra_data3", 0);
        initView();
        // initPresenter has to run before initData, because initData calls
        // housingResourcePresenter.
        initPresenter();
        initData();
    }

    private void initData() {
        // Requests the permission group for this listing by id and name; the result is handled in
        // getHousePermissionGroupState.
        housingResourcePresenter.getHousingResourcePermissionGroup(propertylisting.get_id(), propertylisting.getName());
    }

    private void initView() {
        if (operateType == OPERATE_ADD) {
            tvTitle.setText("添加租客");
            // Only in add mode does typing a phone start a user lookup through afterTextChanged.
            // Edit mode fills the fields in code with no watcher attached.
            edPhone.addTextChangedListener(this);
        } else {
            tvTitle.setText("续期");
            // A renewal keeps the name and phone from the "nickName" and "phone" extras, greys
            // both fields out and hides the contacts button.
            edName.setEnabled(false);
            edPhone.setEnabled(false);
            String nickname = getIntent().getStringExtra("nickName");
            String phone = getIntent().getStringExtra("phone");
            LgUtil.d(TAG, "备注--1：" + nickname);
            edName.setText(nickname);
            edPhone.setText(phone);
            edPhone.setTextColor(ContextCompat.getColor(this, com.pelretra.base.R.color.text_black_9));
            edName.setTextColor(ContextCompat.getColor(this, com.pelretra.base.R.color.text_black_9));
            ibGetPhone.setVisibility(View.GONE);
        }

        // The label starts at the current minute, but endDate stays null until the picker is used,
        // so custom timing still needs a pick.
        tvEndTime.setText(DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_MINUTE));
        tvEndTime.setText(DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_MINUTE));
    }

    private void initPresenter() {
        invitePresenter = (InvitePresenter) getDefaultPresenter();
        commonPersonalPresenter = addPresenter(new CommonPersonalPresenter());
        otherPersonalPresenter = addPresenter(new OtherPersonalPresenter());
        housingResourcePresenter = addPresenter(new HousingResourcePresenter());
    }


    @OnClick({R.id.btn_invite, R.id.ib_back, R.id.ib_get_phone, R.id.rb_custom, R.id.rb_forever, R.id.tv_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_invite://邀请
                inviteAction();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_get_phone://获取手机，通讯录
                HouseOperateUserActivityPermissionsDispatcher.getPermissionWithCheck(this);
                break;
            case R.id.rb_custom:
                // Custom timing only reveals the end-time row; the chosen date is checked when
                // invite is pressed.
                tvEndTimeTitle.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.VISIBLE);
                timeType = 2;
                break;
            case R.id.rb_forever:
                tvEndTimeTitle.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
                timeType = 1;
                // Switching back to forever drops the custom end time, while endDate keeps the
                // last pick in case custom is chosen again.
                endTime = "0";
                break;
            case R.id.tv_end_time:
                showSelectTime();
                break;
            default:
        }
    }

    /**
     * The checks run in order: phone format, non-empty name, the BanUtil.isBan check on the name,
     * then that the phone is not the user's own. The first failing check shows a toast and nothing
     * is sent.
     */
    void inviteAction() {
        invitee = edPhone.getText().toString();
        String nickName = edName.getText().toString().trim();
        if (!MatcherUtil.matcherPhoneNumber(invitee)) {
            MyToast.show(this, "请输入正确的手机号码", false);
        } else if (TextUtils.isEmpty(nickName)) {
            MyToast.show(this, "请输入邀请人名称备注", false);
        } else if (BanUtil.isBan(VApplication.getInstance(), nickName)) {
            MyToast.show(getApplicationContext(), R.string.text_ban_hint, false);
        } else if (invitee.equals(UserUtil.getUsername())) {
            MyToast.show(this, "请勿添加本人手机号码", false);
        } else {
            // For custom timing an end date must have been picked and must lie strictly after now;
            // otherwise a toast is shown and the method returns.
            if (timeType == 2) {
                if (endDate == null) {
                    MyToast.show(this, "请输入结束日期", false);
                    return;
                } else if (endDate.getTime() <= System.currentTimeMillis()) {
                    MyToast.show(this, "结束时间必须大于当前时间", false);
                    return;
                } else {
                    endTime = endDate.getTime() + "";
                }
            }
            LgUtil.d(TAG, "备注--5：" + nickName + ":invitee:" + invitee);
            LgUtil.d(TAG, "备注--6：" + operateType + ":OPERATE_ADD:" + OPERATE_ADD);
            // A new tenant also gets the typed name stored as a remark for that phone, both
            // through sjij's direct request and through the personal presenter. The invite below
            // does not wait for either.
            if (operateType == OPERATE_ADD) {
                UserResult userResult = new UserResult();
                userResult.setNickname(nickName);
                sjij(invitee, userResult);
                commonPersonalPresenter.reMarkUser(invitee, userResult, null);
            }
            // With a known group the phone is first invited into it, and onSuccess then updates
            // the listing. Without a group the listing is updated at once.
            if (permissionGroupResult != null) {
                LgUtil.d(TAG, "备注--7：");
                invitePresenter.invitePermissionGroupUser(permissionGroupResult.get_id(), invitee, endTime);
            } else {
                LgUtil.d(TAG, "备注--8：");
                updateHouseUserList();
            }
        }
    }

    private String TAG = "HouseOperateUserActivity";

    /**
     * Sends the remark in result for userPhone with the token from UserUtil.getRCToken(),
     * asynchronously. Both callbacks only log, so an error, an empty body or a network failure
     * leaves the invite flow unchanged.
     */
    private void sjij(String userPhone, UserResult result) {
        LgUtil.d(TAG, ":reMakeUserInfo():" + new Gson().toJson(result));
        NetworkRequest.getMainInstance().reMarkUserInfo(userPhone, UserUtil.getRCToken(), result).enqueue(new Callback<UserResult>() {
            @Override
            public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                LgUtil.d(TAG, ":reMakeUserInfo()--1:");
                if (!response.isSuccessful()) {//请求没有成功
                    LgUtil.d(TAG, ":reMakeUserInfo()--2:");
                    return;
                }
                UserResult body = response.body();
                LgUtil.d(TAG, ":reMakeUserInfo()--4:");
                if (body == null) {
                    LgUtil.d(TAG, ":reMakeUserInfo()--5:");
                    return;
                }
                LgUtil.d(TAG, ":reMakeUserInfo()--6:" + new Gson().toJson(body));
            }

            @Override
            public void onFailure(Call<UserResult> call, Throwable t) {
                LgUtil.d("CommonPersonalModel", ":reMakeUserInfo()--7:");
            }
        });
    }

    /**
     * The last time chosen in the picker; it is null until a pick is made.
     */
    private Date endDate;

    private void showSelectTime() {
        ShowTimeSelectPopupWindow showTimeSelectPopupWindow = new ShowTimeSelectPopupWindow(this, -1, -2, 1);
        showTimeSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        showTimeSelectPopupWindow.setOnTimeSelect(new ShowTimeSelectPopupWindow.OnTimeSelect() {
            @Override
            public void onTimeSelect(String year, String month, String day, String hours, String minute) {
                // The picker parts are joined as "year-month-day hours:minute" and parsed with the
                // minute pattern. The result is then formatted back, so the label shows exactly
                // the parsed value.
                String dateTime = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                endDate = DateUtil.stringToDate(dateTime, DateUtil.DatePattern.ONLY_MINUTE);
                tvEndTime.setText(DateUtil.dateToString(endDate, DateUtil.DatePattern.ONLY_MINUTE));


            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        //联系人返回
        super.onActivityResult(requestCode, resultCode, data);
        String contactName = null;
        // Request code 0 matches the pick started in getPermission. The contact's name, id and
        // HAS_PHONE_NUMBER flag are read, and only a flag of "1" leads to querying that contact's
        // numbers.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            List<String> lists = new ArrayList<>();
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String hasphone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                if ("1".equalsIgnoreCase(hasphone)) {
                    hasphone = "true";
                } else {
                    hasphone = "false";
                }
                if (Boolean.parseBoolean(hasphone)) {
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                    while (phones != null && phones.moveToNext()) {
                        String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (phone != null) {
                            // Cleaning strips a leading "+86", then dashes and spaces. For
                            // example, "+86 138-0000-0000" becomes " 138-0000-0000" and then
                            // "13800000000". Only numbers that pass the phone matcher are kept.
                            phone = trimNum("+86", phone);
                            phone = phone.replaceAll("-", "").replaceAll(" ", "").trim();
                            if (MatcherUtil.matcherPhoneNumber(phone)) {
                                lists.add(phone);
                            }
                        }
                    }
                    if (phones != null) {
                        if (!phones.isClosed()) {
                            phones.close();
                        }
                    }
                }
            }
            // No valid number gives a failure toast, and exactly one fills the fields directly.
            // With several, the user chooses in a popup labelled with the contact name, or with a
            // generic prompt when the name is empty.
            if (lists.size() == 0) {
                MyToast.show(this, R.string.text_get_contact_fail, false);
            } else if (lists.size() == 1) {
                // In add mode, setting the phone fires afterTextChanged. The contact name is set
                // right after, so a later showUser result cannot replace it, because showUser only
                // fills an empty name.
                edPhone.setText(lists.get(0));
                edPhone.setSelection(lists.get(0).length());
                phone = lists.get(0);
                LgUtil.d(TAG, "备注--2：" + contactName);
                edName.setText(contactName);
            } else {
                if (TextUtils.isEmpty(contactName)) {
                    contactName = getString(R.string.text_select_contact);
                }
                showPop(contactName, (ArrayList<String>) lists);
            }
        }
    }


    /**
     * Removes code only when code is non-empty and phone starts with it; otherwise phone is
     * returned unchanged, e.g. trimNum("+86", "0123") gives "0123".
     */
    private String trimNum(String code, String phone) {
        String number = phone;
        if (code.length() > 0 && phone.startsWith(code)) {
            number = phone.substring(code.length());
        }
        return number;
    }

    /**
     * Choosing a number fills the phone and name in the same way as the single-number case, then
     * closes the popup.
     */
    private void showPop(final String name, ArrayList<String> list) {
        final PhoneSelectPopupWindow phoneSelectPopupWindow = new PhoneSelectPopupWindow(this, -1, -2, list, name);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.addOnPhoneSelect(new PhoneSelectPopupWindow.OnItemSelect() {
            @Override
            public void selectPhone(String phone) {
                edPhone.setText(phone);
                edPhone.setSelection(phone.length());
                HouseOperateUserActivity.this.phone = phone;
                //设置默认
                edName.setText(name);
                LgUtil.d(TAG, "备注--3：" + name);
                phoneSelectPopupWindow.dismiss();
            }
        });
    }

    String phone;

    /**
     * The dispatcher calls this only while READ_CONTACTS is granted. It opens the system contact
     * picker, and the choice comes back in onActivityResult with request code 0.
     */
    void getPermission() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that the dispatcher can open the picker, or report the denial, for its own
        // request code.
        HouseOperateUserActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Yes calls proceed(), which requests the permission again. Cancel only closes the dialog and
     * does not call the request's cancel(), so no denial toast appears.
     */
    void ShowRationale(final PermissionRequest permissionRequest) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.text_request_contact_permission);
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionRequest.proceed();
            }
        });

        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Called by the dispatcher when the permission is refused but can still be asked for later.
     */
    void deniedPermission() {
        MyToast.show(this, "用户拒绝读取联系人权限", false);
    }

    /**
     * Called when the permission is refused and the system will not show a rationale again, so
     * asking once more brings up no dialog.
     */
    void neverAsk() {
        MyToast.show(this, "请打开读取联系人权限", false);
    }


    @Override
    public void onSuccess() {
        updateHouseUserList();
    }

    /**
     * The user map is keyed by phone, so a renewal replaces the tenant's end time rather than
     * adding a second entry. A missing map is created, and then the whole listing is saved through
     * the invite presenter.
     */
    private void updateHouseUserList() {
        if (propertylisting.getUserlist() != null) {
            propertylisting.getUserlist().put(invitee, endTime);
        } else {
            HashMap<String, String> userlist = new HashMap<>();
            userlist.put(invitee, endTime);
            propertylisting.setUserlist(userlist);
        }
        LgUtil.d(TAG, ":updateHouseUserList()=" + new Gson().toJson(propertylisting));
        invitePresenter.updateHouseGroupUser(propertylisting.get_id(), invitee, null, propertylisting);
    }

    @Override
    public void onFail(String fail) {
        MyToast.show(this, fail, false);
    }

    @Override
    public void updateHouseGroupUserSuccess() {
        hideDialog();
        finish();
    }

    @Override
    public void updateHouseGroupUserFail(String fail) {
        hideDialog();
        MyToast.show(getApplicationContext(), fail, false);
    }

    /**
     * These interface callbacks are left empty. Of the housing callbacks, only the permission
     * group result further down is used.
     */
    @Override
    public void showUserList(ArrayList<UserTimeResult> userlist) {

    }

    @Override
    public void showUser(UserTimeResult result) {
        // Fills the name from the looked-up user's remark only when that remark is non-empty and
        // the name field is blank, so a typed or contact name is never replaced. The cursor then
        // moves to the end.
        if (result != null) {
            if (!TextUtils.isEmpty(result.getRemake()) && TextUtils.isEmpty(edName.getText().toString().trim())) {
                LgUtil.d(TAG, "备注--4：" + result.getRemake());
                edName.setText(result.getRemake());
                edName.setSelection(TextUtils.isEmpty(result.getRemake()) ? 0 : result.getRemake().length());
            }
        }
    }

    @Override
    public void onOperationSuccess(boolean isAdd) {

    }

    @Override
    public void getHousingResourceListSuccess(ArrayList list) {

    }

    @Override
    public void getHousingResourceListFail(String fail) {

    }

    @Override
    public void getHousingResourceState(boolean state, PropertyListing propertyListing) {

    }

    @Override
    public void deleteHousingResourceState(boolean state) {

    }

    @Override
    public void addHousingResourceState(boolean state, PropertyListing propertyListing) {

    }

    @Override
    public void updateHousingResourceState(boolean state) {

    }

    @Override
    public void getHousePermissionGroupState(PermissionGroupResult permissionGroupResult) {
        // A null result keeps whichever group came from the intent.
        if (permissionGroupResult != null) {
            this.permissionGroupResult = permissionGroupResult;
        }
    }

    @Override
    public void copyHousingResourceState(boolean enable) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit that leaves a valid phone number starts a user lookup whose result is handled
        // in showUser.
        if (MatcherUtil.matcherPhoneNumber(edPhone.getText().toString())) {
            otherPersonalPresenter.getUserInfo(edPhone.getText().toString());
        }
    }
}
