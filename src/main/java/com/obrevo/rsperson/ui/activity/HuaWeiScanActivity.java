/*
 * Hosts a camera QR scanner built on the HMS scan kit's RemoteView, limited to a square box
 * centred on the screen, and also decodes QR codes from a gallery image. Both sources pass one
 * decoded string to handleSwipe. That method either returns the text to the caller, opens it as a
 * web page, or starts a two-step PC login check through ScanPresenter. The mHandling flag is
 * shared by the camera callback and the presenter callbacks: it is set when a camera result is
 * taken and cleared whenever the login check fails, so later frames are ignored while a check is
 * running. Lifecycle methods forward to the RemoteView so the camera follows the activity.
 */
package com.obrevo.rsperson.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.IMQrcodeStatusEntity;
import com.obrevo.rsperson.entity.PCScanResultEntity;
import com.obrevo.rsperson.entity.ScanIMPCQrCodeEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.permission.LCPermissionUtils;
import com.obrevo.rsperson.permission.LCRequestCode;
import com.obrevo.rsperson.presenter.ScanPresenter;
import com.obrevo.rsperson.presenter.contract.ScanContract;
import com.obrevo.rsperson.util.DisplayUtil;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.MaterialDialogUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;

import java.io.IOException;
import java.util.HashMap;

import org.xutils.common.util.DensityUtil;

public class HuaWeiScanActivity extends Activity implements ScanContract.View{

    // 从相册选取图片解码的请求码
    public static final int REQUEST_CODE_PHOTO = 0X1113;

    // 右侧添加文件按钮
    private ImageView imgBtn;

    // 闪光灯
    private ImageView flushBtn;

    // 显示扫描界面
    private RemoteView remoteView;

    // 扫描预览的容器
    private FrameLayout frameLayout;
    /**
     * Screen size in pixels, read once in onCreate and used to centre the scan box.
     */
    int mScreenWidth;
    int mScreenHeight;
    // 定义扫码框的宽和高，也可以设置成宽高不同的矩形
    final int SCAN_FRAME_SIZE = 240;

    private RelativeLayout titleLayout;

    private TextView backBtn;

    /**
     * Value of the "src" extra, -1 when absent; 1113 makes handleSwipe hand the result back
     * instead of acting on it.
     */
    private int mSrc;

    //presenter
    private ScanPresenter mScanPresenter;

    /**
     * Request code for the login screen; a result carrying it finishes this activity, whatever the
     * result code.
     */
    public static final int REQUEST_CLOSE_ACTIVITY = 0x1114;

    /**
     * Index 0 is shown after the light is switched on, index 1 after it is switched off (see
     * setFlashOperation).
     */
    private int[] img = {R.drawable.flashlight_on, R.drawable.flashlight_off};

    private ImageView scanSwipe;

    private ObjectAnimator animator;

    // 正在处理扫码结果时忽略后续结果
    private boolean mHandling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hua_wei_scan);

        // 初始化状态栏
        initImmersionBar();

        // 初始化presenter
        initPresenter();

        frameLayout = findViewById(R.id.rim);
        titleLayout = findViewById(R.id.frag_new_home_rl_title);
        float mDensity = getResources().getDisplayMetrics().density;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: density 3.0 gives 720 px; on a 1080x2340 screen the rect below becomes left
        // 180, right 900, top 810, bottom 1530.
        int scanFrameSize = (int) (SCAN_FRAME_SIZE * mDensity);
        // 设置扫描框
        Rect rect = new Rect();
        rect.left = mScreenWidth/2 - scanFrameSize/2;
        rect.right = mScreenWidth/2 + scanFrameSize/2;
        rect.top = mScreenHeight/2 - scanFrameSize/2;
        rect.bottom = mScreenHeight/2 + scanFrameSize/2;
        // Only QR codes are recognised, and only inside rect.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScan.QRCODE_SCAN_TYPE).build();

        flushBtn = findViewById(R.id.flush_btn);
        scanSwipe = findViewById(R.id.scan_swipe);

        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            // 需要时显示闪光灯按钮
            @Override
            public void onVisibleChanged(boolean visible) {
                // The button is only ever shown here, never hidden again.
                if(visible) {
                    flushBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // 设置结果回调方法
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Drops frames that arrive while an earlier result is still being handled.
                if (mHandling) {
                    return;
                }
                // Vibrates for every callback that passes the lock, even when the result is empty
                // and nothing else happens.
                vibrate();
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    HmsScan hmsScan = result[0];
                    // Set before handleSwipe so frames arriving during the asynchronous login
                    // check are ignored; the presenter failure paths and a parse failure clear it
                    // again.
                    mHandling = true;

                    // 解析二维码
                    handleSwipe(hmsScan.getOriginalValue());
                }
            }
        });
        // 加载扫描界面
        remoteView.onCreate(savedInstanceState);
        // 设置展示界面
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The RemoteView fills the container, while the scan box was computed from the full screen
        // size.
        frameLayout.addView(remoteView, params);

        setBackOperation();
        // 获取图片操作
        setPictureScanOperation();
        // 闪光灯操作
        setFlashOperation();
        // 适配刘海屏
        initNotch();
        startAnimation();

        initData();

        // Permission is requested at runtime only from Android 6.0 on. The granted callback does
        // nothing because the RemoteView was already created above, and denial only shows an
        // explanation dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            LCPermissionUtils.requestPermissions(this, LCRequestCode.CAMERA, new String[]{Manifest.permission.CAMERA}, new LCPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {

                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                    MaterialDialogUtil.showDeniedPermission(HuaWeiScanActivity.this, "相机", "扫码功能");
                }
            });
        }
    }

    private void initData() {

        mSrc = getIntent().getIntExtra("src", -1);
    }

    private void initPresenter() {
        mScanPresenter = new ScanPresenter(this);
    }

    private void startAnimation() {
        // Moves the scan line down by 280 dp; with the default restart mode it jumps back to the
        // top at the start of each 1.5 s cycle.
        animator = ObjectAnimator.ofFloat(scanSwipe, "translationY", 0f, DensityUtil.dip2px(280));
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }


    private void initNotch() {
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // With several notch rects each is applied in turn, so the last rect's bottom ends
                // up as the title's top margin.
                if(notchScreenInfo.hasNotch){
                    for (Rect rect : notchScreenInfo.notchRects) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
                        layoutParams.topMargin = rect.bottom;
                        titleLayout.setLayoutParams(layoutParams);
                    }
                }else{
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
                    // Without a notch the title is pushed down a fixed 24 dp.
                    layoutParams.topMargin = DisplayUtil.dp2px(HuaWeiScanActivity.this, 24);
                    titleLayout.setLayoutParams(layoutParams);
                }
            }
        });
    }

    protected void initImmersionBar() {
        // Status bar styling failures are printed and ignored so the scanner still opens.
        try {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarDarkFont(true)
                    .init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 震动一下
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A single 200 ms pulse.
        vibrator.vibrate(200);
    }

    private void setPictureScanOperation() {
        imgBtn = (ImageView) findViewById(R.id.img_btn);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picked image comes back through onActivityResult with REQUEST_CODE_PHOTO.
                startActivityForResult(pickIntent, REQUEST_CODE_PHOTO);
            }
        });
    }

    private void setFlashOperation() {
        flushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLightStatus() is read before switching, so true means the light is on and is
                // about to be turned off.
                if (remoteView.getLightStatus()) {
                    // 关灯
                    remoteView.switchLight();
                    flushBtn.setImageResource(img[1]);

                } else {
                    // 开灯
                    remoteView.switchLight();
                    flushBtn.setImageResource(img[0]);
                }
            }
        });
    }

    private void setBackOperation() {
        backBtn = (TextView) findViewById(R.id.back_img);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The endless animator is stopped before the RemoteView is released.
        if (animator != null) {
            animator.cancel();
        }
        remoteView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图库图片识别
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            try {
                // 获取选中的图片
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                // 开始解码
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(
                        this,
                        bitmap, // 待解析的图片
                        new HmsScanAnalyzerOptions.Creator()
                        .setPhotoMode(true)
                        .create());
                // Photo mode decodes a still image. Only the first result is used, and this path
                // neither checks nor sets mHandling.
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    HmsScan hmsScan = hmsScans[0];
                    //输出扫描结果
                    handleSwipe(hmsScan.getOriginalValue());
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only read failures are reported; an image with no code found is ignored
                // silently.
                ToastUtil.showNormal(HuaWeiScanActivity.this, "图片读取失败，请重试");
            }
        }else if(REQUEST_CLOSE_ACTIVITY == requestCode){
            finish();
        }
    }

    private void handleSwipe(String content){

        if(content != null){
            // When launched with src 1113, the raw text goes back to the caller under "scanResult"
            // and is not parsed.
            if(mSrc == 1113){
                // 回传数据给浏览器
                Intent intent = new Intent();
                intent.putExtra("scanResult", content);
                setResult(RESULT_OK, intent);
                finish();
            }else {

                if(content.equals("")){
                    ToastUtil.showNormal(HuaWeiScanActivity.this, "二维码错误，请重试");
                    finish();
                    return;
                }

                // Any text containing "http" is treated as a web address; everything else is
                // parsed as the JSON of a PC login code carrying a uuid.
                if (!content.contains("http") && !content.contains("https")){

                    // 跳转PC登录界面
                    try {
                        PCScanResultEntity singleBean = JsonParserUtil.getSingleBean(content, PCScanResultEntity.class);

                        // Starts the chain getIMPCQrCodeStatus, onSuccessIMQCQrCodeStatus,
                        // scanIMPCQrCode, onSuccessScanIMPCQrCode, which ends by opening the login
                        // confirmation screen.
                        mScanPresenter.getIMPCQrCodeStatus(singleBean.getUuid());

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A code that fails to parse releases the lock so the camera can accept
                        // the next scan.
                        mHandling = false;
                    }

                }else {
                    // finish() follows at once, so the scanner closes as soon as the page is
                    // opened.
                    swipeForWebsite(content);
                    finish();
                }
            }
        }
    }

    private void swipeForWebsite(String content) {

        HashMap<String, String> params = new HashMap<>();

        // An empty parameter map is passed, and the true flag is forwarded to WebUtil unchanged.
        WebUtil.jumpUrl(HuaWeiScanActivity.this, content, params, true);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onSuccessIMQCQrCodeStatus(IMQrcodeStatusEntity entity) {

        // The uuid returned by the status check, not the one parsed from the code, is sent
        // together with the logged-in IM account.
        if(DataInterface.CODE_IM_SUCCESS.equals(entity.getResponse().getHead().getStatusCode())){
            mScanPresenter.scanIMPCQrCode(entity.getResponse().getBody().getUuid(), MyApp.imAccount);
        }else{
            // Shows the server's message and reopens scanning.
            ToastUtil.showNormal(HuaWeiScanActivity.this, entity.getResponse().getHead().getStatusMsg());
            mHandling = false;
        }
    }

    @Override
    public void onErrorIMQCQrCodeStatus() {
        mHandling = false;
    }

    @Override
    public void onSuccessScanIMPCQrCode(ScanIMPCQrCodeEntity entity) {

        if(DataInterface.CODE_IM_SUCCESS.equals(entity.getResponse().getHead().getStatusCode())){
            Intent loginIntent = new Intent(this, SCanLoginActivity.class);
            loginIntent.putExtra("uuid", entity.getResponse().getBody().getUuid());
            // mHandling stays set while the login screen is open; its REQUEST_CLOSE_ACTIVITY
            // result then finishes this activity.
            startActivityForResult(loginIntent, REQUEST_CLOSE_ACTIVITY);
        }else{
            ToastUtil.showNormal(HuaWeiScanActivity.this, entity.getResponse().getHead().getStatusMsg());
            mHandling = false;
        }
    }

    @Override
    public void onErrorScanIMPCQrCode() {
        mHandling = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Lets LCPermissionUtils route the result to the listener given in onCreate.
        LCPermissionUtils.onRequestPermissionsResult(HuaWeiScanActivity.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
