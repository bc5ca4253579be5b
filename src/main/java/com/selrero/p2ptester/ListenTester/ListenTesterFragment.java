/*
 * Builds the listen-tester screen: it inflates the layout, creates a ListenTester bound to the
 * shared handler, and pre-fills the device, init-string, license and CRC key fields. When the
 * start button is pressed, it gathers the fields into a DIDModel and hands that to the tester. A
 * history popup can refill the fields from the SDK's stored DID models or delete a stored model.
 * mETList, filled in initData, drives both the empty-field check and which field the soft keyboard
 * opens on.
 */
package com.selrero.p2ptester.ListenTester;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelretra.belnevia.R;
import com.selrero.p2ptester.Base.BaseFragment;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.P2PNeMainActivity;
import com.selrero.p2ptester.Util.ListViewWindows;
import com.selrero.p2ptester.Util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

public class ListenTesterFragment extends BaseFragment implements View.OnClickListener {

    private EditText mLicenseEdit;
    private EditText mCRCKeyEdit;
    private EditText mRepeatEdit;

    /**
     * Default texts that initViews copies into the DID and init-string edits.
     */
    String device="YOUR-DID-PLACEHOLDER";
    String InitStr="EBGDEJBJKAJJHJJJEMGPFNEKHLNBDENEHHBMAAGHAKNPKMPHCHFHGDPEDAPMJBPCBCIDPCGOLMIPAIGHICIIJKBCIPODBL";

    private EditText edit_did;
    private EditText edit_init_string;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mParent and mTester are assigned before delegating to the base class, whose result is
        // the view returned here.
        mParent = inflater.inflate(R.layout.fragment_lt, container, false);
        mTester = new ListenTester(getContext(),mHandler);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void initViews() {
        super.initViews();

        mTitleView.setText(R.string.lt_title);

        mLicenseEdit = (EditText) mParent.findViewById(R.id.edit_license);
        mCRCKeyEdit = (EditText) mParent.findViewById(R.id.edit_crckey);
        mRepeatEdit = (EditText) mParent.findViewById(R.id.edit_repeat);
      edit_did= (EditText) mParent.findViewById(R.id.edit_did);
        edit_init_string= (EditText) mParent.findViewById(R.id.edit_init_string);
        edit_did.setText(device);
        edit_init_string.setText(InitStr);
        mLicenseEdit.setText("YOUR_LICENSE");
        mCRCKeyEdit.setText("YOUR_CRC_KEY");

        mStartButton.setOnClickListener(this);

        // Picking a history entry looks up its DIDModel by the item's text. When one is found, it
        // overwrites the DID, license, CRC key and init string fields and opens the keyboard on
        // the first mETList field that is still empty.
        mDIDHistoryView.setmPopClientListener(new ListViewWindows.OnPopClientListener() {
            @Override
            public void onClick(String itemText) {
                HashMap<String,DIDModel> map = mTester.mP2PSDK.getLocalDIDHistoryMap();
                DIDModel didModel = map.get(itemText);
                if(didModel != null){
                    mDIDEdit.setText(didModel.did);
                    mLicenseEdit.setText(didModel.license);
                    mCRCKeyEdit.setText(didModel.crcKey);
                    mInitStringEdit.setText(didModel.initString);
                    for(EditText editText:mETList){
                        if(TextUtils.isEmpty(editText.getText().toString())){
                            P2PNeMainActivity.showSoftInput(editText);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDelete(String did) {
                LogUtil.d("onDelete: "+did);
                mTester.mP2PSDK.deleteDIDModel(did);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // These three join mETList after any entries that super.initData() added, so
        // checkEditViewIsEmpty checks them last.
        mETList.add(mLicenseEdit);
        mETList.add(mCRCKeyEdit);
        mETList.add(mRepeatEdit);
    }


    /**
     * Returns true at the first required field that is empty, after opening the keyboard on it.
     * The CRC key is optional and is skipped. An empty repeat field is set to "1" and the method
     * returns false at once, so no field after it in the list is checked.
     */
    boolean checkEditViewIsEmpty() {
        for (Iterator<EditText> iterator = mETList.iterator(); iterator.hasNext(); ) {
            EditText et = iterator.next();
            if (et == mCRCKeyEdit) {
                continue;
            }

            if (et == mRepeatEdit) {
                if (et.getText().toString().length() == 0) {
                    et.setText("1");
                    return false;
                }
            } else if (TextUtils.isEmpty(et.getText().toString())) {
                P2PNeMainActivity.showSoftInput(et);
                return true;
            }

        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_button:
                // A run in progress blocks a new start; the toast asks the user to wait until the
                // current test ends.
                if (mTester.isTesterRun) {
                  mTester.getClass();
                    showToast("请等待本次测试结束。");
                    break;
                }
                // The toast says the parameters must not be empty.
                if(checkEditViewIsEmpty()){
                    showToast("参数不能为空！");
                    break;
                }

                // The init string is trimmed, the license is upper-cased (for example "ab12"
                // becomes "AB12"), and repeat is parsed as a decimal int.
                DIDModel DIDModel = new DIDModel(mDIDEdit.getText().toString(),mInitStringEdit.getText().toString().trim());
                DIDModel.license = mLicenseEdit.getText().toString().toUpperCase();
                DIDModel.crcKey =  mCRCKeyEdit.getText().toString();
                DIDModel.repeat = Integer.parseInt(mRepeatEdit.getText().toString());

                // checkDID decides whether to go on; on false nothing starts and the fields stay
                // editable.
                if(!mTester.checkDID(DIDModel)){
                    break;
                }

                // Writes the model's did and license back, so the form shows the values that are
                // actually tested.
                mDIDEdit.setText(DIDModel.did);
                mLicenseEdit.setText(DIDModel.license);

                // The SDK's API information replaces the log text, then the inputs are locked
                // before the tester starts.
                mLogTextView.setText(mTester.mP2PSDK.getAPIInformation());
                enableEditText(false);
                mTester.startTester(DIDModel);

                break;

        }
    }




}
