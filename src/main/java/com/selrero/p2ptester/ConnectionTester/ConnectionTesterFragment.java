/*
 * Drives a test screen for peer-to-peer connections: it collects a device ID, an init string,
 * mode, repeat count, delay and optional wakeup key and IP addresses, then hands them to a
 * ConnectionTester as a DIDModel. onCreateView creates the tester, initViews binds fields and the
 * history popup, and initData adds this screen's inputs to the shared mETList. Pressing start runs
 * checkEditViewIsEmpty, which fills defaults or sends focus to a missing field. Only when nothing
 * is missing does onClick build the model, lock the inputs and start the run. Two header TextViews
 * show and hide the basic and wakeup sections, with an arrow icon showing the state.
 */
package com.selrero.p2ptester.ConnectionTester;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pelretra.belnevia.R;
import com.selrero.p2ptester.Base.BaseFragment;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.P2PNeMainActivity;
import com.selrero.p2ptester.Util.ListViewWindows;
import com.selrero.p2ptester.Util.LogUtil;

import java.util.HashMap;

public class ConnectionTesterFragment extends BaseFragment implements View.OnClickListener
{
    private Spinner mModeSpinner;    // 选择模式
    private ConstraintLayout mLayoutBasic;
    private ConstraintLayout mLayoutWakeup;
    private EditText mDelaySecEdit;  // 每隔多秒启动一次
    private EditText mRepeatEdit;    // 测试次数

    private EditText mWakeupKeyEdit; // Wakeup Key
    private EditText mIP1Edit;
    private EditText mIP2Edit;
    private EditText mIP3Edit;
    /**
     * Default device ID and init string; initViews copies both into edit_did and edit_init_string,
     * so the form opens pre-filled.
     */
    String device = "OEMAAAA-000051-CRJCZ";
    String InitStr = "EBGDEJBJKAJJHJJJEMGPFNEKHLNBDENEHHBMAAGHAKNPKMPHCHFHGDPEDAPMJBPCBCIDPCGOLMIPAIGHICIIJKBCIPODBL";
    private EditText edit_did;
    private EditText edit_init_string;
    private TextView mTextViewBasic;
    private TextView mTextViewWakeup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // mParent and mTester are assigned before delegating, and the base call's return value
        // becomes the fragment's view.
        mParent = inflater.inflate(R.layout.fragment_ct, container, false);
        mTester = new ConnectionTester(getContext(), mHandler);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews()
    {
        super.initViews();

        mTitleView.setText(R.string.ct_title);

        // 模式
        mModeSpinner = mParent.findViewById(R.id.spinner_mode);
        // 每隔多秒启动一次
        mDelaySecEdit = mParent.findViewById(R.id.edit_delay_sec);
        // 测试次数
        mRepeatEdit = mParent.findViewById(R.id.edit_repeat);

        // Wakeup Key
        mWakeupKeyEdit = mParent.findViewById(R.id.edit_wakeup_key);
        mIP1Edit = mParent.findViewById(R.id.edit_ip1);
        mIP2Edit = mParent.findViewById(R.id.edit_ip2);
        mIP3Edit = mParent.findViewById(R.id.edit_ip3);

        mTextViewBasic = mParent.findViewById(R.id.tx_basic);
        mTextViewWakeup = mParent.findViewById(R.id.tx_wakeup);

        mLayoutBasic = mParent.findViewById(R.id.layout_basic);
        mLayoutWakeup = mParent.findViewById(R.id.layout_wakeup);

        edit_did = mParent.findViewById(R.id.edit_did);
        edit_init_string = mParent.findViewById(R.id.edit_init_string);

        edit_did.setText(device);
        edit_init_string.setText(InitStr);

        mStartButton.setOnClickListener(this);
        mTextViewBasic.setOnClickListener(this);
        mTextViewWakeup.setOnClickListener(this);

        // Toggles the wakeup section once, flipping whatever visibility the inflated layout gave
        // it and setting the matching arrow icon.
        setTextViewAndLayout(mTextViewWakeup, mLayoutWakeup);

        mDIDHistoryView.setmPopClientListener(new ListViewWindows.OnPopClientListener() {
            @Override
            public void onClick(String did)
            {
                // The tapped history entry is looked up by DID. If it is absent, nothing changes.
                // Optional wakeup and IP values overwrite the fields only when stored non-empty,
                // so existing input is kept otherwise.
                HashMap<String, DIDModel> map = mTester.mP2PSDK.getLocalDIDHistoryMap();
                DIDModel model = map.get(did);

                if (model != null)
                {
                    mDIDEdit.setText(model.did);
                    mInitStringEdit.setText(model.initString);

                    if (!TextUtils.isEmpty(model.wakeupKey))
                    {
                        mWakeupKeyEdit.setText(model.wakeupKey);
                    }

                    if (!TextUtils.isEmpty(model.ip1))
                    {
                        mIP1Edit.setText(model.ip1);
                    }

                    if (!TextUtils.isEmpty(model.ip2))
                    {
                        mIP2Edit.setText(model.ip2);
                    }

                    if (!TextUtils.isEmpty(model.ip3))
                    {
                        mIP3Edit.setText(model.ip3);
                    }

                    // Focus the first empty field, expanding the wakeup section if needed
                    for (EditText et : mETList)
                    {
                        if (TextUtils.isEmpty(et.getText().toString()))
                        {
                            if (et == mWakeupKeyEdit)
                            {
                                if (mLayoutWakeup.getVisibility() != View.VISIBLE)
                                {
                                    setTextViewAndLayout(mTextViewWakeup, mLayoutWakeup);
                                }
                            }

                            P2PNeMainActivity.showSoftInput(et);

                            break;
                        }
                    }
                }
            }

            @Override
            public void onDelete(String did)
            {
                LogUtil.d("onDelete: " + did);
                // Removes the entry from the SDK's local DID history.
                mTester.mP2PSDK.deleteDIDModel(did);
            }
        });
    }

    @Override
    public void initData()
    {
        super.initData();
        // Appended after whatever the base adds. This order decides which empty field the history
        // popup focuses first.
        mETList.add(mRepeatEdit);
        mETList.add(mDelaySecEdit);
        mETList.add(mWakeupKeyEdit);
        mETList.add(mIP1Edit);
        mETList.add(mIP2Edit);
        mETList.add(mIP3Edit);
    }

    @Override
    public void enableEditText(boolean b)
    {
        super.enableEditText(b);
        // The mode spinner is not an EditText, so it is locked separately alongside the base's
        // inputs.
        mModeSpinner.setEnabled(b);
    }

    /**
     * Toggles a collapsible section: visible becomes GONE with a right arrow, anything else
     * becomes VISIBLE with a down arrow.
     */
    private void setTextViewAndLayout(TextView textView, ConstraintLayout layout)
    {
        Drawable drawable;

        if (layout.getVisibility() == View.VISIBLE)
        {
            layout.setVisibility(View.GONE);
            drawable = ContextCompat.getDrawable(mParent.getContext(), R.drawable.ic_right);
        }
        else
        {
            layout.setVisibility(View.VISIBLE);
            drawable = ContextCompat.getDrawable(mParent.getContext(), R.drawable.ic_down);
        }

        if (drawable != null)
        {
            // setCompoundDrawables uses the drawable's own bounds, so they must be set or the icon
            // does not show. A null drawable simply clears the left icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Returns true when the user must act before a test can start, and false when every input is
     * ready. Only one case is handled per call. A missing DID opens the basic section and focuses
     * it. A missing init string is filled from R.string.ppcs_init, yet still returns true, so
     * start must be pressed again.
     */
    private boolean checkEditViewIsEmpty()
    {
        if (TextUtils.isEmpty(mDIDEdit.getText().toString()))
        {
            if (mLayoutBasic.getVisibility() != View.VISIBLE)
            {
                setTextViewAndLayout(mTextViewBasic, mLayoutBasic);
            }
            P2PNeMainActivity.showSoftInput(mDIDEdit);
        } else if (TextUtils.isEmpty(mInitStringEdit.getText().toString()))
        {
            mInitStringEdit.setText(R.string.ppcs_init);
        } else
        {
            // Fill in defaults for repeat count and delay
            if (TextUtils.isEmpty(mRepeatEdit.getText().toString()))
            {
                mRepeatEdit.setText("1");
            }
            if (TextUtils.isEmpty(mDelaySecEdit.getText().toString()))
            {
                mDelaySecEdit.setText("3");
            }
            // A wakeup key with all three IPs empty is treated as incomplete. For example, key "k"
            // with blank IPs opens the wakeup section, focuses IP1 and returns true. A blank key,
            // or any one IP filled, returns false.
            if (!TextUtils.isEmpty(mWakeupKeyEdit.getText().toString())
                    && TextUtils.isEmpty(mIP1Edit.getText().toString())
                    && TextUtils.isEmpty(mIP2Edit.getText().toString())
                    && TextUtils.isEmpty(mIP3Edit.getText().toString()))
            {
                if (mLayoutWakeup.getVisibility() != View.VISIBLE)
                {
                    setTextViewAndLayout(mTextViewWakeup, mLayoutWakeup);
                }
                P2PNeMainActivity.showSoftInput(mIP1Edit);
            } else
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.start_button:
                // Only one test may run at a time. A press during a run just shows a toast.
                if (mTester.isTesterRun)
                {
                    mTester.getClass();
                    showToast("请等待本次测试结束。");
                    return;
                }
                if (checkEditViewIsEmpty())
                {
                    showToast("参数不能为空！");
                    return;
                }

                // The spinner's position index is stored as the mode number, so the item order in
                // the spinner sets the meaning of each mode.
                int mode = mModeSpinner.getSelectedItemPosition();
                int delaySec = Integer.parseInt(mDelaySecEdit.getText().toString());
                int repeat = Integer.parseInt(mRepeatEdit.getText().toString());

                String wakeupKey = mWakeupKeyEdit.getText().toString();

                DIDModel model = new DIDModel(mDIDEdit.getText().toString(),
                        mInitStringEdit.getText().toString().trim());
                model.mode = mode;
                model.repeat = repeat;
                model.delaySec = delaySec;

                // Wakeup key and IPs go into the model only when a key was entered. Otherwise the
                // IP fields are ignored even if filled.
                if (!TextUtils.isEmpty(wakeupKey))
                {
                    model.wakeupKey = wakeupKey;
                    model.ip1 = mIP1Edit.getText().toString();
                    model.ip2 = mIP2Edit.getText().toString();
                    model.ip3 = mIP3Edit.getText().toString();
                }

                // checkDID gates the start. The DID field is then refreshed from model.did, so a
                // DID changed by checkDID is shown to the user. Inputs are locked before
                // startTester so they cannot change mid-run.
                if (mTester.checkDID(model))
                {
                    mDIDEdit.setText(model.did);
                    mLogTextView.setText(mTester.mP2PSDK.getAPIInformation());
                    enableEditText(false);
                    mTester.startTester(model);
                }
                break;

            case R.id.tx_basic:
                // The section headers only toggle visibility. They do not affect validation, which
                // reopens a section itself when needed.
                setTextViewAndLayout(mTextViewBasic, mLayoutBasic);
                break;

            case R.id.tx_wakeup:
                setTextViewAndLayout(mTextViewWakeup, mLayoutWakeup);
                break;

            default:
                break;
        }
    }
}
