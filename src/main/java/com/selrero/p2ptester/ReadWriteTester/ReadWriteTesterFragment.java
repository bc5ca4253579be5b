/*
 * Runs a peer-to-peer read/write test screen: the device ID, init string and four spinner choices
 * become a DIDModel that the tester checks and then starts. Images the tester sends back are
 * queued in imgString and shown one by one by a runnable that polls every 200 ms and loads the
 * entry at imgPosition with Glide. Push-to-talk audio from AudioRecorder builds up in writeBuffer.
 * When the recorder calls onClearAudio, those bytes are cut into 8 KB chunks, and statRunnable
 * writes one chunk every 450 ms to the tester's session. Audio files from the tester, and a cached
 * PCM file on button press, are played through a new AudioTracker each time.
 */
package com.selrero.p2ptester.ReadWriteTester;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.p2p.pppp_api.PPCS_APIs;
import com.pelretra.belnevia.R;
import com.pelretra.log.LgUtil;
import com.selrero.p2ptester.Base.BaseFragment;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.Model.SessionModel;
import com.selrero.p2ptester.Util.AudioRecorder;
import com.selrero.p2ptester.Util.AudioTracker;
import com.selrero.p2ptester.Util.ListViewWindows;
import com.selrero.p2ptester.Util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the start-button click listener, the tester's static image and audio listener, and the
 * recorder's listener, so tester and recorder callbacks land on this instance.
 */
public class ReadWriteTesterFragment extends BaseFragment implements View.OnClickListener, ReadWriteTester.OnLBitmapistener, AudioRecorder.OnAudioRecorderListener {
    private Spinner mModeSpinner;

    private Spinner mSizeOptionSpinner;
    private Spinner mDirectionModeSpinner;
    private Spinner mThreadNumSpinner;
    private EditText edit_did, edit_init_string;
    private ImageView bueffImage;
    private CheckedTextView audio_button,audio_start_button;

    private String TAG = "ReadWriteTesterFragment";
    /**
     * Default device ID placed in edit_did when the views are set up.
     */
    String device = "EXAMPLE-000000-ABCDE";
    /**
     * Queue of received image bytes waiting to be shown; imgPosition points at the next one to
     * load.
     */
    private ArrayList<byte[]> imgString = new ArrayList<>();

    /**
     * Set by the tester callback; the polling runnable shows images only while this is true.
     */
    private boolean isInitList;
    private boolean isRecording;
    private boolean isStop;

    /**
     * Default init string placed in edit_init_string when the views are set up.
     */
    String InitStr = "YOUR_INIT_STRING";
    String jpegHex = "ffd8ffe000104a46494600010100014000f00000ffc000110800f0014003012100021101031101ffdb004300080606070605080707070909080a0c140d0c0b0b0c1912130f141d1a1f1e1d1a1c1c20242e2720222c231c1c2837292c30313434341f27393d38323c2e333432ffffffffdb0043010909090c0b0c180d0d1832211c213232323232323232323232323232323232323232323232323232323232323232323232323232323232323232323232323232ffc4001f0000010501010101010100000000000000000102030405060708090a0bffc4001f0100030101010101010101010000000000000102030405060708090a0bffc400b5100002010303020403050504040000017d01020300041105122131410613516107227114328191a1082342b1c11552d1f02433627282090a161718191a25262728292a3435363738393a434445464748494a535455565758595a636465666768696a737475767778797a838485868788898a92939495969798999aa2a3a4a5a6a7a8a9aab2b3b4b5b6b7b8b9bac2c3c4c5c6c7c8c9cad2d3d4d5d6d7d8d9dae1e2e3e4e5e6e7e8e9eaf1f2f3f4f5f6f7f8f9faffc400b51100020102040403040705040400010277000102031104052131061241510761711322328108144291a1b1c109233352f0156272d10a162434e125f11718191a262728292a35363738393a434445464748494a535455565758595a636465666768696a737475767778797a82838485868788898a92939495969798999aa2a3a4a5a6a7a8a9aab2b3b4b5b6b7b8b9bac2c3c4c5c6c7c8c9cad2d3d4d5d6d7d8d9dae2e3e4e5e6e7e8e9eaf2f3f4f5f6f7f8f9faffffffda000c03010002110311003f00f0ec5148028a00296800a28106296818514083145030a2810514005140052d0014b40c296800a5a0039a5c50028a5a0628cd2e28014669f400a334f1400e14f1d698cc7a4a448b450014b4005140828a0028a0028a0028a002968185140051400b45002d140052d002d2d031696810a296818b4e0680141a766818e078a7034019145040b4503168a0028a0028a0028a0029681051400514005140c5a2800a280168a005a5a005a5a005a2801453a818502810ea506818a0d3c3501732e8a091734500145001450014503168a0028a002968105140051400b45030a280168a005a5a005a5a602d1480334b9a0076696818528a005a5a0466e68cd020cd19a005cd26680173466800cd19a00334b9a0033466818668cd0019a5cd020cd19a003346680173466818b9a33400b9a33400b9a5dd400b9f6a375001b852ee1400bb852ee140006a50e3de801c1851b87a1a00a18a3140831462980628c50018a3148031462";

    /**
     * Index of the next image in imgString; it is advanced on the UI thread after each load
     * attempt.
     */
    private int imgPosition = 0;
    /**
     * Index into audioChunks of the next chunk statRunnable will write; onClearAudio resets it to
     * 0.
     */
    private int audioPosition = 0;
    /**
     * handler drives the image polling loop; handler2 drives the paced audio chunk writes.
     */
    private Handler handler = new Handler();
    private Handler handler2 = new Handler();
    private AudioRecorder audioRecorder;
    /**
     * Collects the recorded audio bytes from OnReadAudio; each new recording clears it first.
     */
    private  ByteBuf writeBuffer = Unpooled.buffer();
    private ArrayList<ByteBuf> bufsList = new ArrayList<>();
    private ByteBuf newWriteBuffer = Unpooled.buffer();
    /**
     * Channel number passed to PPCS_Write for every audio chunk.
     */
    public byte CH_DATA_ = 2;
    /**
     * Recorded audio cut into chunks of at most 8192 bytes, refilled on each onClearAudio.
     */
    ArrayList<byte[]> audioChunks = new ArrayList<>();


    /**
     * Request code passed with PERMISSION_ALL to requestPermissions.
     */
    private static final int GET_RECODE_AUDIO = 1;
    private static String[] PERMISSION_ALL = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private SessionModel mSInfo;
    private AudioTracker mAudioTracker;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mParent and mTester are set before the call goes to the base class, which returns the
        // view; the tester gets the base class's mHandler.
        mParent = inflater.inflate(R.layout.fragment_rwt, container, false);
        mTester = new ReadWriteTester(getContext(), mHandler);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        mTitleView.setText(R.string.rwt_title);
        // The listener is static on ReadWriteTester, so this fragment is the one that receives
        // images and audio from every tester.
        ReadWriteTester.setOnLBitmapistener(this);
        mModeSpinner = mParent.findViewById(R.id.spinner_mode);
        mSizeOptionSpinner = mParent.findViewById(R.id.spinner_size_option);
        mDirectionModeSpinner = mParent.findViewById(R.id.direction_mode);
        mThreadNumSpinner = mParent.findViewById(R.id.spinner_thread_num);
        edit_did = mParent.findViewById(R.id.edit_did);
        edit_init_string = mParent.findViewById(R.id.edit_init_string);
        bueffImage = mParent.findViewById(R.id.buff_image);
        audio_button = mParent.findViewById(R.id.audio_button);
        audio_start_button =mParent.findViewById(R.id.audio_start_button);


        edit_did.setText(device);
        edit_init_string.setText(InitStr);

        // Selects the third size option as the default.
        mSizeOptionSpinner.setSelection(2);
        mStartButton.setOnClickListener(this);
        verifyPermissions(getActivity());

        audioRecorder = AudioRecorder.getInstance();
        AudioRecorder.setOnAudioRecorderListener(ReadWriteTesterFragment.this);


        // Picking a history entry fills the DID and init string fields from the local history map;
        // a key missing from the map leaves the fields unchanged.
        mDIDHistoryView.setmPopClientListener(new ListViewWindows.OnPopClientListener() {
            @Override
            public void onClick(String string) {
                HashMap<String, DIDModel> map = mTester.mP2PSDK.getLocalDIDHistoryMap();
                DIDModel didInfo = map.get(string);
                if (didInfo != null) {
                    mDIDEdit.setText(didInfo.did);
                    mInitStringEdit.setText(didInfo.initString);
                }
            }

            @Override
            public void onDelete(String string) {
                LogUtil.d("onDelete: " + string);
                mTester.mP2PSDK.deleteDIDModel(string);
            }
        });

        // Starts the image polling loop after 500 ms; the runnable reposts itself every 200 ms
        // until onDestroy removes it.
        handler.postDelayed(runnable, 500);


        // Push-to-talk: pressing starts recording and lifting stops it. Returning true consumes
        // ACTION_DOWN, and that is what lets this view receive the matching ACTION_UP.
        audio_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //按压
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("toachjianting", "按压了");
                    sratAudioRecorder(true);
                    audio_button.setText("正在录音....");
                }else if (event.getAction()==MotionEvent.ACTION_UP){//抬起来
                    Log.d("toachjianting", "抬起来");
                    audio_button.setText("开始录音");
                    sratAudioRecorder(false);
                }
                return true;
            }
        });



        // Plays the cache file named NewfAudioRecorder, the same name writeDataTOFile writes.
        audio_start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File mPath = getContext().getExternalCacheDir();
                File pcmFile = new File(mPath, "NewfAudioRecorder");
                audioPay(pcmFile);
            }
        });

    }


    /**
     * If any one of the three permissions is missing, asks for all of them together under
     * GET_RECODE_AUDIO; the result is not handled here.
     */
    public static void verifyPermissions(Activity activity) {
        boolean permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (permission) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSION_ALL,
                    GET_RECODE_AUDIO
            );
        }
    }


    /**
     * Locks or unlocks the four spinners along with the base class's fields, so the settings can't
     * change while a test runs.
     */
    @Override
    public void enableEditText(boolean value) {
        mModeSpinner.setEnabled(value);
        mSizeOptionSpinner.setEnabled(value);
        mDirectionModeSpinner.setEnabled(value);
        mThreadNumSpinner.setEnabled(value);
        super.enableEditText(value);
    }

    /**
     * Returns true when either the DID field or the init string field is empty; only then is the
     * start request refused.
     */
    private boolean checkEditViewIsEmpty() {
        if (TextUtils.isEmpty(mDIDEdit.getText().toString())) {
            return true;
        } else
            return TextUtils.isEmpty(mInitStringEdit.getText().toString());
    }

    /**
     * Starts a test only when none is running and both fields are filled. Spinner positions are
     * copied into the model as they are, except the thread count.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_button) {

            if (this.mTester.isTesterRun) {
                this.mTester.getClass();
                showToast("请等待本次测试结束。");
                return;
            }


            if (checkEditViewIsEmpty()) {
                showToast("参数不能为空！");
                return;
            }

            int mode = mModeSpinner.getSelectedItemPosition();
            int size_option = mSizeOptionSpinner.getSelectedItemPosition();
            int direction_mode = mDirectionModeSpinner.getSelectedItemPosition();
            // Positions are zero-based, so the first entry means 1 thread and position 3 means 4.
            int threadNum = mThreadNumSpinner.getSelectedItemPosition() + 1;
            LgUtil.d(TAG, "mModeSpinner==" + mode);
            LgUtil.d(TAG, "size_option==" + size_option);
            LgUtil.d(TAG, "direction_mode==" + direction_mode);
            LgUtil.d(TAG, "threadNum==" + threadNum);
            DIDModel model = new DIDModel(mDIDEdit.getText().toString(), mInitStringEdit.getText().toString());
            model.mode = mode;
            model.threadNum = threadNum;
            model.sizeOption = size_option;
            model.direction = direction_mode;
            if (this.mTester.checkDID(model)) {
                // After checkDID accepts the model, the field is set from model.did, so whatever
                // value the model holds after the check is what the user sees.
                mDIDEdit.setText(model.did);
                mLogTextView.setText(mTester.mP2PSDK.getAPIInformation());
                enableEditText(false);
                this.mTester.startTester(model);
            }
        }
    }


    /**
     * A false flag stops display and empties the queue. When every queued image has been shown
     * (for example 3 entries with imgPosition at 3), the queue and index reset to 0 before new
     * images are added. Otherwise the new images go after the ones not yet shown.
     */
    @Override
    public void OnReadWriteTesterListener(ArrayList<byte[]> imgByte, boolean isBoolean) {
        LgUtil.d(TAG, "OnReadWriteTesterListener--imgPosition-" + imgPosition);
        LgUtil.d(TAG, "OnReadWriteTesterListener--imgString.size()-" + imgString.size());
        isInitList = isBoolean;
        if (isBoolean == false) {
            imgString.clear();
            return;
        }

        if (imgPosition > imgString.size() - 1) {
            imgString.clear();
            imgPosition = 0;
        }


        if (imgByte != null && imgByte.size() > 0)
            for (int i = 0; i < imgByte.size(); i++) {
                imgString.add(imgByte.get(i));
            }


    }

    /**
     * Keeps the last non-null session info, then plays the received file.
     */
    @Override
    public void OnReadAudioistener(File patch,SessionModel sInfo) {
        if(sInfo!=null)
            mSInfo=sInfo;
        audioPay(patch);
    }



    /**
     * Schedules one image load 200 ms later on the UI thread, using the current drawable as the
     * placeholder. The index is checked again inside because the queue can be cleared during the
     * delay. A Glide exception is ignored, yet the index still moves on, so that image is skipped.
     */
    private void setIMagePage() {
        LgUtil.d(TAG, "OnReadWriteTesterListener---imgPosition" + imgPosition + "：=size()=" + imgString.size());
        if (imgString.size() <= 0) return;
        if (imgPosition >= imgString.size()) return;
        if (imgPosition < imgString.size()) {
            LgUtil.d(TAG, "OnReadWriteTesterListener---imgPosition--for=" + imgPosition);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imgPosition >= imgString.size()) return;
                            LgUtil.d(TAG, "OnReadWriteTesterListener---imgPosition--postDelayed=" + imgPosition);
                            try {
                                Glide.with(getActivity())
                                        .load(imgString.get(imgPosition))
                                        .placeholder(bueffImage.getDrawable())
                                        .into(bueffImage);
                            } catch (Exception e) {

                            }
                            imgPosition++;
                        }
                    });

                }
            }, 200);
        }
    }


    /**
     * Stops the image polling loop and drops the queued images so nothing is loaded after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        imgString.clear();
        imgPosition = 0;
        handler.removeCallbacks(runnable);

    }

    /**
     * Polling loop: every 200 ms it asks setIMagePage for the next image while isInitList is true,
     * and it keeps rescheduling itself even when display is off.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isInitList) setIMagePage();
            handler.postDelayed(this, 200);
        }
    };


    /**
     * Each call makes its own tracker; mAudioTracker points at the newest one. Listener callbacks
     * show toasts through runOnUiThread and do nothing once the fragment is detached.
     */
    private void audioPay(File path) {
        final AudioTracker tracker = new AudioTracker();
        mAudioTracker = tracker;
       Log.d(TAG,path.getPath());
        mAudioTracker.createAudioTrack(path.getAbsolutePath());


        mAudioTracker.setAudioPlayListener(new AudioTracker.AudioPlayListener() {

            @Override
            public void onStart() {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "播放开始", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onStop() {
                    // Releases the tracker made by this call, not mAudioTracker, so a playback
                    // started later is not released by an earlier one ending.
                    tracker.release();
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "播放结束", Toast.LENGTH_SHORT).show();
                    }
                });
            }


            @Override
            public void onError(String msg) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "播放错误 " + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        mAudioTracker.start(); //播放PCM
    }

    /**
     * Starting sets up the recorder and clears both buffers, so bytes from the last recording are
     * not sent again, then records into the external cache directory. Stopping only calls
     * stopRecord. An IllegalStateException from the recorder is logged and swallowed.
     */
    private void sratAudioRecorder(boolean isStart) {
        try {
            if (isStart) {
                File cachePatch = getContext().getExternalCacheDir();//存储数据目录

                audioRecorder.createDefaultAudio("audioREcorder");
                if(writeBuffer !=null)
                    writeBuffer.clear();
                if(newWriteBuffer!=null)
                    newWriteBuffer.clear();
                audioRecorder.startRecord(cachePatch);
            } else {
                audioRecorder.stopRecord();
            }
        }catch (IllegalStateException e){
            Log.d(TAG, "IllegalStateException=="+ e.toString());

        }
    }

    /**
     * Appends each recorded block to writeBuffer, which grows as needed; a null block is ignored.
     */
    @Override
    public void OnReadAudio(byte[] files) {
        if (files != null) {
            writeBuffer.writeBytes(files);
        }
    }

    /**
     * Turns the whole recording into chunks and starts sending them. For example, 20000 recorded
     * bytes give chunks of 8192, 8192 and 3616. Any send still pending is cancelled and
     * audioPosition goes back to 0 first, so two sends never interleave. writeBuffer is not
     * cleared here; the next recording start clears it.
     */
    @Override
    public void onClearAudio() {
        Log.d(TAG, "onClearAudio=writeBuffer="+ writeBuffer.readableBytes());
        if(audioChunks!=null)
            audioChunks.clear();
        int delimiter = 8*1024;
        // Only the recorded bytes are chunked, not the rest of the backing array.
        byte[] result =  Arrays.copyOfRange(writeBuffer.array(), writeBuffer.readerIndex(), writeBuffer.writerIndex());
        Object[] loop =  splitAry(result,delimiter);
        Unpooled.buffer();
        for(int i=0;i<loop.length;i++){
            byte[] data = (byte[]) loop[i];
            audioChunks.add(data);
        }
        audioPosition=0;
        handler2.removeCallbacks(statRunnable);
        handler2.postDelayed(statRunnable, 420);
    }

    /**
     * Overwrites the cache file NewfAudioRecorder with the whole backing array of newWriteBuffer,
     * deleting any existing file first. An IllegalStateException is logged and thrown again with
     * its message.
     */
    private void writeDataTOFile(ByteBuf newWriteBuffer, int delimiter, int index) {
        byte[] result = newWriteBuffer.array();
        FileOutputStream fos = null;
        try {
            File parent  = getContext().getExternalCacheDir();
            File file = new File(parent, "/NewfAudioRecorder");
            if (file.exists()) {
                file.delete();
            }
            Log.e("ReadWriteTesterFragment", "数据路径=：" + result.length);
            fos = new FileOutputStream(file);
        } catch (IllegalStateException  e) {
            Log.e("ReadWriteTesterFragment", e.getMessage());
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            Log.e("ReadWriteTesterFragment", e.getMessage());
        }
        try {
            fos.write(result);
        } catch (IOException e) {
            e.printStackTrace();
        }



        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                Log.e("AudioRecorder", e.getMessage());
            }
        }
    }

    //数组拆分
    private Object[] splitAry(byte[] source, int subSize) {
        // Ceiling division: 20000 bytes with subSize 8192 gives 2 full chunks plus a remainder, so
        // count is 3. An empty source gives 0 chunks. subSize must be positive.
        int count = source.length % subSize == 0 ? source.length / subSize : source.length / subSize + 1;

        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            // Stops at subSize bytes or at the end of the source, so only the last chunk can be
            // shorter.
            while (j < subSize && index < source.length) {
                list.add(source[index++]);
                j++;
            }
            subAryList.add(list);
        }

        Object[] subAry = new Object[subAryList.size()];

        // Copies each boxed list into a byte array of its own length, so each element of the
        // result is a byte[].
        for (int i = 0; i < subAryList.size(); i++) {
            List<Byte> subList = subAryList.get(i);

            byte[] subAryItem = new byte[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                subAryItem[j] = subList.get(j).byteValue();
            }
            subAry[i] = subAryItem;
        }

        return subAry;
    }

    /**
     * Writes one chunk per run through PPCS_Write on the tester's session and channel CH_DATA_,
     * then schedules the next one 450 ms later. For example, 3 chunks go out about 420, 870 and
     * 1320 ms after onClearAudio. The return code is only logged, and the index moves on either
     * way. The loop ends once every chunk has been sent.
     */
    Runnable statRunnable =new Runnable() {
        @Override
        public void run() {
            if(audioPosition>= audioChunks.size()) return;
            byte[] dst =audioChunks.get(audioPosition);
            int ret=PPCS_APIs.PPCS_Write(mTester.mSession, CH_DATA_, dst, dst.length);
            Log.d(TAG, "onClearAudio=PPCS_Write="+ ret);
            audioPosition++;
            handler2.postDelayed(this,450);
        }
    };

}
