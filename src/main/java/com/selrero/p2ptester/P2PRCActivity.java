/*
 * Drives a peer-to-peer device session from one screen: it starts a ReadWriteTester with a fixed
 * device ID, shows connection status from the tester's messages, plays received image frames as a
 * slideshow, and records audio that it sends back to the device in chunks. The tester reports
 * through mHandler (MyHandle) and through the frame and audio callbacks, which fill imgString,
 * writeBuffer and mSInfo. Two self-rescheduling runnables consume that shared state: runnable
 * shows one frame per tick from imgString, and statRunnable writes one audio chunk from llo per
 * tick with PPCS_Write. The four action buttons stay disabled until the first frame callback
 * enables them. A presenter handles the remote open command, and a previewed frame can be saved as
 * a JPEG.
 */
package com.selrero.p2ptester;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.p2p.pppp_api.PPCS_APIs;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.nblock.contract.NBOpenContract;
import com.pelretra.belnevia.devices.nblock.presenter.NBOpenPresenter;
import com.pelretra.log.LgUtil;
import com.selrero.p2ptester.Base.BaseTester;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.Model.SessionModel;
import com.selrero.p2ptester.ReadWriteTester.ReadWriteTester;
import com.selrero.p2ptester.Util.AudioRecorder;
import com.selrero.p2ptester.Util.AudioTracker;
import com.selrero.p2ptester.Util.FlickerTextView;
import com.selrero.p2ptester.Util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

// 基于控件的测试类
public class P2PRCActivity extends BaseActivity implements View.OnClickListener, ReadWriteTester.OnLBitmapistener, AudioRecorder.OnAudioRecorderListener, NBOpenContract.View {
    /**
     * All three permissions are requested together by verifyPermissions whenever any one of them
     * is missing.
     */
    private static String[] PERMISSION_ALL = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Request code passed with PERMISSION_ALL to requestPermissions.
     */
    private static final int GET_RECODE_AUDIO = 1;
    private String TAG = "P2PRCActivity";
    /**
     * Built in init with mHandler, so the tester's status messages arrive in
     * MyHandle.handleMessage.
     */
    public BaseTester mTester;
    private TextView mTitleView;
    public CheckedTextView mStartButton;
    public CheckedTextView sub_audio_button;//播放音频
    public CheckedTextView screenshot_txt;//截图预览
    private CheckedTextView audio_button;//录音
    private CheckedTextView audio_start_button;//开门
    private ImageView bueffImage;
    private LinearLayout jietu_lin;
    private CheckedTextView quxiao_checked;
    private CheckedTextView queding_checked;
    private ImageView buff_image_;

    private TextView connection_status,content_text;//连接状态；提示语
    private TextView status_txt;//开始连接按钮
    private FlickerTextView lod_text;
    //录音帮助类
    private AudioRecorder audioRecorder;
    private AudioTracker mAudioTracker;
    private DeviceResult deviceResult;
    private NBOpenContract.Presenter nbOpenPresenter;

    /**
     * Fixed device ID and init string, passed unchanged to DIDModel in startTester.
     */
    String  device = "IOTSAFE-000202-NXMBX";
    String  InitStr = "EBGDEJBJKAJJHJJJEMGPFNEKHLNBDENEHHBMAAGHAKNPKMPHCHFHGDPEDAPMJBPCBCIDPCGOLMIPAIGHICIIJKBCIPODBL";

    /**
     * Frames queued by OnReadWriteTesterListener and shown in order by setIMagePage; imgPosition
     * is the index of the next frame to show.
     */
    private ArrayList<byte[]> imgString = new ArrayList<>();//图片集合
    private int imgPosition = 0;//集合图片Index
    /**
     * Index into llo of the next audio chunk that statRunnable sends.
     */
    private int audioPosition = 0;//集合音频Index
    private boolean isRecording;//是否正在录音
    private boolean isStop;

    /**
     * handler drives the frame loop (runnable) and handler2 drives the audio send loop
     * (statRunnable). Both are bound to the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler();
    private Handler handler2 = new Handler();
    /**
     * Set by OnReadWriteTesterListener; while false, runnable keeps ticking but shows nothing.
     */
    private boolean isInitList;//是否处理图像
    //该线程是播放图像
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(isInitList) {
                setIMagePage();
            }
            // Reposts itself every 200 ms without condition, so the loop ends only through
            // removeCallbacks in onDestroy.
            handler.postDelayed(this,200);
        }
    };

    //该线程是播放音频
    Runnable statRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the send chain once every chunk has gone out. For
            // example, 3 chunks give 3 writes 450 ms apart.
            if(audioPosition >=llo.size()){
                return ;
            }

            byte[] outFile = llo.get(audioPosition);
            // Sends the chunk on channel CH_DATA_ (2) of the session stored in mSInfo, so
            // OnReadAudioistener must have supplied a session first. The return code is only
            // logged.
            int gRet = PPCS_APIs.PPCS_Write(mSInfo.session, CH_DATA_, outFile, outFile.length);
            Log.d(TAG,"onClearAudio=PPCS_Write="+gRet);
            audioPosition++;
            handler2.postDelayed(this,450);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.v("onCreate()..");
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_fragment_rwt);
        // extra_data is optional. Without it deviceResult stays null, the title is left as is and
        // the open-door click returns early.
        if (getIntent().getParcelableExtra("extra_data") != null) {
            deviceResult=getIntent().getParcelableExtra("extra_data");
            String did = deviceResult.getLockdid();
            Log.d(TAG, "did == " + did);
        }
        // init runs before initPresenter, and init already calls startTester, so the connection
        // starts before the presenter is added.
        init();
        initPresenter();

    }

    private void init() {
        // The tester gets mHandler so its messages are handled on the handler's looper thread.
        mTester = new ReadWriteTester(this, mHandler);
        mTitleView = (TextView) findViewById(com.pelretra.base.R.id.tv_title);
        if(deviceResult != null) {
            mTitleView.setText(""+ deviceResult.getBtname());
        }

        // The listener is registered through a static setter on ReadWriteTester, not on the
        // mTester instance.
        ReadWriteTester.setOnLBitmapistener(this);

        bueffImage = (ImageView) findViewById(R.id.buff_image);
        audio_button = (CheckedTextView) findViewById(R.id.audio_button);
        audio_start_button = (CheckedTextView) findViewById(R.id.audio_start_button);

        mStartButton = (CheckedTextView) findViewById(R.id.start_button);

        sub_audio_button = (CheckedTextView) findViewById(R.id.sub_audio_button);
        screenshot_txt = (CheckedTextView) findViewById(R.id.screenshot_txt);

        connection_status = (TextView) findViewById(R.id.connection_status);
        content_text = (TextView) findViewById(R.id.content_text);
        status_txt = (TextView) findViewById(R.id.status_txt);
        lod_text= (FlickerTextView) findViewById(R.id.lod_text);
        quxiao_checked = (CheckedTextView) findViewById(R.id.quxiao_checked);
        queding_checked = (CheckedTextView) findViewById(R.id.queding_checked);

        jietu_lin  = (LinearLayout) findViewById(R.id.jietu_lin);
        buff_image_ = (ImageView) findViewById(R.id.buff_image_);

        mStartButton.setOnClickListener(this);
        audio_start_button.setOnClickListener(this);
        audio_button.setOnClickListener(this);
        status_txt.setOnClickListener(this);
        quxiao_checked.setOnClickListener(this);
        queding_checked.setOnClickListener(this);
        screenshot_txt.setOnClickListener(this);
        sub_audio_button.setOnClickListener(this);

        // start_button is hidden; status_txt shares its click case in onClick and serves as the
        // visible connect control.
        mStartButton.setVisibility(View.GONE);
        // Only asks for permissions; the result is not awaited before recording becomes possible.
        verifyPermissions(this);//call requestPermissions()
        audioRecorder = AudioRecorder.getInstance();
        AudioRecorder.setOnAudioRecorderListener(this);

        // All four action buttons start disabled until the first frame callback calls
        // viewState(true).
        viewState(false);

        // The connection attempt starts as soon as the screen is created.
        startTester();

    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Returns null, so no default presenter exists; initPresenter adds the NBOpenPresenter
        // explicitly.
        return null;
    }


    private void initPresenter() {
        nbOpenPresenter = (NBOpenContract.Presenter) addPresenter(new NBOpenPresenter());
    }


    private boolean checkEditViewIsEmpty() {
        return true;
    }

    private void startTester() {
        Log.d(TAG, "startTester");
        Log.d(TAG, "device == " + device);
        // Mode, thread count, size option and direction are passed to the tester as they stand.
        // The tester is started only if checkDID accepts the account.
        DIDModel account = new DIDModel(device,InitStr);
        account.mode = 0;
        account.threadNum = 1;
        account.sizeOption = 2;
        account.direction = 0;
        if (mTester.checkDID(account)) {
            mTester.startTester(account);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_button:
            case R.id.status_txt:
                // Status code 500 shows the "connecting" texts before the tester is started again.
                setContenString("正在连接",500);
                startTester();
                break;
            case R.id.audio_start_button:
                LgUtil.d(TAG,"");
                // While the button is disabled, a "waiting for device connection" toast is shown
                // instead of sending the command.
                if(!audio_start_button.isEnabled()){
                    Toast.makeText(getApplicationContext(),"等待设备连接",Toast.LENGTH_LONG).show();
                    return;

                }
                if(deviceResult == null) {
                    return;
                }
                // The presenter reports back through remoteOpenSuccess or remoteOpenFail.
                nbOpenPresenter.remoteOpen(deviceResult);
                break;
            case R.id.screenshot_txt://截图预览
                if(!screenshot_txt.isEnabled()){
                    Toast.makeText(getApplicationContext(),"等待设备连接",Toast.LENGTH_LONG).show();
                    return;
                }
                if(imgString.size() == 0){
                    return;
                }
                // The index used for the preview is capped at 100, whatever the list size.
                if(imgPosition > 100){
                    imgPosition = 100;
                }
                jietu_lin.setVisibility(View.VISIBLE);
                // 播放结束后 imgPosition 可能等于集合大小，取最后一张
                int shotIndex = imgPosition < imgString.size() ? imgPosition : imgString.size() - 1;
                if(imgString.get(shotIndex) != null ) {
                    // Kept in the bitmap field so that queding_checked saves the frame shown in
                    // the preview.
                    bitmap = getBitmapFromByte(imgString.get(shotIndex));
                    buff_image_.setImageBitmap(bitmap);
                }
                break;
            case R.id.audio_button://录音
                if(!audio_button.isEnabled()){
                    Toast.makeText(getApplicationContext(),"等待设备连接",Toast.LENGTH_LONG).show();
                    return;
                }
                Log.d("toachjianting","按压了");
                // The button text holds the recording state, so each click either starts or stops
                // recording and flips the text.
                if(audio_button.getText().equals("录音")){
                    audio_button.setText("录音中...");
                    audio_button.setChecked(true);
                    sratAudioRecorder(true);
                }else{
                    audio_button.setText("录音");
                    audio_button.setChecked(false);
                    sratAudioRecorder(false);
                }
                break;
            case R.id.sub_audio_button://播放音频
                if(!sub_audio_button.isEnabled()){
                    Toast.makeText(getApplicationContext(),"等待设备连接",Toast.LENGTH_LONG).show();
                    return;
                }
                // Recording is stopped first so that writeBuffer holds the finished recording
                // before it is split.
                audio_button.setText("录音");
                audio_button.setChecked(false);
                sratAudioRecorder(false);
                int size = 16384;
                // At least 16384 buffered bytes are needed; anything shorter gives a "recording
                // too short" toast.
                if(writeBuffer.readableBytes() < size){
                    MyToast.show(this,"录制时间过短",false);
                    return;
                }
                int sizeNujm=8192;
                // Only the readable region between readerIndex and writerIndex is copied. For
                // example, 20000 bytes split at 8192 give chunks of 8192, 8192 and 3616.
                byte[] sjoo = Arrays.copyOfRange(writeBuffer.array(), writeBuffer.readerIndex(), writeBuffer.writerIndex());
                Object[] objdata = splitAry(sjoo,sizeNujm);
                Unpooled.buffer();
                for(int i =0 ;i<objdata.length; i++){
                    byte[] newBUte = (byte[]) objdata[i];
                    // The chunks are appended to llo, which onClearAudio empties.
                    llo.add(newBUte);
                }
                audioPosition = 0;
                // The first chunk goes out after 420 ms, then statRunnable sends one every 450 ms.
                handler2.postDelayed(statRunnable,420);
                break;
            case R.id.quxiao_checked://取消

                jietu_lin.setVisibility(View.GONE);
                break;
            case R.id.queding_checked://保存图片
                jietu_lin.setVisibility(View.GONE);
                // Saves the frame last set by the screenshot preview.
                saveBitmap(bitmap);
                break;
        }
    }

    private Bitmap bitmap;
    /**
     * Posted to the UI thread because it is also called from tester callbacks. true enables each
     * button and unchecks it; false disables it and checks it.
     */
    private void viewState(final boolean isState){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audio_start_button.setEnabled(isState);
                audio_start_button.setChecked(!isState);

                screenshot_txt.setEnabled(isState);
                screenshot_txt.setChecked(!isState);

                audio_button.setEnabled(isState);
                audio_button.setChecked(!isState);

                sub_audio_button.setEnabled(isState);
                sub_audio_button.setChecked(!isState);

            }
        });
    }

    //播放音频服务
    private void audioPay(File pcmFile){
        // A new AudioTracker is made for each file, and its onStop callback releases it.
        mAudioTracker = new AudioTracker();
        Log.d(TAG,pcmFile.getPath());
        mAudioTracker.createAudioTrack(pcmFile.getAbsolutePath());
        mAudioTracker.setAudioPlayListener(new AudioTracker.AudioPlayListener() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onStop() {
                mAudioTracker.release();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"播放错误 "+str, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Started only after the listener is attached, so the start, stop and error callbacks are
        // delivered.
        mAudioTracker.start();
    }

    private void sratAudioRecorder(boolean isStart){
        try {

            // Starting clears both buffers so a new recording never appends to the old one, then
            // records into the external cache directory.
            if (isStart) {
                //录音
                File cachePatch = getExternalCacheDir(); // 获取系统缓存目录
                audioRecorder.createDefaultAudio("audioREcorder");
                if(writeBuffer != null){
                    writeBuffer.clear();
                }
                if (newWriteBuffer != null) {
                    newWriteBuffer.clear();
                }
                audioRecorder.startRecord(cachePatch);
            } else {
                //结束录音
                audioRecorder.stopRecord();
            }

        }catch (IllegalStateException e){
            // An IllegalStateException from the recorder is only logged; the button text has
            // already been flipped by the caller.
            Log.d(TAG,"IllegalStateException=="+e.toString());
        }


    }

    @Override
    public void OnReadWriteTesterListener(ArrayList<byte[]> imgByte,boolean isBoolean) {
        LgUtil.d(TAG,"OnReadWriteTesterListener--imgPosition-"+imgPosition);
        LgUtil.d(TAG,"OnReadWriteTesterListener--imgString.size()-"+imgString.size());
        // Status and enabled buttons are updated on every call, including the false call that
        // stops playback and drops all queued frames.
        isInitList = isBoolean;
        setContenString("设备已连接",1);
        viewState(true);//所有功能修改为可点击
        if(isBoolean == false){//终止判断
            imgString.clear();
            return;
        }
        // Once playback has passed the last frame, the old frames are dropped and the new batch
        // starts at index 0. For example, with 10 frames and imgPosition 10 the list is cleared
        // first. If playback is still behind, new frames are queued after the old ones.
        if(imgPosition > imgString.size()-1){
            imgString.clear();//清空缓存的图片
            imgPosition = 0;
        }
        if(imgByte != null ) {
            if (imgByte.size() > 0) {
                for (int i = 0; i < imgByte.size(); i++) {
                    imgString.add(imgByte.get(i));
                }
            }
        }
    }



    /**
     * Called by runnable every 200 ms while isInitList is true.
     */
    private void setIMagePage(){
        if(imgString.size() <= 0){
            return ;
        }
        // After the last frame the loading text is shown, and the loop idles until
        // OnReadWriteTesterListener resets the list.
        if (imgPosition >= imgString.size()) {//播放完成了，停止播
            lod_text.setVisibility(View.VISIBLE);
            content_text.setVisibility(View.GONE);
            return;
        }
        if(imgPosition < imgString.size()) {
            lod_text.setVisibility(View.GONE);
            LgUtil.d(TAG,"OnReadWriteTesterListener---imgPosition--for="+imgPosition);
            //延迟200毫秒执行每一次
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the list may have been cleared between
                            // scheduling and running.
                            if(imgPosition >= imgString.size()){
                                return ;
                            }
                            LgUtil.d(TAG,"OnReadWriteTesterListener---imgPosition--postDelayed="+imgPosition);
                            try {
                                // A frame that fails to decode or throws is skipped silently;
                                // imgPosition still advances past it.
                                if (getBitmapFromByte(imgString.get(imgPosition)) != null && !getBitmapFromByte(imgString.get(imgPosition)).isRecycled()) {
                                    bueffImage.setImageBitmap(getBitmapFromByte(imgString.get(imgPosition)));
                                }
                            }catch (Exception e){}
                            imgPosition++;
                        }
                    });

                }
            }, 200);

        }
    }
    /**
     * writeBuffer collects the recorded bytes delivered to OnReadAudio, and sub_audio_button
     * splits them for sending.
     */
    private ByteBuf writeBuffer = Unpooled.buffer();
    private ArrayList<ByteBuf> bufsList = new ArrayList<>();
    private ByteBuf newWriteBuffer = Unpooled.buffer();
    private SessionModel mSInfo;
    /**
     * Channel number used by statRunnable for PPCS_Write.
     */
    public  byte CH_DATA_ = (byte)2;
    @Override
    public void OnReadAudioistener(File files,SessionModel sInfo) {
        // A null session keeps the previously stored one, so sending still uses the last known
        // session.
        if(sInfo != null){
            mSInfo = sInfo;
        }

          audioPay(files);

    }

    ArrayList<byte[]> llo = new ArrayList<>();

    @Override
    public void OnReadAudio(byte[] files) {
        // Cap of 245760 bytes. Reaching it stops recording and resets the button; at 8192 bytes
        // per chunk that is 30 chunks, about 13.5 s of sending at 450 ms each.
        int soo = 245760;
            if(files != null){
                writeBuffer.writeBytes(files);
            }
        if(writeBuffer.readableBytes() >= soo){
            audio_button.setText("录音");
            audio_button.setChecked(false);
            sratAudioRecorder(false);
        }
    }

    @Override
    public void onClearAudio() {
        if(llo != null){
            llo.clear();
        }
        audioPosition = 0;
    }

    private  Object[] splitAry(byte[] ary, int subSize) {
        // Ceiling division. For example, 20000 bytes with subSize 8192 give 2 full chunks plus a
        // 3616-byte chunk, so count is 3. An empty array gives 0 chunks.
        int count = ary.length % subSize == 0 ? ary.length / subSize: ary.length / subSize + 1;

        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            // Each byte is boxed into a list and copied back into a byte array below; only the
            // last chunk can be shorter than subSize.
            while (j < subSize && index < ary.length) {
                list.add(ary[index++]);
                j++;
            }
            subAryList.add(list);
        }

        Object[] subAry = new Object[subAryList.size()];

        for(int i = 0; i < subAryList.size(); i++){
            List<Byte> subList = subAryList.get(i);
            byte[] subAryItem = new byte[subList.size()];
            for(int j = 0; j < subList.size(); j++){
                subAryItem[j] = subList.get(j).byteValue();
            }
            subAry[i] = subAryItem;
        }

        return subAry;
    }

    @Override
    public void remoteOpenSuccess() {
        // The success toast only means the command was sent; the lock itself carries out the
        // action.
        MyToast.show(this,"命令已发送,等待智能门锁执行",true);
    }

    @Override
    public void remoteOpenFail(String fail) {
        MyToast.show(this,fail,false);
    }




    /*
全面权限申请
 */
    public static void verifyPermissions(Activity activity) {
        // true if any one of the three permissions is not granted.
        boolean permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
        if (permission) {
            ActivityCompat.requestPermissions(activity, PERMISSION_ALL, GET_RECODE_AUDIO);
        }
    }
    /**
     * isContent picks the status texts: -1 failure, 2 loading video, 3 server disconnected, 1
     * device connected (hint hidden), 0 server connected, 500 connecting. Other values change
     * nothing, and suString is shown only for -1.
     */
    private void setContenString(final String suString, final int isContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isContent == -1){//连接失败
                    connection_status.setText("当前状态：" + suString);
                    content_text.setText("连接失败！");
                    content_text.setVisibility(View.VISIBLE);
                }else if(isContent == 2) {//设备已连接，正在加载视频
                    connection_status.setText("当前状态：设备已连接");
                    content_text.setText("已连接，正在加载视频"  );
                    content_text.setVisibility(View.VISIBLE);
                }else if(isContent == 3) {//设备服务器断开
                    connection_status.setText("当前状态：服务已断开");
                    content_text.setText("服务已断开，请重新连接");
                    content_text.setVisibility(View.VISIBLE);
                }else if(isContent == 1) {//设备已连接
                    connection_status.setText("当前状态：设备已连接");
                    content_text.setVisibility(View.GONE);
                } else if(isContent == 0) {//设备已服务器，需要连接设备
                    connection_status.setText("当前状态：服务已连接");
                    content_text.setText("已连接服务，正在连接设备");
                    content_text.setVisibility(View.VISIBLE);
                } else if(isContent == 500) {//正在连接
                    connection_status.setText("当前状态：正在连接...");
                    content_text.setText("正在连接...");
                    content_text.setVisibility(View.VISIBLE);
                }
            }
        });
    }

 /**
  * 保存截屏
  * @param bitmap
  */
 private void saveScreenShot(Bitmap bitmap) {
  // Writes a JPEG at quality 100 to the external storage root, named by a yyyyMMddHHmmss
  // timestamp, then broadcasts a media scan for the file.
  String extStorageDirectory  = Environment.getExternalStorageDirectory().toString();
  //设置要保存的路径和名称
  Date date = new Date(System.currentTimeMillis());
  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
  String filename = sdf.format(date);
  File file = new File(extStorageDirectory , filename +".JPEG");
  try {
   OutputStream outStream = null;
   outStream = new FileOutputStream(file);
   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
   outStream.close();
   //通知媒体库更新文件夹
   Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
   Uri uri = Uri.fromFile(file);
   intent.setData(uri);
   sendBroadcast(intent);
  } catch (Exception e) {
   Toast.makeText(this, "exception:"+e, Toast.LENGTH_SHORT).show();
  }
 }

    /**
     * 保存bitmap到sd卡
     * @param bitmap
     */
    //保存文件到指定路径
    public void saveBitmap(Bitmap bitmap) {
        // Builds a timestamp name with no extension under DCIM, or under DCIM/Camera for one
        // specific Build.BRAND value.
        String fileName;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String bitName = sdf.format(date);
        if(Build.BRAND.equals("Xiaomi")){ // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/" + bitName;
        }else{
            fileName = Environment.getExternalStorageDirectory().getPath()+ "/DCIM/" + bitName;
        }
        File file = new File(fileName);
        // An existing file with the same name is deleted first, so a second save in the same
        // second replaces it.
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out;
        try{
            out = new FileOutputStream(file);
            // 格式为 JPEG
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
            {
                out.flush();
                out.close();
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), bitName, null);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // 通知图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
        }
    }

    /**
     * Returns null for null input; BitmapFactory.decodeByteArray also returns null when the bytes
     * cannot be decoded.
     */
    public static Bitmap getBitmapFromByte(byte[] temp){
        if(temp != null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);//将字节数组转换为ImageView可调用的Bitmap对象
            return bitmap;
        }else{
            return null;
        }
    }

    // MyHandle
    public MyHandle mHandler = new MyHandle();

    /**
     * Handles the tester's messages: what 0 logs, 1 shows a toast, 2 shows the loading status, and
     * 100 carries an Integer connection code in obj. Every case except 2 reads msg.obj, so it must
     * not be null there.
     */
    private class MyHandle extends Handler {
        public MyHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    LgUtil.d(TAG,"输出1=" + msg.obj.toString());
                    break;
                }
                case 1: {
                    MyToast.show(getApplicationContext(), msg.obj.toString(),true);
                    break;
                }
                case 2: {
                    LgUtil.d(TAG,"Start Tester");
                    setContenString("", 2);
                    break;
                }
                case 100:{
                    LgUtil.d(TAG,"输出2="+msg.obj);
                    int code = (Integer)msg.obj;
                    switch (code) {
                        case 0://设备已登录
                        case 1: {
                            //在线
                            handler.postDelayed(runnable,500);
                            setContenString("设备已连接", 0);
                            break;
                        }
                        case -1: {
                            setContenString("初始化失败", -1);
                            break;
                        }
                        case 300: {
                            setContenString("", 2);
                            break;
                        }
                        case 400: {
                            setContenString("", 3);
                            break;
                        }
                        case -3: {
                            setContenString("连接超时", -1);
                            break;
                        }
                        case -6: {
                            setContenString("设备不在线", -1);
                            break;
                        }
                        case -19: {
                            setContenString("连接中断", -1);
                            break;
                        }
                        // Any code not listed is shown as a plain connection failure.
                        default: {
                            setContenString("连接失败", -1);
                            break;
                        }
                    }
                    break;
                }
                default: {
                    LgUtil.d(TAG,"msg(" + msg.what + "): " + msg.obj.toString());
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LgUtil.d(TAG,"onDestroy()");
        // Removes pending messages of types 0, 1 and 2 before the tester and the audio objects are
        // stopped.
        mHandler.removeMessages(0);
        mHandler.removeMessages(2);
        mHandler.removeMessages(1);
        if(mAudioTracker != null){
            mAudioTracker.release();
        }
        if(audioRecorder != null){
            audioRecorder.release();
        }
        mTester.stopTester();
        imgString.clear();
        imgPosition = 0;
        // Both loops are cancelled so they stop posting work for a destroyed activity.
        handler.removeCallbacks(runnable);
        if (handler2 != null) {
            handler2.removeCallbacks(statRunnable);
        }
        System.gc();//系统资源回收
    }


}
