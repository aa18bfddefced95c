/*
 * Runs the app's one screen: it starts a background service on a port and swaps between status
 * panels that a host can select by index. onCreate starts MainService with the port from the
 * launching intent, then acts on an optional "command" extra. That command can ask to become the
 * default SMS app, restore the previously recorded one, or check runtime permissions; outcomes are
 * reported as integers through MainActivityCacheSingle. The activity is registered with that
 * singleton in onCreate and removed in onDestroy. SwitchViewContent replaces mainView's single
 * child and starts or stops the matching animations. The scan animation runs on a Timer thread
 * that posts frame numbers to uiHandler so image changes happen on the main thread.
 */
package android.imobie.com.anytransservice;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.imobie.com.communicate.MainActivityCacheSingle;
import android.imobie.com.service.MainService;
import android.imobie.com.util.LinksConfig;
import android.imobie.com.util.LogMessagerUtil;
import android.imobie.com.util.PermissionUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Container that holds one panel at a time; SwitchViewContent empties it before adding the
     * next panel.
     */
    private LinearLayout mainView;
    /**
     * Panels below are inflated once in onCreate and reused each time SwitchViewContent swaps them
     * in, so their child views and animations persist between switches.
     */
    private LinearLayout disConnectedView;
    private LinearLayout connectedView;
    private LinearLayout scanView;
    private LinearLayout recoveryView;
    private LinearLayout recoverybackViewContainer;
    private ImageView recoverybackimageView;
    private LinearLayout recoveryfrontContainer;
    private ImageView recoveryfrontimageView;
    private ImageView recoverylightimageView;
    private ImageView scanImageView;
    private LinearLayout transferView;
    private ImageView transferImageItem1;
    private ImageView transferImageItem2;
    private ImageView transferImageItem3;
    private ImageView transferTargetImageView;
    private LinearLayout resultView;
    private LinearLayout rlRight;
    private DrawerLayout dl;
    private TitleBarView titleBarView;
    private TextView rlVersionTextView;
    private final String TAG = MainActivity.class.getName();
    private Animation slide_in_left;
    private Animation slide_out_right;
    /**
     * Drives the scan frames; addScanAnimation replaces it and clearScanAnimation cancels it, so
     * at most one scan timer is scheduled through this field.
     */
    private Timer timer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView and the inflations below so their strings resolve under any
        // locale forced there.
        setAppLauguage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //由窗口绘制系统栏背景，才能设置 statusBar 颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_titlebar));
        }

        setContentView(R.layout.activity_main);

        // 将该Activity 注册到 MainActivityCacheSingle 中。
        MainActivityCacheSingle askSMSSingle = MainActivityCacheSingle.getInstance();
        // Registered before the command handling below, because those methods report their results
        // through this same singleton.
        askSMSSingle.SetMainContext(this);

        LogMessagerUtil.WriteCoreprocessLog("activity:onCreate");

        // 启动核心服务
        LogMessagerUtil.WirteLog(TAG, "start core service");
        Intent startIntent = new Intent(this, MainService.class);

        Intent activityIntent = getIntent();
        // -1 marks a missing extra: an intent without "port" makes the service start with 54518,
        // while one carrying 60000 passes 60000 through unchanged.
        int port = activityIntent.getIntExtra("port",-1);
        LogMessagerUtil.WirteLog(TAG,"port"+port);
        if(port != -1) {
            startIntent.putExtra("port",port);
            this.startService(startIntent);
        }else {
            startIntent.putExtra("port",54518);
            this.startService(startIntent);
        }
       // init data
        Bundle bundle = this.getIntent().getExtras();
        // Extras are null when launched with none; an unknown or empty command is ignored and only
        // the UI is set up.
        if (bundle != null){
            String command = bundle.getString("command");
            if(command!=null && !command.isEmpty()){
                if(command.equals("AskSMS")){
                    OpenAskMessage();
                }else if(command.equals("ResetDefaultSMS")){
                    ResetDefaultSMS();
                }else if(command.equals("RequestPermission")){
                    CheckRequestPermission();
                }
            }
        }

        // init UI
        titleBarView = this.findViewById(R.id.title_bar);
        // The title bar's right button reaches onClick, which opens the drawer.
        titleBarView.setRightButtonListener(this);
        dl = this.findViewById(R.id.drawer);
        rlRight = findViewById(R.id.right_navigation_view);
        mainView = this.findViewById(R.id.mainView);

        LinearLayout item1 = findViewById(R.id.right_item1);
        item1.setOnClickListener(this);
        LinearLayout item2 = findViewById(R.id.right_item2);
        item2.setOnClickListener(this);
        LinearLayout item3 = findViewById(R.id.right_item3);
        item3.setOnClickListener(this);
        LinearLayout item4 = findViewById(R.id.right_item4);
        item4.setOnClickListener(this);
        LinearLayout item5 = findViewById(R.id.right_item5);
        item5.setOnClickListener(this);

        // Panels are inflated without a parent, so they carry no layout params of their own;
        // reloadLayout gives each one match-parent params when it is added to mainView.
        LayoutInflater inflater = LayoutInflater.from(this);
        disConnectedView = (LinearLayout)inflater.inflate(R.layout.activity_disconnected,null);
        connectedView = (LinearLayout)inflater.inflate(R.layout.activity_connected, null);
        scanView = (LinearLayout)inflater.inflate(R.layout.activity_scan, null);
        scanImageView = scanView.findViewById(R.id.scanImageView);

        recoveryView = (LinearLayout)inflater.inflate(R.layout.activity_recovery, null);
        recoverybackimageView = recoveryView.findViewById(R.id.backImageView) ;
        recoverybackViewContainer = recoveryView.findViewById(R.id.backImageViewContainer);
        recoveryfrontimageView = recoveryView.findViewById(R.id.frontImageView);
        recoveryfrontContainer = recoveryView.findViewById(R.id.frontImageViewContainer);
        recoverylightimageView = recoveryView.findViewById(R.id.lightImageView);

        resultView = (LinearLayout)inflater.inflate(R.layout.activity_result, null);

        transferView = (LinearLayout)inflater.inflate(R.layout.activity_transfer, null);
        transferImageItem1 = transferView.findViewById(R.id.transfer_imageItem1);
        transferImageItem2 = transferView.findViewById(R.id.transfer_imageItem2);
        transferImageItem3 = transferView.findViewById(R.id.transfer_imageItem3);
        transferTargetImageView = transferView.findViewById(R.id.transfer_targeticon);
        // show connecting screen
        mainView.addView(disConnectedView);
        // The disconnected panel is the starting state until SwitchViewContent selects another.
        reloadLayout(disConnectedView);

        rlVersionTextView = rlRight.findViewById(R.id.rlVersionTextView);
        // If the package lookup fails, the exception is only logged and the version label keeps
        // its layout text.
        try{
            PackageManager manager = this.getPackageManager();
            String version = manager.getPackageInfo(this.getPackageName(),0).versionName;
            Resources res = getResources();
            if (res != null) {
                rlVersionTextView.setText(res.getString(R.string.MG_Version)+" "+version);
            }
        }catch (Exception e){
            Log.d("1",e.toString());
        }

    }

    /**
     * Keeps the system locale for the listed language codes and forces English for any other, e.g.
     * a device set to "ko" gets English strings. Only the bare language code is compared, so any
     * region of a listed language passes.
     */
    private void setAppLauguage(){
        String systemLan = getCurrentLauguage();
        LogMessagerUtil.WirteLog(TAG,  "------------------System Lauguage:" + systemLan);
        if (systemLan.equals("en") || systemLan.equals("zh") || systemLan.equals("fr")
                 || systemLan.equals("ja")  || systemLan.equals("es")  || systemLan.equals("de")  || systemLan.equals("ar"))
        {
            // 语言中带有 sr-Latn 、  zh-TW时，需要再补充判断
        } else {
            Configuration config = getResources().getConfiguration();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, metrics);
        }
    }

    private static String getCurrentLauguage() {
        String mCurrentLanguage=Locale.getDefault().getLanguage();
        return mCurrentLanguage;
    }

    /**
     * On Lollipop and later, lays content out behind a transparent status bar; on older versions
     * it does nothing.
     */
    private void SetWindowStatusBarTRANSPARENT(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * Check Request permission
     */
    public void CheckRequestPermission(){
        LogMessagerUtil.WriteCoreprocessLog("Check request permission....");
        MainActivityCacheSingle mainActivityCacheSingle = MainActivityCacheSingle.getInstance();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            mainActivityCacheSingle.NoticeRequestPermissionResult(0);
        }else {
            if(CheckDevicePermission()){
                mainActivityCacheSingle.NoticeRequestPermissionResult(0);
            }else {
                mainActivityCacheSingle.NoticeRequestPermissionResult(2);
                PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
            }

        }
    }
    /**
     * Check apk has get the permission
     * @return true :OK false:Not ok
     */
    private boolean CheckDevicePermission(){
        // Stays true below Android M, where no runtime check applies.
        boolean result = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Queried twice, once per flag; a non-empty result from either query makes the check
            // fail.
            ArrayList<String> noGreantedList = PermissionUtils.getNoGrantedPermission(this,false);
            ArrayList<String> shouldRationalePermissionsList = PermissionUtils.getNoGrantedPermission(this,true);
            if(noGreantedList!=null && noGreantedList.size() > 0){
                result = false;
            }else if(shouldRationalePermissionsList!=null && shouldRationalePermissionsList.size() >0 ){
                result = false;
            }else {
                LogMessagerUtil.WirteLog(TAG,"Request No Permission Greanted.");
                result = true;
            }
        }
        return result;
    }

    //判断此快捷方式是否存在
    public  boolean isExistShortCut() {
        // Looks for a row titled with the app name in the launcher's favorites provider; a null
        // cursor, e.g. when that provider is absent, counts as no shortcut.
        boolean isInstallShortcut = false;
        ContentResolver cr = getContentResolver();
        final String AUTHORITY = "com.android.launcher2.settings";
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/favorites?notify=true");
        Cursor c = cr.query(CONTENT_URI, new String[] { "title","iconResource" }, "title=?",
                new String[] {getString(R.string.app_name)}, null);
        if(c != null && c.getCount() > 0) {
            isInstallShortcut =  true;
        }
        // The cursor is closed whether or not it had rows.
        if(c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    private void myBtnListener(){
    }


    /**
     * 请求将本应用设置为默认 SMS 应用，并记录原来的默认 SMS 应用
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void OpenAskMessage(){
        // Only a previous default is recorded if none is stored yet. For example, if the first
        // call records the original package, a later call made while this app is default keeps
        // that original value instead of overwriting it with this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            String defaultApp = MainApplication.getDefaultSmsApp();
            if(defaultApp ==null || defaultApp.isEmpty()){
                MainApplication.setDefaultSmsApp(Telephony.Sms.getDefaultSmsPackage(this));   //存储上一次的值
            }
            Intent intent =  new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,getPackageName());
            // The request code is matched in onActivityResult.
            startActivityForResult(intent, MainActivityCacheSingle.DEF_SMS_REQ);
        }
    }

    /**
     * 恢复之前记录的默认 SMS 应用
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void ResetDefaultSMS(){
        // Does nothing, and reports nothing, when no previous default was recorded; the stored
        // value is left in place after the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            String defaultApp = MainApplication.getDefaultSmsApp();
            if(defaultApp !=null && !defaultApp.isEmpty()){
                Intent intent =  new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,defaultApp);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, MainActivityCacheSingle.RESET_SMS_REQ);
            }
        }
    }

    //判断是否为默认的客户端
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isDefaultSmsApp(Context context) {
        // True only when the system's current default SMS package equals this app's package.
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    // 当点击确定修改 或者是取消按钮后，进行触发
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainActivityCacheSingle askSMSSingle = MainActivityCacheSingle.getInstance();

        // On KitKat the result code is not used; the actual default package decides. From Lollipop
        // on, RESULT_OK decides. Success reports 0 and anything else 1. The reset request reports
        // 0 whatever the user chose.
        switch (requestCode){
            case MainActivityCacheSingle.DEF_SMS_REQ:
                // resultCode：Activity.RESULT_OK      RESULT_OK = -1
                //              RESULT_CANCELED        RESULT_CANCELED = 0
                if((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && isDefaultSmsApp(this)) ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && resultCode == RESULT_OK)){
                    askSMSSingle.NoticeSMSAPPSetResult(0);
                }else {
                    askSMSSingle.NoticeSMSAPPSetResult(1);
                }
                break;
            case MainActivityCacheSingle.RESET_SMS_REQ:
                askSMSSingle.NoticeSMSAPPSetResult(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further scan frames from being posted to uiHandler after the
        // activity is gone.
        clearScanAnimation();
        MainActivityCacheSingle askSMSSingle = MainActivityCacheSingle.getInstance();
        // Unregisters this activity from the singleton that onCreate registered it with.
        askSMSSingle.RemoveActivity();
        LogMessagerUtil.WriteCoreprocessLog("activity:onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 清除Animation
     */
    public void clearAnimation(View view){
        view.clearAnimation();

    }

    /**
     * Stops the five animations that addRecoveryAnimation starts, one per view.
     */
    public void clearRecoveryAnimation(){
        clearAnimation(recoverybackViewContainer);
        clearAnimation(recoverybackimageView);
        clearAnimation(recoveryfrontContainer);
        clearAnimation(recoveryfrontimageView);
        clearAnimation(recoverylightimageView);
    }

    /**
     * 添加旋转动画
     */
    public void addRotateAnimation(View view){
        // Pivot at the view's centre (0.5 of its own width and height); one full turn every 2000
        // ms, repeated forever. The linear interpolator keeps the speed even across each loop
        // boundary.
        RotateAnimation  mRotateAnimation=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(2000);//设置动画持续时间
        mRotateAnimation.setRepeatCount(Animation.INFINITE);//动画的反复次数

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mRotateAnimation.setInterpolator(linearInterpolator);

        //给View添加动画效果
        view.startAnimation(mRotateAnimation);
    }

    /**
     * Each translation runs 2500 ms and then reverses, looping forever. The back container rises
     * by its own height while its image falls by its own height. When the two share a height, the
     * offsets cancel and the image stays still on screen while the container's bounds move over
     * it. The front pair does the same starting from the opposite offsets.
     */
    public void addRecoveryAnimation(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        TranslateAnimation trAniamAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,  Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,  Animation.RELATIVE_TO_SELF, -1);
        trAniamAnimation1.setDuration(2500);//设置动画持续时间
        trAniamAnimation1.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation1.setRepeatMode(Animation.REVERSE);
        trAniamAnimation1.setInterpolator(linearInterpolator);

        TranslateAnimation trAniamAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,  Animation.RELATIVE_TO_SELF, 1);
        trAniamAnimation2.setDuration(2500);//设置动画持续时间
        trAniamAnimation2.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation2.setRepeatMode(Animation.REVERSE);
        trAniamAnimation2.setInterpolator(linearInterpolator);

        TranslateAnimation trAniamAnimation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,  Animation.RELATIVE_TO_SELF, 0);
        trAniamAnimation3.setDuration(2500);//设置动画持续时间
        trAniamAnimation3.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation3.setRepeatMode(Animation.REVERSE);
        trAniamAnimation3.setInterpolator(linearInterpolator);

        TranslateAnimation trAniamAnimation4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,  Animation.RELATIVE_TO_SELF, 0);
        trAniamAnimation4.setDuration(2500);//设置动画持续时间
        trAniamAnimation4.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation4.setRepeatMode(Animation.REVERSE);
        trAniamAnimation4.setInterpolator(linearInterpolator);

        // The light moves by absolute pixels, so 152 dp is converted with the screen density; at
        // density 2.0 it starts 304 px below its place and moves up to it.
        TranslateAnimation trAniamAnimation5 = new TranslateAnimation(0, 0, 152 * metric.density, 0);
        trAniamAnimation5.setDuration(2500);//设置动画持续时间
        trAniamAnimation5.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation5.setRepeatMode(Animation.REVERSE);
        trAniamAnimation5.setInterpolator(linearInterpolator);

        recoverybackViewContainer.startAnimation(trAniamAnimation1);
        recoverybackimageView.startAnimation(trAniamAnimation2);
        recoveryfrontContainer.startAnimation(trAniamAnimation4);
        recoveryfrontimageView.startAnimation(trAniamAnimation3);
        recoverylightimageView.startAnimation(trAniamAnimation5);
    }

    public void addScanAnimation(){
        // Any earlier timer is cancelled first so two timers never post frames at once.
        if(timer !=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            // Held by the task, so it lives on the Timer thread and is only touched there.
            int count = 0;

            @Override
            public void run() {
                // 需要做的事:发送消息
                if (count == 0) {
                    // The timer thread may not touch views, so it posts the frame number to
                    // uiHandler instead. Frames cycle 0, 1, 2 with the first after 500 ms and one
                    // every 500 ms after that.
                    uiHandler.sendEmptyMessage(0);
                    count = 1;
                } else if (count == 1) {
                    uiHandler.sendEmptyMessage(1);
                    count = 2;
                } else if (count == 2) {
                    uiHandler.sendEmptyMessage(2);
                    count = 0;
                }else {
                    count = 0;
                }
            }
        },500,500);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why addScanAnimation always creates a
     * fresh one; the field keeps the cancelled instance.
     */
    public  void  clearScanAnimation(){
        if(timer!=null){
            timer.cancel();
        }
    }
    /**
     * All three items slide from 35 dp to 169 dp on the x axis, e.g. 105 px to 507 px at density
     * 3.0, and restart from the left on each repeat. Their different durations (1300, 1100 and
     * 1500 ms) keep them out of step.
     */
    public void addTransferAnimation(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        TranslateAnimation trAniamAnimation1 = new TranslateAnimation(35 * metric.density, 169 * metric.density, 0 * metric.density, 0 * metric.density);
        trAniamAnimation1.setDuration(1300);//设置动画持续时间
        trAniamAnimation1.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation1.setInterpolator(linearInterpolator);
        transferImageItem1.startAnimation(trAniamAnimation1);

        TranslateAnimation trAniamAnimation2 = new TranslateAnimation(35 * metric.density, 169 * metric.density, 0 * metric.density, 0 * metric.density);
        trAniamAnimation2.setDuration(1100);//设置动画持续时间
        trAniamAnimation2.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation2.setInterpolator(linearInterpolator);
        transferImageItem2.startAnimation(trAniamAnimation2);

        TranslateAnimation trAniamAnimation3 = new TranslateAnimation(35 * metric.density, 169 * metric.density, 0 * metric.density, 0 * metric.density);
        trAniamAnimation3.setDuration(1500);//设置动画持续时间
        trAniamAnimation3.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation3.setInterpolator(linearInterpolator);
        transferImageItem3.startAnimation(trAniamAnimation3);
    }

    /**
     * Same horizontal run as addTransferAnimation, but the first two items are raised by 28 dp and
     * 10 dp and the third item is not started here.
     */
    public void addTransferAnimation2(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        TranslateAnimation trAniamAnimation1 = new TranslateAnimation(35 * metric.density, 169 * metric.density, -28 * metric.density , -28 * metric.density );
        trAniamAnimation1.setDuration(1300);//设置动画持续时间
        trAniamAnimation1.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation1.setInterpolator(linearInterpolator);
        transferImageItem1.startAnimation(trAniamAnimation1);

        TranslateAnimation trAniamAnimation2 = new TranslateAnimation(35 * metric.density, 169 * metric.density, -10 * metric.density , -10 * metric.density );
        trAniamAnimation2.setDuration(1100);//设置动画持续时间
        trAniamAnimation2.setRepeatCount(Animation.INFINITE);//动画的反复次数
        trAniamAnimation2.setInterpolator(linearInterpolator);
        transferImageItem2.startAnimation(trAniamAnimation2);
    }

    /**
     * Clears the panel and its three moving items, covering whichever transfer animation was
     * started.
     */
    public void clearTransferAnimation(){
        clearAnimation(transferView);
        clearAnimation(transferImageItem1);
        clearAnimation(transferImageItem2);
        clearAnimation(transferImageItem3);

    }

    @Override
    public void onClick(View v) {
        Uri uri = null;
        // The title button only opens the drawer, leaving uri null, so the null-uri log line below
        // is also written for it.
        if(v.getId() == R.id.Right_Button ){
            if(!dl.isDrawerOpen(rlRight)){
                dl.openDrawer(rlRight);
            }
        }else if(v.getId() == R.id.right_item1 ){
            // Each drawer item looks up a link by the system language code and a fixed key;
            // whatever LinksConfig returns is handed to Uri.parse.
            String systemLan = getCurrentLauguage();
            LogMessagerUtil.WirteLog(TAG, "------------------System Lauguage:" + systemLan);
            uri = Uri.parse(LinksConfig.getInstance().GetLink(systemLan, "about_anytrans"));
        }else if(v.getId() == R.id.right_item2  ){
            String systemLan = getCurrentLauguage();
            uri = Uri.parse(LinksConfig.getInstance().GetLink(systemLan, "about_us"));
        }else if(v.getId() == R.id.right_item3  ){
            String systemLan = getCurrentLauguage();
            uri = Uri.parse(LinksConfig.getInstance().GetLink(systemLan, "contact_us"));
        }else if(v.getId() == R.id.right_item4 ){
            String systemLan = getCurrentLauguage();
            uri = Uri.parse(LinksConfig.getInstance().GetLink(systemLan, "faq"));
        }else if(v.getId() == R.id.right_item5  ){
            String systemLan = getCurrentLauguage();
            uri = Uri.parse(LinksConfig.getInstance().GetLink(systemLan, "guide"));
        }

        if (uri != null) {
            // The link is opened in whatever app handles ACTION_VIEW for it.
            Intent it = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(it);
        } else {
            LogMessagerUtil.WirteLog("Links", "Get uri is null");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * viewId 0 to 4 selects the disconnected, connected, scanning, transfer or result panel; any
     * other value changes nothing. Every case closes the drawer. The scan timer is cancelled in
     * every case except 2, where addScanAnimation replaces it.
     */
    public void SwitchViewContent(int viewId, String kind){
        switch (viewId){
            case 0:
                mainView.removeAllViews();
                mainView.addView(disConnectedView);
                reloadLayout(disConnectedView);
                dl.closeDrawer(rlRight);
                clearTransferAnimation();
                clearScanAnimation();
                break;
            case 1:
                mainView.removeAllViews();
                mainView.addView(connectedView);
                reloadLayout(connectedView);
                dl.closeDrawer(rlRight);
                clearTransferAnimation();
                clearScanAnimation();
                break;
            case 2:
                mainView.removeAllViews();
                mainView.addView(scanView);
                reloadLayout(scanView);
                addScanAnimation();
                dl.closeDrawer(rlRight);
                clearTransferAnimation();
                break;
            case 3:
                dl.closeDrawer(rlRight);
                mainView.removeAllViews();
                mainView.addView(transferView);
                reloadLayout(transferView);
                // Clearing before the new start means a third item moved by addTransferAnimation
                // does not keep running under the two-item addTransferAnimation2.
                clearTransferAnimation();
                // A null kind, the first literal, or any unmatched kind shows the default phone
                // image with addTransferAnimation. The fourth and fifth recognised kinds use
                // addTransferAnimation2.
                if(kind != null && !kind.equals("iPhone")){
                    if(kind.equals("iPodTouch")){
                        transferTargetImageView.setImageResource(R.mipmap.transfer_ipod);
                        addTransferAnimation();
                    }else if(kind.equals("iPad")){
                        transferTargetImageView.setImageResource(R.mipmap.transfer_ipad);
                        addTransferAnimation();
                    }else if(kind.equals("iTunes")){
                        transferTargetImageView.setImageResource(R.mipmap.transfer_itunes);
                        addTransferAnimation2();
                    }else if(kind.equals("iCloud")){
                        transferTargetImageView.setImageResource(R.mipmap.transfer_icloud);
                        addTransferAnimation2();
                    }else {
                        transferTargetImageView.setImageResource(R.mipmap.transfer_iphone);
                        addTransferAnimation();
                    }
                }else {
                    transferTargetImageView.setImageResource(R.mipmap.transfer_iphone);
                    addTransferAnimation();
                }
                clearScanAnimation();
                break;
            case 4:
                dl.closeDrawer(rlRight);
                mainView.removeAllViews();
                mainView.addView(resultView);
                reloadLayout(resultView);
                clearTransferAnimation();
                clearScanAnimation();
                break;
            default:
                break;
        }
    }

    /**
     *重新布局视图
     */
    public void reloadLayout(View view){
        //重新布局高度 LINEARLAYOUT为参考布局
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Needed because the panels were inflated without a parent; MATCH_PARENT makes the new
        // child fill mainView.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置结果页面提示信息
     * @param resultText 执行结果数量
     * @param isScanCompleted （true 渲染扫描提示信息, false 渲染恢复提示信息）
     */
    public void SetResultViewTips(String resultText,boolean isScanCompleted){
        if (resultView != null){
            TextView txtTipsView = resultView.findViewById(R.id.txtCompleteTips);
            TextView txtDescView = resultView.findViewById(R.id.txtCompleteDesc);
            if (txtTipsView!=null){
                String title = "";
                if (isScanCompleted){
                    title = getResources().getString(R.string.MG_ScanComplete_tips);
                }else {
                    title = getResources().getString(R.string.MG_RecoveryComplete_tips);
                }
                txtTipsView.setText(title);
            }
            if (txtDescView!=null && resultText!=null && !resultText.isEmpty()){
                try {
                    // 进行描述信息的更新
                    int totalCount =  Integer.parseInt(resultText);
                    String content = "";
                    if(isScanCompleted){
                        if (totalCount > 1) {
                            content = getResources().getString(R.string.MG_SendDeviceScanResult_complex);
                        }else {
                            content = getResources().getString(R.string.MG_SendDeviceScanResult);
                        }
                        // The chosen resource is used as a format string filled with the count,
                        // e.g. "3" fills the plural text with 3.
                        content = String.format(content,totalCount);
                    }else {
                        if (totalCount > 1) {
                            content = getResources().getString(R.string.MG_RecoveryCompleteDescription_tip_complex);
                        } else {
                            content = getResources().getString(R.string.MG_RecoveryCompleteDescription_tip);
                        }

                        content =String.format(content,totalCount);

                    }

                    txtDescView.setText(content);
                }catch (Exception ex){
                   LogMessagerUtil.WirteLog(TAG,ex.getMessage());
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and can change scanImageView for messages sent from the Timer thread.
     */
    public Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Frames 0, 1 and 2 map to the three loading images; other message codes are
                    // ignored.
                    scanImageView.setImageResource(R.mipmap.loading);
                    break;
                case 1:
                    scanImageView.setImageResource(R.mipmap.loading2);
                    break;
                case 2:
                    scanImageView.setImageResource(R.mipmap.loading3);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Static, so the flag is shared by every instance of this activity; it is true only between a
     * first back press and the 2000 ms reset.
     */
    private static boolean isExit = false;

    private static int num = 0;

    /**
     * Its only job is to clear the back-press flag when the delayed message from exit arrives.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exit and super is not called for it, so the default back handling that
        // would finish the activity never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * The first press shows a toast and arms a 2000 ms reset. A second press before the reset
     * finishes the activity; a press after it starts the cycle again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;

            String msgTip = getResources().getString(R.string.MG_onClickExit_tips);
            Toast.makeText(getApplicationContext(), msgTip, Toast.LENGTH_SHORT)
                    .show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
           finish();
        }
    }

    /**
     * Receives the grant callback from PermissionUtils, but returns for every request code, so
     * nothing further is reported after the user answers.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                default:
                    return;
            }
        }
    };

}
