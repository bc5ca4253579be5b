/*
 * Lets the user add another user by phone number and remark name, in one of three modes read from
 * the intent: house, single or multi. onCreate binds the views, reads the mode and its extras,
 * then creates the presenters. initView and initData both branch on the mode, so it must be read
 * first. The invite button checks the input, then inviteAction sends the request for the current
 * mode plus a remark update, and the presenter callbacks onSuccess or onFail close the screen or
 * report the error. Permission groups are chosen in child activities whose results come back
 * through onActivityResult, and a picked contact can fill both fields once the contacts permission
 * is granted.
 */
package com.pelretra.belnevia.invite;

import android.Manifest;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OperatorsResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.bean.result.UserTimeResult;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.devices.nblock.ShowTimeSelectPopupWindow;
import com.pelretra.belnevia.devices.nblock.WakeUp;
import com.pelretra.belnevia.devices.offlinelock.PhoneSelectPopupWindow;
import com.pelretra.belnevia.invite.contract.InviteContract;
import com.pelretra.belnevia.invite.presenter.InvitePresenter;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.permission.PermissionGroupListActivity;
import com.pelretra.belnevia.permission.PermissionGroupListSelectActivity;
import com.pelretra.belnevia.permission.PermissionListSelectActivity;
import com.pelretra.belnevia.personal.contract.OperatorsContract;
import com.pelretra.belnevia.personal.contract.OtherPersonalContract;
import com.pelretra.belnevia.personal.presenter.OperatorsPresenter;
import com.pelretra.belnevia.personal.presenter.OtherPersonalPresenter;
import com.pelretra.belnevia.utils.OperatorJudgeUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.BanUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates InviteActivityPermissionsDispatcher from this annotation and
 * from the annotated methods below. It runs getPermission only when READ_CONTACTS is held and
 * sends the rationale, denied and never-ask cases to their handlers.
 */
@RuntimePermissions
public class InviteActivity extends BaseActivity implements InviteContract.View, OtherPersonalContract.View,
        TextWatcher, OperatorsContract.View {
    private String TAG = "InviteActivity";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.cl_select_group)
    ConstraintLayout clSelectGroup;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    /**
     * Each presenter is assigned in initPresenter, after the views and intent extras are set up.
     */
    private InvitePresenter invitePresenter;
    private CommonPersonalPresenter commonPersonalPresenter;
    private OtherPersonalPresenter otherPersonalPresenter;

    /**
     * 当前添加模式
     */
    private String mode;
    /**
     * 过期时间模式
     * <p>
     * 1 无限制
     * 2 时间
     */
    private int timeType = 1;

    /**
     * 用户权限组
     */
    private String group = "superuser";
    /**
     * 结束时间
     */
    private Date endDate;

    /**
     * Set only in single mode, from the extra_data extra. It is passed to the permission picker,
     * to the device invite and to the owner check in illegal, and in onSuccess its model decides
     * whether a wake-up is sent.
     */
    private DeviceResult deviceResult;
    private OperatorsPresenter operatorsPresenter;
    /**
     * Stays null until a group comes back from the picker under request 10085; while it is null,
     * multi mode refuses to send the invite.
     */
    private PermissionGroupResult permissionGroupResult;
    /**
     * House mode only; inviteAction adds the invited number and its end time to this listing's
     * user map before sending it with houseId.
     */
    private PropertyListing propertylisting;
    private String houseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_user_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        // Must run before initView, because initView writes to the bound views and would find them
        // null otherwise.
        ButterKnife.bind(this);

        // Read before initView and initData because both branch on it; the invite, picker and
        // success paths switch on it too.
        mode = getIntent().getStringExtra("mode");
        LgUtil.d(TAG, "onCreate=" + mode);
        initView();
        initData();
        initPresenter();
    }

    private void initView() {
        tvTitle.setText("添加用户");
        // The label shows the current time rounded to the minute only as a placeholder; endDate
        // stays null until a time is picked, so a custom-time invite is refused until then.
        tvEndTime.setText(DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_MINUTE));
        edPhone.addTextChangedListener(this);

        // Single mode starts with group "superuser", which the screen shows as the default-user
        // label instead of the raw name.
        if ("single".equals(mode)) {
            tvGroup.setText("默认用户");
        }
    }

    private void initData() {
        // Only house and single modes carry extras; multi mode gets its group later from the
        // picker.
        switch (mode) {
            case "house":
                Log.d(TAG, "initData   Constant.GROUP_HOUSE");
                houseId = getIntent().getStringExtra("houseid");
                propertylisting = getIntent().getParcelableExtra("extra_data");
                break;
            case "single":
                Log.d(TAG, "initData   Constant.GROUP_SINGLE");
                deviceResult = getIntent().getParcelableExtra("extra_data");
                break;
            case "multi":
                Log.d(TAG, "initData   Constant.GROUP_MULTI");
                break;
        }
    }

    private void initPresenter() {
        // The default presenter is the InvitePresenter built by createDefaultPresenter below; the
        // other three are added beside it.
        invitePresenter = getDefaultPresenter();
        commonPersonalPresenter = addPresenter(new CommonPersonalPresenter());
        otherPersonalPresenter = addPresenter(new OtherPersonalPresenter());
        operatorsPresenter = addPresenter(new OperatorsPresenter());
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The cast is unchecked; callers rely on P being InvitePresenter.
        return (P) new InvitePresenter();
    }

    @OnClick({R.id.ib_back, R.id.ib_get_phone, R.id.cl_select_group, R.id.btn_invite, R.id.tv_end_time, R.id.rb_forever, R.id.rb_custom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.ib_get_phone:
                // Goes through the generated dispatcher so the contact picker opens only once
                // READ_CONTACTS is granted, or after the rationale dialog.
                InviteActivityPermissionsDispatcher.getPermissionWithCheck(this);
                break;
            case R.id.rb_forever:
                // 1 means no end time; inviteAction then sends "0" as the end time.
                timeType = 1;
                tvEndTimeTitle.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
                break;
            case R.id.rb_custom:
                // 2 makes inviteAction require a picked endDate that lies in the future.
                timeType = 2;
                tvEndTimeTitle.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_end_time:
                showSelectTime();
                break;
            case R.id.cl_select_group:
                // House mode has no picker here. Single mode opens the per-device permission list
                // under request 10086 with the current group preselected, and multi mode opens the
                // group list under request 10085.
                switch (mode) {
                    case "house":
                        break;
                    case "single":
                        Intent intent1 = new Intent(this, PermissionListSelectActivity.class);
                        intent1.putExtra("extra_data", deviceResult);
                        intent1.putExtra("extra_data2", group);
                        startActivityForResult(intent1, 10086);
                        break;
                    case "multi":
                        Intent intent2 = new Intent(this, PermissionGroupListSelectActivity.class);
                        intent2.putExtra("extra_data", permissionGroupResult);
                        startActivityForResult(intent2, 10085);
                        break;
                }

                break;
            case R.id.btn_invite:
                // The checks run in order and the first failure shows a toast and returns, so no
                // request is sent.
                String edphone = edPhone.getText().toString();
                String edname = edName.getText().toString();
                Log.d(TAG, "isNumeric ==" + isNumeric(edphone));
                if (!isNumeric(edphone)) {
                    MyToast.show(getApplicationContext(), "手机号不能包含特殊字符", false);
                    return;
                }
                // Exactly 11 characters are required, so a number typed with a +86 prefix fails
                // here before inviteAction could strip it.
                if (edphone.length() != 11) {
                    Toast.makeText(getApplicationContext(), "请输入11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // length() counts UTF-16 chars, so a 20-character name passes and a 21-character
                // one is refused.
                if (edname.length() > 20) {
                    Toast.makeText(getApplicationContext(), "姓名不能超过20字节", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the shared flag in NetworkRecordlist is true, the number is treated as
                // unregistered: the field is cleared and the flag reset to false, so the next tap
                // is not blocked by the same value.
                boolean mark = NetworkRecordlist.getInstance().getIsregister();
                if (mark == true) {
                    Toast.makeText(getApplicationContext(), "该手机号未注册，请重新输入", Toast.LENGTH_SHORT).show();
                    edPhone.setText("");
                    NetworkRecordlist.getInstance().setIsregister(false);
                    return;
                }
                LgUtil.d(TAG, "invite deresult =" + new Gson().toJson(deviceResult));
                LgUtil.d(TAG, "invite model =" + (deviceResult != null ? deviceResult.getDevicemodel() : null));
                inviteAction();

                break;
        }
    }

    //    判断字符串是否是数字
    public static boolean isNumeric(String str) {
        // Uses String.matches, so the pattern must cover the whole string; an empty string fails
        // because at least one digit is needed.
        Boolean isNumber = str.matches("-?[0-9]+.?[0-9]*");
        return isNumber;
    }

    /**
     * 开始邀请
     */
    private void inviteAction() {

        Log.d(TAG, " 123456  inviteAction: ");
        // Also reached from getOperatorsSuccess, so it reads the fields again instead of taking
        // them from the button handler.
        String phoneNum = edPhone.getText().toString().replace("+86", "");
        String remarks = edName.getText().toString().trim();//备注也要

        // 验证
        if (illegal(phoneNum,remarks)) {
            return;
        }

        // "0" stands for no end time. In custom mode the value becomes endDate in epoch
        // milliseconds as a decimal string.
        String endTime = String.valueOf(0);
        if (timeType == 2) {
            if (endDate == null) {
                MyToast.show(getApplicationContext(), R.string.invite_user_end_time_hint, false);
                return;
            }
            // An end time equal to or earlier than the current moment is refused, so an invite
            // cannot expire at once.
            if (endDate.getTime() <= System.currentTimeMillis()) {
                MyToast.show(getApplicationContext(), R.string.invite_user_end_time_error_hint, false);
                return;
            }
            endTime = String.valueOf(endDate.getTime());
        }
        Log.d(TAG, "mode  ==  " + mode);
        switch (mode) {
            case "house":
                // In house mode a permission group can also come from the intent; when present,
                // the user is invited to that group as well.
                PermissionGroupResult select_permissionGroup = getIntent().getParcelableExtra("extra_data2");
                // The user map is keyed by phone number, so inviting the same number again
                // replaces its end time.
                if (propertylisting.getUserlist() != null) {
                    propertylisting.getUserlist().put(phoneNum, endTime);
                } else {
                    HashMap<String, String> userMap = new HashMap<>();
                    userMap.put(phoneNum, endTime);
                    propertylisting.setUserlist(userMap);
                }
                showDialog("正在请求添加...");
                // With a group extra present, two requests go out; updateHouseGroupUserSuccess
                // then leaves closing the screen to the group invite's onSuccess.
                invitePresenter.updateHouseGroupUser(houseId, phoneNum, null, propertylisting);
                if (select_permissionGroup != null) {
                    invitePresenter.invitePermissionGroupUser(select_permissionGroup.get_id(), phoneNum, endTime);
                }
                break;
            case "single":
                Log.d(TAG, "GROUP_SINGLE");
                // group starts as "superuser" and changes only through the picker, so this stops
                // the invite only if the picker returned an empty name.
                if (TextUtils.isEmpty(group)) {
                    Log.d(TAG, "=============if===========");
                    MyToast.show(getApplicationContext(), R.string.invite_user_select_group_hint, false);
                    Log.d(TAG, "=============return===========");
                    return;
                }
                showDialog("正在请求添加...");
                Log.d(TAG, "=============inviteDeviceUser===========");
                // The current account's username is sent as the inviter together with the chosen
                // group and the device.
                invitePresenter.inviteDeviceUser(group, deviceResult, UserUtil.getUsername(), phoneNum, endTime);
                break;
            case "multi":
                if (permissionGroupResult == null) {
                    MyToast.show(getApplicationContext(), "请选择权限组", false);
                    return;
                }
                showDialog("正在请求添加...");
                invitePresenter.invitePermissionGroupUser(permissionGroupResult.get_id(), phoneNum, endTime);
                break;
        }
        // 重新备注
        UserResult userResult = new UserResult();
        userResult.setNickname(remarks);
        commonPersonalPresenter.reMarkUser(phoneNum, userResult, null);
    }

    /**
     * Returns true on the first failed check, after showing its toast. The order is phone format,
     * non-empty remark, banned words, the device owner's number, then the user's own number.
     */
    private boolean illegal(String phoneNum, String remarks) {
        if (!MatcherUtil.matcherPhoneNumber(phoneNum)) {
            MyToast.show(getApplicationContext(), "请输入正确的手机号码", false);
            return true;
        }
        if (TextUtils.isEmpty(remarks)) {
            MyToast.show(getApplicationContext(), "请输入邀请人名称备注", false);
            return true;
        }

        if (BanUtil.isBan(VApplication.getInstance(), remarks)) {
            MyToast.show(getApplicationContext(), R.string.text_ban_hint, false);
            return true;
        }

        try {
            // In house and multi modes deviceResult is not set, so this call throws; the catch
            // logs it and carries on to the own-number check.
            if (deviceResult.getOwner() != null) {
                if (phoneNum.equals(deviceResult.getOwner())) {
                    MyToast.show(getApplicationContext(), "无法添加管理员", false);
                    return true;
                }
            }

        } catch (Exception e) {
            LgUtil.i(TAG, "deviceResult.getOwner() == null");
        }

        // Stops the user from inviting their own account.
        if (phoneNum.equals(UserUtil.getUsername())) {
            MyToast.show(getApplicationContext(), R.string.invite_user_repetition_hint, false);
            return true;
        }
        return false;
    }

    /**
     * 显示时间选择
     */
    private void showSelectTime() {
        ShowTimeSelectPopupWindow popupWindow = new ShowTimeSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // The popup is anchored to the bottom of the root layout.
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);

        popupWindow.setOnTimeSelect(new ShowTimeSelectPopupWindow.OnTimeSelect() {
            @Override
            public void onTimeSelect(String year, String month, String day, String hours, String minute) {
                // The picked parts are joined and parsed with the same pattern used for display,
                // so endDate and the label always show the same minute.
                String format = (year + "-" + month + "-" + day + " " + hours + ":" + minute);
                endDate = DateUtil.stringToDate(format, DateUtil.DatePattern.ONLY_MINUTE);
                tvEndTime.setText(DateUtil.dateToString(endDate, DateUtil.DatePattern.ONLY_MINUTE));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the contact pick. 10085 and 10086 are the group and permission pickers,
        // which report a selection with result code 10086 rather than RESULT_OK.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {

                    Uri contactData = data.getData();
                    // Reads the picked contact's row so its name, phone flag and id can be taken.
                    Cursor c = managedQuery(contactData, null, null, null, null);

                    ArrayList<String> phoneList = new ArrayList<>();
                    String name = null;
                    // 若有一个及以上联系人
                    if (c.moveToFirst()) {
                        name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String tempNum = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                        boolean hasPhone = false;
                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number; only
                        // then are the phone rows queried.
                        if ("1".equalsIgnoreCase(tempNum)) { // 是否有手机号码
                            hasPhone = true;
                        }
                        if (hasPhone) {
                            // Every phone row belonging to this contact id is read, so a contact
                            // with several numbers gives several candidates.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                            if (phones != null) {
                                while (phones.moveToNext()) {
                                    String phoneNum = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                    // 去除前缀、横线和空格
                                    if (phoneNum != null) {
                                        // The +86 prefix is removed first, then dashes and spaces.
                                        // A number stored as +86 followed by groups split by
                                        // spaces and dashes ends up as bare digits.
                                        phoneNum = trimNum("+86", phoneNum).
                                                replaceAll("-", "").replaceAll(" ", "").trim();

                                        // Numbers that still fail the phone pattern, such as
                                        // landlines, are dropped from the list.
                                        if (MatcherUtil.matcherPhoneNumber(phoneNum)) {
                                            phoneList.add(phoneNum);
                                        }
                                    }
                                }

                                if (!phones.isClosed()) phones.close();
                            }
                        }
                    }

                    // 再判断列表是否为空
                    if (phoneList.size() == 0) {
                        MyToast.show(this, R.string.text_get_contact_fail, false);
                    } else if (phoneList.size() == 1) {
                        edPhone.setText(phoneList.get(0));
                        edPhone.setSelection(phoneList.get(0).length());
                        edName.setText(name);
                        edName.setSelection(TextUtils.isEmpty(name) ? 0 : name.length());
                    } else {
                        showPop(TextUtils.isEmpty(name) ? getString(R.string.text_select_contact) : name,
                                phoneList);
                    }
                }
                break;
            case 10085:

                // The chosen group is kept for the multi-mode invite, and its name replaces the
                // placeholder label.
                if (resultCode == 10086) {
                    PermissionGroupResult selectGroup = data.getParcelableExtra("extra_data");
                    permissionGroupResult = selectGroup;
                    tvGroup.setText(selectGroup.getGroupname());
                }
                break;
            case 10086:
                if (resultCode == 10086) {
                    //获取到当前选中的groupname
                    DevicePermission selectGroup = data.getParcelableExtra("extra_data");
                    // The group name from the permission picker becomes the value sent by
                    // inviteDeviceUser.
                    group = selectGroup.getGroupname();
                    // "superuser" is shown as the default-user label, matching initView.
                    tvGroup.setText("superuser".equals(group) ? "默认用户" : group);
                }
                break;
        }
    }

    /**
     * 去除手机号前缀
     */
    private String trimNum(String flag, String str) {
        // Removes flag only when str starts with it. An empty flag or a missing prefix returns str
        // unchanged.
        String newStr = str;
        if (flag.length() > 0) {
            if (str.startsWith(flag)) {
                newStr = str.substring(flag.length());
            }
        }
        return newStr;
    }

    private void showPop(String title, ArrayList<String> phones) {
        // The chooser lists the given numbers and appears at the bottom of the root layout.
        PhoneSelectPopupWindow phoneSelectPopupWindow = new PhoneSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, phones, title);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);

        phoneSelectPopupWindow.addOnPhoneSelect(new PhoneSelectPopupWindow.OnItemSelect() {
            @Override
            public void selectPhone(String content) {
                // Fills the phone and name fields, puts each cursor at the end of its text, and
                // closes the chooser.
                edPhone.setText(content);
                edPhone.setSelection(content.length());
                edName.setText(title);
                edName.setSelection(TextUtils.isEmpty(title) ? 0 : title.length());
                phoneSelectPopupWindow.dismiss();
            }
        });
    }

    /*
     * 通过startActivityForResult取值
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    void getPermission() {
        // The picked contact comes back in onActivityResult under request code 0.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result to the generated dispatcher, which then calls getPermission or
        // the denied or never-ask handler.
        InviteActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shown when Android advises explaining the request. Only the positive button calls proceed,
     * which asks for the permission again.
     */
    @OnShowRationale(Manifest.permission.READ_CONTACTS)
    void ShowRationale(PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.text_request_contact_permission);
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    void deniedPermission() {
        // Runs when the user refuses the contacts permission; no picker is opened.
        MyToast.show(this, "用户拒绝读取联系人权限", false);
    }

    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    void neverAsk() {
        // Runs after the user chose not to be asked again; the toast is the only feedback, since
        // the dialog will no longer appear.
        MyToast.show(this, "请打开读取联系人权限", false);
    }

    /**
     * Always hides the progress dialog and finishes. House mode opens the activity matching the
     * house-list action with these categories, multi mode opens the group list, and single mode
     * starts nothing new.
     */
    @Override
    public void onSuccess() {
        hideDialog();
        Intent intent = null;
        Log.d(TAG, "onSuccess mode ==" + mode);

        switch (mode) {
            case "house":
                intent = new Intent("com.pelretra.ilock.HOUSELIST");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addCategory(getPackageName());
                break;
            case "single":
                // Single mode calls continueWork on the shared BTInstructWorkerManager, and for
                // one device model it also wakes the device by its id.
                BTInstructWorkerManager.getInstance().continueWork();

                if(deviceResult.getDevicemodel().equals("RCWFG23")){
                    WakeUp.getWakeUp(deviceResult.getDeviceid());
                }
                break;
            case "multi":
                intent = new Intent(this, PermissionGroupListActivity.class);
                break;
        }

        // intent stays null in single mode, so only the screen is closed there.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }


    @Override
    public void onFail(String ms) {
        hideDialog();
        // The server message is not shown; every failure gives the same generic toast.
        MyToast.show(this, "邀请失败", false);
    }

    @Override
    public void updateHouseGroupUserSuccess() {
        // With a group the group invite's onSuccess closes the screen.
        if (getIntent().getParcelableExtra("extra_data2") == null) {
            // Without a group, the house update is the only request, so its success completes the
            // invite.
            onSuccess();
        }
    }

    @Override
    public void updateHouseGroupUserFail(String fail) {
        // A failed house update is reported the same way as any other failed invite.
        onFail(fail);
    }

    @Override
    public void showUserList(ArrayList<UserTimeResult> response) {

    }

    @Override
    public void showUser(UserTimeResult response) {
        // Fills the remark from the lookup started in afterTextChanged, but only when the stored
        // remark is non-empty, so a name already typed is kept otherwise.
        if (response != null) {
            String remake = response.getRemake();
            if (!TextUtils.isEmpty(remake)) {
                edName.setText(response.getRemake());
                edName.setSelection(TextUtils.isEmpty(response
                        .getRemake()) ? 0 : response.getRemake().length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, but the user lookup starts only when the text matches the phone
        // pattern, usually once the last digit is typed.
        String content = edPhone.getText().toString();
        if (MatcherUtil.matcherPhoneNumber(content)) {
            otherPersonalPresenter.getUserInfo(content);

        }
    }

    @Override
    public void getOperatorsSuccess(ArrayList<OperatorsResult> response, String deviceId) {

        // A null list or a null first entry returns without feedback, while an empty list is
        // reported through getOperatorsFail.
        if (response == null) {
            return;
        }

        if (response.isEmpty()) {
            getOperatorsFail("empty operators");
            return;
        }

        if (response.get(0) == null) {
            return;
        }

        LgUtil.d(TAG, "getOperatorsSuccess:" + new Gson().toJson(response.get(0).getDeviceid()));

        // Only the first entry counts. Its flags are stored in OperatorJudgeUtil's shared state,
        // and a null flag leaves the earlier stored value in place.
        if (response.get(0).getAllowyidong() != null) {
            OperatorJudgeUtil.setAllowyidong(response.get(0).getAllowyidong());
        }

        if (response.get(0).getAllowliantong() != null) {
            OperatorJudgeUtil.setAllowliantong(response.get(0).getAllowliantong());
        }

        if (response.get(0).getAllowdianxin() != null) {
            OperatorJudgeUtil.setAllowdianxin(response.get(0).getAllowdianxin());
        }

        // The same number format as inviteAction is used here, so the carrier check matches the
        // number that would be invited.
        String number = edPhone.getText().toString().replace("+86", "");
        // Each carrier rule blocks the invite only when its flag is exactly "false" and
        // checkOperator assigns the number to that carrier. For example, a mobile-carrier number
        // with the mobile flag set to "false" shows the rejection toast and stops.
        if (!OperatorJudgeUtil.getAllowyidong().isEmpty() && OperatorJudgeUtil.getAllowyidong().equals
                ("false") &&
                OperatorJudgeUtil.checkOperator(number).equals("mobile")) {
            MyToast.show(getApplicationContext(), "移动" + getString(R.string.text_operator_reject_binding), false);
            return;
        }

        if (!OperatorJudgeUtil.getAllowliantong().isEmpty() && OperatorJudgeUtil.getAllowliantong()
                .equals("false") &&
                OperatorJudgeUtil.checkOperator(number).equals("unicom")) {
            MyToast.show(getApplicationContext(), "联通" + getString(R.string.text_operator_reject_binding), false);
            return;
        }

        if (!OperatorJudgeUtil.getAllowdianxin().isEmpty() && OperatorJudgeUtil.getAllowdianxin()
                .equals("false") &&
                OperatorJudgeUtil.checkOperator(number).equals("telecom")) {
            MyToast.show(getApplicationContext(), "电信" + getString(R.string.text_operator_reject_binding), false);
            return;
        }

        // No carrier rule rejected the number, so the normal invite runs with the current field
        // values.
        inviteAction();
    }

    @Override
    public void getOperatorsFail(String fail) {
        // The failure reason is only logged; the user sees a generic request-failed toast.
        LgUtil.e(TAG, "getOperatorsFail：=error=" + fail);
        MyToast.show(this, "请求失败", false);
    }
}
