/*
 * Runs a live P2P video session with one doorbell and the controls around it. onCreate reads
 * deviceId and pwd from the intent, may ask before using mobile data, and then calls
 * connectDevice. When no password was passed, loadGateway, loadGroupInfo and loadDeviceDetail
 * fetch one over HTTP and call connectDevice again. p2pReceiver turns the P2P broadcasts into UI
 * state: accept enables the controls and queries the bound alarm ids, reject offers a reload, and
 * alarm replies set alarmIds and alarmEnabled, which toggleAlarm later reads to build the new id
 * list. Starting recording or talk and taking a snapshot first ask for a runtime permission, while
 * unlocking and alarm changes first ask for confirmation.
 */
package com.belvilix.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilix.api.AiotDeviceBean;
import com.belvilix.api.AiotDeviceDetailBean;
import com.belvilix.api.ApiFactory;
import com.belvilix.api.GwellService;
import com.belvilix.api.RemoteZLLs;
import com.belvilix.api.RequesDeviceDetail;
import com.belvilix.api.RequesGatway;
import com.torsano.cbase.http.BaseResponse;
import com.torsano.cbase.http.CHttpBaseAction;
import com.torsano.cbase.http.CThrowableAction;
import com.torsano.lib.helper.LogHelper;
import com.torsano.lib.helper.UiHelper;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.tbruyelle.rxpermissions.RxPermissions;

import example.com.smarthome.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Live view and control screen for one doorbell over P2P. It connects with P2PHandler, reacts to
 * the four P2P broadcasts below, and offers snapshots, recording, two-way talk, unlocking, alarm
 * binding and clarity switching. The session lasts until the screen is closed (see onDestroy).
 */
public class DoorbellControlActivity extends BaseMonitorActivity implements View.OnClickListener {

    private final static String TAG = "DoorbellControlActivity";

    /**
     * Actions handled by p2pReceiver; registerP2PReceiver puts all four into one filter, and
     * onReceive branches on them by exact string match.
     */
    public static String ACTION_P2P_REJECT = "com.torsano.oeshop.P2P_REJECT";
    public static String ACTION_P2P_ACCEPT = "com.torsano.oeshop.P2P_ACCEPT";
    public static String ACTION_P2P_READY = "com.torsano.oeshop.P2P_READY";
    public static String ACTION_P2P_GET_ALARM = "com.torsano.oeshop.P2P_GET_ALARM";

    //true 流量接听 false wifi接听
    public static boolean mobileNetwork = false;

    //视频、控制、发声栏
    private View controlLayout, titleLayout, verticalPlayLayout, horizontalPlayLayout, backFullscreenButton;

    /**
     * Landscape and portrait labels of the current clarity; both are always written together, and
     * showWinddowAbove reads one of them back as the current choice.
     */
    private TextView landscapeDefinitionText, portraitDefinitionText;

    /**
     * The two volume icons are always set to the same image, so both orientations show the muted
     * state from the one muted flag.
     */
    private ImageView landscapeVolumeIcon, portraitVolumeIcon,
            recordFullIcon, videoRecordIcon;

    /**
     * Backgrounds of videoIcon and audioIcon, cast in initViews, so the layout must give those
     * icons AnimationDrawable backgrounds or the cast fails at startup.
     */
    private AnimationDrawable videoAnimation, audioAnimation;

    //全屏录音图标
    private ImageView barTalkIcon, talkIcon;

    private ImageView alarmStateIcon;

    /**
     * Set by startRecording and read by stopRecording for the media-scan broadcast, so it names
     * the clip of the recording in progress.
     */
    private String recordPath;
    /**
     * Set just before captureScreen is called, and read in onCaptureScreenResult to scan the
     * written image.
     */
    private String screenshotPath;
    /**
     * From the intent extra; it is the target of every P2P command here and the id that alarm
     * replies must match to be used.
     */
    private String deviceId;
    /**
     * Plain password from the intent or from loadDeviceDetail; each P2P call passes it through
     * EntryPassword before sending.
     */
    private String devicePassword;
    /**
     * Read from the Account preferences and null when absent; it is the id that toggleAlarm adds
     * to or removes from the device's alarm list.
     */
    private String userId;
    //绑定的报警id
    private String[] alarmIds;

    ProgressBar loadingProgress;
    LinearLayout landscapeLayout;
    LinearLayout reloadLayout;
    LinearLayout audioRecordLayout;
    TextView videoRecordTime;
    TextView audioRecordTime;
    LinearLayout horizontalAudioRecordLayout;
    TextView horizontalAudioRecordTime;
    ImageView videoIcon;
    ImageView audioIcon;
    SharedPreferences preferences;
    TalkVoiceView talkView;
    PopupWindow clarityPopup;
    ArrayAdapter clarityAdapter;
    /**
     * Seconds of the current talk, counted up by startAudioTimer and reset to 0 by stopAudioTimer.
     */
    long audioRecordSeconds;

    //设置静音(没有静音回调返回，只能自己更改状态)
    private boolean muted = false;
    //录像中
    private boolean recording = false;
    //是否在对话
    private boolean talking = false;

    /**
     * Backing list of clarityAdapter; showWinddowAbove refills it before each popup, and the item
     * click reads the chosen text from it.
     */
    List<String> clarityOptions = new ArrayList<>();

    /**
     * Created lazily on start and set back to null on stop, because a cancelled Timer cannot
     * schedule new tasks.
     */
    Timer videoTimer = null, audioTimer = null;

    //当前是否开启报警
    boolean alarmEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_control);
        preferences = getSharedPreferences("torsano", MODE_PRIVATE);

        // Views are looked up before the receiver is registered, since p2pReceiver writes to them
        // as soon as a broadcast arrives.
        initViews();

        //请求权限
        requestCameraPermission();
        // Registered before connectDevice so broadcasts produced by this connection can reach the
        // screen.
        registerP2PReceiver();
        Intent i = getIntent();
        if (i != null) {
            deviceId = i.getStringExtra("deviceId");
            devicePassword = i.getStringExtra("pwd");
            // userId stays null when the Account preferences hold no value; the alarm matching
            // below checks for null before comparing.
            userId = getSharedPreferences("Account", MODE_PRIVATE).getString("userId", null);
        }
        // Off Wi-Fi the connection waits for the user's answer in showNoWifiDialog; on Wi-Fi
        // mobileNetwork is cleared and the connection starts at once.
        if(UiHelper.isNotWifi(DoorbellControlActivity.this)) {
            showNoWifiDialog();
        } else {
            mobileNetwork = false;
            //连接设备
            connectDevice();
        }
    }

    //显示流量接听
    public void showNoWifiDialog() {
        // Confirm sets the static mobileNetwork flag and connects, cancel closes the screen. The
        // dialog is cancelable by default, so dismissing it with back leaves the screen open
        // without any connection attempt.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_no_wifi)
                .setMessage(R.string.message_no_wifi)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DoorbellControlActivity.mobileNetwork = true;
                        //连接设备
                        connectDevice();
                    }
                }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * 连接设备
     */
    private void connectDevice() {
        // Three cases: with id and password the P2P call starts at once; with an id but no
        // password the password is fetched by loadGateway, whose chain ends with loadDeviceDetail
        // calling this method again; with no id nothing happens and the loading view stays as it
        // is.
        if ((!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(devicePassword))) {
            String pPassword = P2PHandler.getInstance().EntryPassword(devicePassword);
            P2PHandler.getInstance().call(userId,
                    pPassword, true, 1, deviceId, "", "", 2, deviceId, 0);
        } else if (!TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(devicePassword)) {
            //接口请求密码
            loadGateway();
        }
    }

    /**
     * 请求CAMERA权限
     */

    private void requestCameraPermission() {
        // Only a denial is reported, as a toast; the connection goes ahead either way, since
        // nothing here waits for this result.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            Toast.makeText(DoorbellControlActivity.this, "您没有授权CAMERA权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The TimerTask runs on the Timer's own thread, so each tick posts to the UI thread before
     * touching views. The first tick comes after one second, so the label reads 00:00:01, then
     * 00:00:02 and so on.
     */
    public void startVideoTimer() {
        if (videoTimer == null)
            videoTimer = new Timer();
        TimerTask task = new TimerTask() {

            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        videoRecordSeconds++;
                        audioRecordLayout.setVisibility(View.VISIBLE);
                        videoRecordTime.setText(formatTime(videoRecordSeconds));
                    }
                });
            }

        };
        videoTimer.schedule(task, 1000, 1000); //等待1S,1S后每隔1S调用一次run()方法
        // The recording icon animates for as long as the timer runs; stopVideoTimer stops it.
        videoAnimation.start();
    }

    /**
     * Same scheme as startVideoTimer, counting talk time in audioRecordSeconds and updating both
     * the portrait and landscape labels.
     */
    public void startAudioTimer() {
        if (audioTimer == null)
            audioTimer = new Timer();
        TimerTask task = new TimerTask() {

            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        audioRecordSeconds++;
                        // In half screen the portrait label is shown and the landscape layout
                        // hidden; otherwise the landscape layout is shown. Both texts are set
                        // every tick, so the count is already correct on whichever label becomes
                        // visible after a rotation.
                        if (!isHalfScreen) {
                            horizontalAudioRecordLayout.setVisibility(View.VISIBLE);
                        } else {
                            horizontalAudioRecordLayout.setVisibility(View.GONE);
                            audioRecordTime.setVisibility(View.VISIBLE);
                        }
                        horizontalAudioRecordTime.setText(formatTime(audioRecordSeconds));
                        audioRecordTime.setText(formatTime(audioRecordSeconds));
                    }
                });
            }

        };
        audioTimer.schedule(task, 1000, 1000); //等待1S,1S后每隔1S调用一次run()方法
        audioAnimation.start();
    }


    /**
     * Splits a count of seconds into hours, minutes and seconds, e.g. 3725 gives 3725 % 60 = 5,
     * 3725 / 60 % 60 = 2 and 3725 / 3600 = 1, so 01:02:05. Hours are not wrapped, so 360000
     * seconds prints as 100:00:00.
     */
    public static String formatTime(long second) {
        int sec = (int) (second % 60);
        int minute = (int) (second / 60 % 60);
        int hour = (int) (second / 3600);
        return String.format("%02d:%02d:%02d", hour, minute, sec);
    }

    /**
     * Works even when no timer runs: the layout, counter and animation are reset in every case,
     * while the label is cleared and the timer cancelled only when one exists.
     */
    public void stopVideoTimer() {
        audioRecordLayout.setVisibility(View.GONE);
        videoRecordSeconds = 0;
        if (videoTimer != null) {
            videoRecordTime.setText("");
            videoTimer.cancel();
            // Dropped so the next startVideoTimer creates a fresh Timer.
            videoTimer = null;
        }
        videoAnimation.stop();
    }

    /**
     * Mirror of stopVideoTimer for talk time, hiding both the portrait label and the landscape
     * layout.
     */
    public void stopAudioTimer() {
        audioRecordTime.setVisibility(View.GONE);
        horizontalAudioRecordLayout.setVisibility(View.GONE);
        audioRecordSeconds = 0;
        if (audioTimer != null) {
            audioRecordTime.setText("");
            horizontalAudioRecordTime.setText("");
            audioTimer.cancel();
            audioTimer = null;
        }
        audioAnimation.stop();
    }

    private void registerP2PReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_P2P_REJECT);
        filter.addAction(ACTION_P2P_ACCEPT);
        filter.addAction(ACTION_P2P_READY);
        filter.addAction(ACTION_P2P_GET_ALARM);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // deliver broadcasts to it; the flag does not exist on older releases.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(p2pReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(p2pReceiver, filter);
        }
    }

    private void initViews() {
        controlLayout = findViewById(R.id.rl_control);
        titleLayout = findViewById(R.id.rl_title);
        verticalPlayLayout = findViewById(R.id.ll_vertical_play);
        horizontalPlayLayout = findViewById(R.id.ll_horizontal_play);
        // pView is a field inherited from BaseMonitorActivity and is assigned here, before
        // initP2PView is called.
        pView = (P2PView) findViewById(R.id.p2pview);
        talkView = (TalkVoiceView) findViewById(R.id.talk_view);
        initP2PView(7, 1);

        landscapeLayout = (LinearLayout) findViewById(R.id.ll_landscape);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);

        findViewById(R.id.iv_back).setOnClickListener(this);
        alarmStateIcon = (ImageView) findViewById(R.id.alarm_state);
        reloadLayout.setOnClickListener(this);
        alarmStateIcon.setOnClickListener(this);
        findViewById(R.id.iv_fullscreen).setOnClickListener(this);
        audioRecordLayout = (LinearLayout) findViewById(R.id.ll_audio_record);
        videoRecordTime = (TextView) findViewById(R.id.tv_vedio_record);
        audioRecordTime = (TextView) findViewById(R.id.tv_audio_record);
        horizontalAudioRecordLayout = (LinearLayout) findViewById(R.id.ll_audio_record_horizontal);
        horizontalAudioRecordTime = (TextView) findViewById(R.id.tv_audio_record_horizontal);
        videoIcon = (ImageView) findViewById(R.id.iv_vedio);
        audioIcon = (ImageView) findViewById(R.id.iv_audio);
        //加载动画
        videoAnimation = (AnimationDrawable) videoIcon.getBackground();
        // These casts depend on the drawable backgrounds declared in the layout; the animations
        // only run between the start and stop timer calls.
        audioAnimation = (AnimationDrawable) audioIcon.getBackground();

        landscapeDefinitionText = (TextView) findViewById(R.id.tv_landscape_definition);
        landscapeDefinitionText.setOnClickListener(this);
        portraitDefinitionText = (TextView) findViewById(R.id.tv_portrait_definition);
        portraitDefinitionText.setOnClickListener(this);

        backFullscreenButton = findViewById(R.id.iv_back_fullscreen);
        backFullscreenButton.setOnClickListener(this);

        landscapeVolumeIcon = (ImageView) findViewById(R.id.iv_landscape_volume);
        landscapeVolumeIcon.setOnClickListener(this);
        portraitVolumeIcon = (ImageView) findViewById(R.id.iv_portrait_volume);
        portraitVolumeIcon.setOnClickListener(this);

        findViewById(R.id.ll_crop).setOnClickListener(this);
        findViewById(R.id.iv_crop).setOnClickListener(this);
        findViewById(R.id.ll_lock).setOnClickListener(this);
        findViewById(R.id.tv_hlep).setOnClickListener(this);
        findViewById(R.id.ll_videotape).setOnClickListener(this);
        recordFullIcon = (ImageView) findViewById(R.id.iv_record_full);
        videoRecordIcon = (ImageView) findViewById(R.id.video_record_iv);
        recordFullIcon.setOnClickListener(this);
        findViewById(R.id.ll_talk).setOnClickListener(this);
        barTalkIcon = (ImageView) findViewById(R.id.iv_bar_talk);
        talkIcon = (ImageView) findViewById(R.id.iv_talk);
        barTalkIcon.setOnClickListener(this);

        // The popup is built once here and reused by showWinddowAbove for every clarity change.
        initClarityPopup();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status bar, the title, the control panel and the portrait bar,
            // and shows the landscape bar with its back button.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            controlLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            verticalPlayLayout.setVisibility(View.GONE);
            horizontalPlayLayout.setVisibility(View.VISIBLE);
            backFullscreenButton.setVisibility(View.VISIBLE);
            // Clearing the half-screen flag makes back return to portrait and makes the talk timer
            // use the landscape label.
            setHalfScreen(false);

            // P2PView.type and P2PView.scale come from the ACCEPT broadcast; only type 1 with
            // scale 0 stays at half size in landscape, and every other combination fills the
            // screen.
            if (P2PView.type == 1) {
                if (P2PView.scale == 0) {
                    isFullScreen = false;
                    pView.halfScreen();
                } else {
                    isFullScreen = true;
                    pView.fullScreen();
                }
            } else {
                isFullScreen = true;
                pView.fullScreen();
            }
        } else {
            //竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            controlLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            verticalPlayLayout.setVisibility(View.VISIBLE);
            horizontalPlayLayout.setVisibility(View.GONE);
            backFullscreenButton.setVisibility(View.GONE);
            setHalfScreen(true);
            // Portrait shrinks the view only when it was full screen; isFullScreen ends up false
            // either way.
            if (isFullScreen) {
                isFullScreen = false;
                pView.halfScreen();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_fullscreen) {
            //设置为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.iv_back_fullscreen) {
            //设置为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Setting UNSPECIFIED right after PORTRAIT clears the request again, so the
            // orientation is not left pinned to portrait. The layout swap itself is the portrait
            // branch of onConfigurationChanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        //切换分辨率
        else if (id == R.id.tv_landscape_definition || id == R.id.tv_portrait_definition) {
            // isFullScreen picks the anchor: the landscape bar when full screen, otherwise the
            // portrait definition text.
            if (isFullScreen) {
                showWinddowAbove(landscapeLayout);
            } else {
                showWinddowAbove(portraitDefinitionText);
            }
        }
        //设置音量
        else if (id == R.id.iv_landscape_volume || id == R.id.iv_portrait_volume) {
            // muted is the state before the click. setSoundOn(false) sets the music stream to 0 and
            // setSoundOn(true) restores it to maximum. The icons and muted are then flipped to
            // match.
            setSoundOn(muted);
            if (muted) {
                landscapeVolumeIcon.setImageResource(R.drawable.bar_volume_max);
                portraitVolumeIcon.setImageResource(R.drawable.bar_volume_max);
                muted = false;
            } else {
                landscapeVolumeIcon.setImageResource(R.drawable.bar_volume_min);
                portraitVolumeIcon.setImageResource(R.drawable.bar_volume_min);
                muted = true;
            }
        }
        // 截屏
        else if (id == R.id.ll_crop || id == R.id.iv_crop) {
            captureScreenshot();
        }
        //门铃开锁
        else if (id == R.id.ll_lock) {
            //弹出确认框
            showUnlockDialog();
        }
        //视频录像
        else if (id == R.id.iv_record_full || id == R.id.ll_videotape) {
            // Recording state and icons change only after storage permission is granted and the
            // recording has started. A denial or a failed start leaves everything as it was.
            if (recording) {
                // Stopping needs no permission: icons and flag are reset first, then the counter,
                // and stopRecording reports the outcome.
                recordFullIcon.setImageResource(R.drawable.bar_record);
                videoRecordIcon.setImageResource(R.drawable.video_record);
                recording = false;
                stopVideoTimer();
                stopRecording();
            } else {
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            if (startRecording()) {
                                recordFullIcon.setImageResource(R.drawable.bar_recording);
                                videoRecordIcon.setImageResource(R.drawable.video_record_c);
                                recording = true;
                                startVideoTimer();
                            }
                        } else {
                            Toast.makeText(DoorbellControlActivity.this, "您没有授权STORAGE权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        //语音对讲
        else if (id == R.id.iv_bar_talk || id == R.id.ll_talk) {
            // Ending talk hides the talk view, resets the icons and counter and mutes through the
            // base class; starting waits for RECORD_AUDIO and then does the reverse. A denial
            // leaves talking false.
            if (talking) {
                hideTalkView();
                barTalkIcon.setImageResource(R.drawable.bar_talk);
                talkIcon.setImageResource(R.drawable.video_talk);
                talking = false;
                stopAudioTimer();

                setMute(true);
            } else {
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    barTalkIcon.setImageResource(R.drawable.bar_talk_green);
                                    talkIcon.setImageResource(R.drawable.video_talk_green);
                                    talking = true;
                                    showTalkView();
                                    startAudioTimer();
                                    setMute(false);
                                } else {
                                    Toast.makeText(DoorbellControlActivity.this, "您没有授权录音权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

        } else if (id == R.id.iv_back) {
            //退出直播界面
            finish();
        } else if (id == R.id.ll_reload) {
            // Retry swaps the reload prompt for the progress bar and runs the same connect logic
            // as onCreate, including the password lookup when none is known.
            reloadLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            //连接设备
            connectDevice();
        } else if (id == R.id.alarm_state) {
            //设置还是取消推送报警
            toggleAlarm();
        } else if (id == R.id.tv_hlep) {
            // Opens the help screen; this screen is only paused, so the live session goes on
            // behind it.
            Intent help = new Intent();
            help.setClass(this, HelpActivity.class);
            startActivity(help);
        }
    }


    /**
     * 开始录像
     */
    private boolean startRecording() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
                // Clips go to DCIM/Camera on primary external storage, named
                // talleno_yyyy_MM_dd_HH_mm_ss.mp4. Two recordings started in the same second get the
                // same name.
                String root = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
                File fileRoot = new File(root);
                if (!fileRoot.exists()) {
                    fileRoot.mkdirs();
                }
                long time = System.currentTimeMillis();
                String fileName = "talleno_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date(time));
                recordPath = fileRoot.getPath() + File.separator + fileName + ".mp4";
            } else {
                // The exception routes to the "no card" toast, and no recording is started.
                throw new NoSuchFieldException("sd卡");
            }
        } catch (NoSuchFieldException | NullPointerException e) {
            Toast.makeText(this, " 没有内存卡", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
        Log.e("dxsTest", "pathName:" + recordPath);
        // The result is handed back to onClick, which switches into the recording state only on
        // true.
        boolean started = P2PHandler.getInstance().starRecoding(recordPath);
        if (started) {
            Toast.makeText(this, "正在录像", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "初始化录像失败", Toast.LENGTH_SHORT).show();
        }
        return started;
    }

    /**
     * 停止录像
     */
    private void stopRecording() {
        // A return of 0 counts as failure and skips the scan; any other value asks the media
        // scanner to index recordPath so the clip shows in the gallery.
        int stop = P2PHandler.getInstance().stopRecoding();
        if (stop == 0) {
            Toast.makeText(this, " 录像失败,请重试", Toast.LENGTH_SHORT).show();
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + recordPath)));
            Toast.makeText(this, " 停止录像", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 截屏
     */
    private void captureScreenshot() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    //保存路径
                    String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
//存放图片名
                    String fileName = System.currentTimeMillis() + ".jpg";

                    // The target path must be set before captureScreen. The toast, and on success
                    // the gallery scan of the written file, come from onCaptureScreenResult.
                    boolean pathSet = P2PHandler.getInstance().setScreenShotpath(dirPath, fileName);

                    Log.e(TAG, "d:" + pathSet);
                    // Kept for onCaptureScreenResult; it joins the same directory and file name
                    // that were passed to setScreenShotpath, e.g. DCIM/Camera plus the current
                    // millisecond count with .jpg.
                    screenshotPath = dirPath + File.separator + fileName;
//截图
                    captureScreen(-1);
                } else {
                    Toast.makeText(DoorbellControlActivity.this, "您没有授权STORAGE权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Changes the device-wide music stream, not just this screen's audio: false sets it to 0, true
     * sets it to the stream maximum, e.g. 15 when getStreamMaxVolume reports 15. Flag 0 shows no
     * volume UI.
     */
    private void setSoundOn(boolean on) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            //设置静音
            if (!on) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                        0);
                //取消静音
            } else {
                int maxVolume = audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver must be removed before the screen
        // goes away.
        unregisterReceiver(p2pReceiver);
        P2PHandler.getInstance().finish();
        // Timers are cancelled so no further ticks post view updates to the destroyed screen.
        if (videoTimer != null)
            videoTimer.cancel();
        if (audioTimer != null)
            audioTimer.cancel();
        // mobileNetwork is static and would otherwise carry over into the next session.
        mobileNetwork = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait and then clears the orientation request instead
        // of closing; only in half screen does back leave the screen.
        if (isHalfScreen) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * These base-class hooks are left empty, so this screen takes no action on them.
     */
    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {
    }

    @Override
    protected void turnCamera() {
    }

    @Override
    protected void onVideoPTS(long ts) {
    }

    @Override
    protected void onP2PViewFilling() {
    }

    @Override
    protected void onP2PViewSingleTap() {
    }

    @Override
    protected void onExit() {
    }

    /**
     * screenshotPath is the last path set by captureScreenshot; index is not used.
     */
    @Override
    protected void onCaptureScreenResult(boolean bSucess, int index) {
        if (bSucess) {
            //刷新图库
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + screenshotPath)));
            Toast.makeText(DoorbellControlActivity.this, "截图成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DoorbellControlActivity.this, "截图失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns 0 in every case.
     */
    public int getActivityInfo2() {
        return 0;
    }

    /**
     * First of three chained HTTP requests that recover the device password: gateways for a serial
     * built from deviceId, then the group of the first gateway, then that gateway's detail.
     * aiotUserId falls back to an empty string when the preference is absent.
     */
    public void loadGateway() {
        GwellService apiService = ApiFactory.getApiService();
        String aiotUserId = getSharedPreferences("torsano", MODE_PRIVATE).getString("aiotUserId", "");
        // The serial is the fixed prefix followed by deviceId, e.g. deviceId 123 gives KXT-123.
        String[] sns = {"KXT-" + deviceId};
        RequesGatway requesGatway = new RequesGatway();
        requesGatway.setDeviceSns(sns);
        requesGatway.setUserId(aiotUserId);
        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // handlers may update state and start the next request directly.
        apiService.getAIoTGateway(requesGatway)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CHttpBaseAction<BaseResponse<RemoteZLLs>>(this) {
                    @Override
                    public void onSuccessedCall(BaseResponse<RemoteZLLs> response) {
                        this.handleSuccess(response);
                    }

                    public void handleSuccess(BaseResponse<RemoteZLLs> response) {
                        LogHelper.log(TAG, "NotifyServiceCallFinis-h(), response = " + response);
                        // Only the first gateway in the list is used; an empty list ends the chain
                        // with no connection attempt.
                        if ((response != null) && (response.getData().getRemoteZLLs().size() > 0)) {
                            String gatewayId = response.getData().getRemoteZLLs().get(0).gatewayId;
                            loadGroupInfo(gatewayId);
                        }
                    }

                    // Failure, completion and errors fall through to the CHttpBaseAction and
                    // CThrowableAction base handling; this screen adds nothing of its own.
                    @Override
                    public void onFailedCall(BaseResponse<RemoteZLLs> response) {
                        this.handleFailure(response);
                    }

                    public void handleFailure(BaseResponse<RemoteZLLs> response) {
                        super.onFailedCall(response);
                    }

                    @Override
                    public void onCompletedCall(BaseResponse<RemoteZLLs> response) {
                        this.handleCompleted(response);
                    }

                    public void handleCompleted(BaseResponse<RemoteZLLs> response) {
                        super.onCompletedCall(response);
                    }
                }, new CThrowableAction(this) {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * The deviceId parameter shadows the field and holds the gateway id from loadGateway; the
     * field deviceId stays unchanged.
     */
    public void loadGroupInfo(final String deviceId) {
        GwellService apiService = ApiFactory.getApiService();
        apiService
                .getGroupInfoByDeviceId(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CHttpBaseAction<BaseResponse<AiotDeviceBean>>(this) {
                    @Override
                    public void onSuccessedCall(BaseResponse<AiotDeviceBean> response) {
                        this.handleSuccess(response);
                    }

                    public void handleSuccess(BaseResponse<AiotDeviceBean> response) {
                        LogHelper.log(TAG, "NotifyServiceCallFinish(), response = " + response);

                        if (response != null) {
                            // The same gateway id is passed on, together with the group id from
                            // the response.
                            loadDeviceDetail(deviceId, response.getData().groupId);
                        }

                    }

                    @Override
                    public void onFailedCall(BaseResponse<AiotDeviceBean> response) {
                        this.handleFailure(response);
                    }

                    public void handleFailure(BaseResponse<AiotDeviceBean> response) {
                        super.onFailedCall(response);
                    }

                    @Override
                    public void onCompletedCall(BaseResponse<AiotDeviceBean> response) {
                        this.handleCompleted(response);
                    }

                    public void handleCompleted(BaseResponse<AiotDeviceBean> response) {
                        super.onCompletedCall(response);
                    }
                }, new CThrowableAction(this) {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    public void loadDeviceDetail(String deviceId, String groupId) {
        GwellService apiService = ApiFactory.getApiService();
        String aiotUserId = getSharedPreferences("torsano", MODE_PRIVATE).getString("aiotUserId", "");
        RequesDeviceDetail requesDeviceDetail = new RequesDeviceDetail();
        requesDeviceDetail.setUserId(aiotUserId);
        requesDeviceDetail.setDeviceId(deviceId);
        requesDeviceDetail.setFamilyGroup(groupId);
        apiService.getDevDetail(requesDeviceDetail).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CHttpBaseAction<BaseResponse<AiotDeviceDetailBean>>(this) {
                    @Override
                    public void onSuccessedCall(BaseResponse<AiotDeviceDetailBean> response) {
                        this.handleSuccess(response);
                    }

                    public void handleSuccess(BaseResponse<AiotDeviceDetailBean> response) {
                        LogHelper.log(TAG, "NotifyServiceCallFinish(), response = " + response);

                        if (response != null) {
                            AiotDeviceDetailBean deviceDetail = response.getData();
                            // The password is parsed from the detail's description and stored in
                            // the field, then connectDevice runs again; a non-empty password takes
                            // its direct call branch.
                            devicePassword = UiHelper.parsePassword(deviceDetail.description);
                            connectDevice();
                        }

                    }

                    @Override
                    public void onFailedCall(BaseResponse<AiotDeviceDetailBean> response) {
                        this.handleFailure(response);
                    }

                    public void handleFailure(BaseResponse<AiotDeviceDetailBean> response) {
                        super.onFailedCall(response);
                    }

                    @Override
                    public void onCompletedCall(BaseResponse<AiotDeviceDetailBean> response) {
                        this.handleCompleted(response);
                    }

                    public void handleCompleted(BaseResponse<AiotDeviceDetailBean> response) {
                        super.onCompletedCall(response);
                    }
                }, new CThrowableAction(this) {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });

    }

    /**
     * 关闭语音呼叫的视图
     */
    public void hideTalkView() {
        talkView.setVisibility(View.GONE);
    }

    /**
     * In portrait the top margin is set to 10dp, converted to pixels by UiHelper.dip2px; in
     * landscape the existing layout params are applied again unchanged.
     */
    public void showTalkView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) talkView.getLayoutParams();
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.topMargin = UiHelper.dip2px(this, 10);
        }
        talkView.setLayoutParams(layoutParams);
        talkView.setVisibility(View.VISIBLE);
    }

    public void initClarityPopup() {
        //分辨率选择框
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_clarity, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list);
        //PopupWindow
        clarityPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable and outside-touchable with a background drawable, so a tap outside the popup
        // or back dismisses it.
        clarityPopup.setFocusable(true);
        clarityPopup.setOutsideTouchable(true);
        clarityPopup.setBackgroundDrawable(new BitmapDrawable());

        clarityAdapter = new ClarityAdapter(this, clarityOptions);
        listView.setAdapter(clarityAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int clarity;
                //切换清晰度
                if (clarityOptions.get(position).equals(getString(R.string.gw_hd))) {
                    clarity = 7;
                } else if (clarityOptions.get(position).equals(getString(R.string.gw_ld))) {
                    clarity = 5;
                } else {
                    clarity = 6;
                }
                clarityPopup.dismiss();
                P2PHandler.getInstance().setVideoMode(clarity);

                // Both labels get the chosen text, which showWinddowAbove later reads as the
                // current clarity.
                landscapeDefinitionText.setText(clarityOptions.get(position));
                portraitDefinitionText.setText(clarityOptions.get(position));

            }
        });
        // Measured once here with no size limit, so showWinddowAbove can place the popup before it
        // has ever been drawn.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = contentView.getMeasuredWidth();
        popupHeight = contentView.getMeasuredHeight();
    }

    /**
     * Seconds of the current video recording; startVideoTimer counts it up and stopVideoTimer
     * resets it.
     */
    long videoRecordSeconds = 0;
    /**
     * Measured popup size from initClarityPopup, used to centre the popup above its anchor.
     */
    int popupWidth = 0;
    int popupHeight = 0;

    /**
     * The list offers only the two clarities that differ from the current label; an empty or
     * unrecognised label counts as SD, so HD and LD are offered.
     */
    public void showWinddowAbove(View target) {
        int[] location = new int[2];
        String currentClarity = "";
        if (isFullScreen) {
            currentClarity = landscapeDefinitionText.getText().toString().trim();
        } else {
            currentClarity = portraitDefinitionText.getText().toString().trim();
        }

        clarityOptions.clear();
        if (currentClarity.equals(getString(R.string.gw_hd))) {
            clarityOptions.add(getString(R.string.gw_ld));
            clarityOptions.add(getString(R.string.gw_sd));
        } else if (currentClarity.equals(getString(R.string.gw_ld))) {
            clarityOptions.add(getString(R.string.gw_hd));
            clarityOptions.add(getString(R.string.gw_sd));
        } else {
            clarityOptions.add(getString(R.string.gw_hd));
            clarityOptions.add(getString(R.string.gw_ld));
        }

        clarityAdapter.notifyDataSetChanged();

        target.getLocationOnScreen(location);
        // Centres the popup horizontally on the target and puts its bottom edge at the target's
        // top, e.g. a target at x = 100 that is 200 wide and a popup 120 wide gives x = 100 + 100
        // - 60 = 140, with y = target top minus popupHeight.
        clarityPopup.showAtLocation(target, Gravity.NO_GRAVITY, location[0] + target.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }


    /**
     * P2P连接接收消息广播
     */
    private BroadcastReceiver p2pReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread, so views are updated directly; only the four
            // actions in the filter arrive here.
            if (intent.getAction().equals(ACTION_P2P_ACCEPT)) {
                // Index 0 of the type extra goes to P2PView.type and index 1 to P2PView.scale,
                // which onConfigurationChanged reads to choose half or full screen.
                int[] type = intent.getIntArrayExtra("type");
                P2PView.type = type[0];
                P2PView.scale = type[1];

                Log.e(TAG, "监控数据接收:");
                reloadLayout.setVisibility(View.GONE);
                setControlsEnabled(true);
                loadingProgress.setVisibility(View.GONE);
                // Once connected, the bound alarm ids are requested so the alarm icon can be set;
                // audio playback starts right after.
                queryAlarmId();
                P2PHandler.getInstance().openAudioAndStartPlaying(1);
            } else if (intent.getAction().equals(ACTION_P2P_READY)) {
                Log.e(TAG, "监控准备,开始监控");
                loadingProgress.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
                // Ready hides both the progress bar and the reload prompt before telling the view
                // to start.
                pView.sendStartBrod();
            } else if (intent.getAction().equals(ACTION_P2P_REJECT)) {
                // Missing extras read as -1. reason_code 0 shows the reset message with no reload
                // option; any other code, including -1, shows the reload layout.
                int reason_code = intent.getIntExtra("reason_code", -1);
                int exCode1 = intent.getIntExtra("exCode1", -1);
                int exCode2 = intent.getIntExtra("exCode2", -1);
                loadingProgress.setVisibility(View.GONE);
                if (reason_code == 0) {
                    Toast.makeText(DoorbellControlActivity.this, "门铃已被重置，请重新添加", Toast.LENGTH_LONG).show();
                } else {
                    reloadLayout.setVisibility(View.VISIBLE);

                }
                // Every reject disables the session controls until the next ACCEPT enables them
                // again.
                setControlsEnabled(false);
                Log.e(TAG, "监控准备,开始监控" + String.format("\n 监控挂断(reson:%d,code1:%d,code2:%d)", reason_code, exCode1, exCode2));
            } else if (intent.getAction().equals(ACTION_P2P_GET_ALARM)) {
                String srcId = intent.getStringExtra("srcID");
                int type = intent.getIntExtra("type", -1);

                // Type 1 replaces alarmIds with the data list, type 0 reports a failure, and for
                // any other type the icon is recomputed from the list already held.
                if (type == 1) {
                    alarmIds = intent.getStringArrayExtra("data");
                }
                if (type == 0) {
                    Toast.makeText(DoorbellControlActivity.this, "获取失败", Toast.LENGTH_LONG).show();
                } else {
                    // Replies whose srcID differs from this screen's deviceId are ignored.
                    if (srcId.equals(deviceId)) {
                        if (alarmIds != null) {
                            boolean find = false;
                            // The alarm counts as on only when userId appears in the list; a null
                            // userId never matches, so the icon shows it as off.
                            for (String id : alarmIds) {
                                if (userId != null && userId.equals(id)) {
                                    find = true;
                                    break;
                                }
                            }
                            if (find) {
                                alarmStateIcon.setImageResource(R.drawable.send_open);
                                alarmEnabled = true;
                            } else {
                                alarmStateIcon.setImageResource(R.drawable.send_close);
                                alarmEnabled = false;
                            }
                        } else if (alarmIds == null && type == 1) {
                            alarmStateIcon.setImageResource(R.drawable.send_close);
                            alarmEnabled = false;
                        }

                        // Type 2 triggers a fresh query, whose reply then refreshes alarmIds and
                        // the icon.
                        if (type == 2) {
                            queryAlarmId();
                        }
                    }
                }
            }
        }
    };

    private void showUnlockDialog() {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.tip_lock))
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the unlock command string and then setGPIO1_0 with 0 to the
                        // device. The success toast follows directly after the two calls; no reply
                        // is awaited here.
                        String pPassword = P2PHandler.getInstance().EntryPassword(devicePassword);
                        P2PHandler.getInstance().sendCustomCmd(deviceId, pPassword, "IPC1anerfa:unlock", 0);

                        P2PHandler.getInstance().setGPIO1_0(deviceId, pPassword, 0);
                        Toast.makeText(DoorbellControlActivity.this, "开锁成功", Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Enables or disables the seven snapshot, unlock, talk and recording views together; ACCEPT
     * enables them and REJECT disables them. The volume, clarity and alarm icons are outside this
     * set.
     */
    public void setControlsEnabled(boolean isEnabled) {
        if (isEnabled) {
            findViewById(R.id.ll_crop).setEnabled(true);
            findViewById(R.id.iv_crop).setEnabled(true);
            findViewById(R.id.ll_lock).setEnabled(true);
            findViewById(R.id.iv_bar_talk).setEnabled(true);
            findViewById(R.id.ll_talk).setEnabled(true);

            findViewById(R.id.iv_record_full).setEnabled(true);
            findViewById(R.id.ll_videotape).setEnabled(true);
        } else {
            findViewById(R.id.ll_crop).setEnabled(false);
            findViewById(R.id.iv_crop).setEnabled(false);
            findViewById(R.id.ll_lock).setEnabled(false);
            findViewById(R.id.iv_bar_talk).setEnabled(false);
            findViewById(R.id.ll_talk).setEnabled(false);

            findViewById(R.id.iv_record_full).setEnabled(false);
            findViewById(R.id.ll_videotape).setEnabled(false);
        }
    }

    /**
     * Asks the device for its bound alarm ids; this screen reads bound ids only in the
     * ACTION_P2P_GET_ALARM branch of p2pReceiver.
     */
    public void queryAlarmId() {
        String password = P2PHandler.getInstance().EntryPassword(devicePassword);
        P2PHandler.getInstance().getBindAlarmId(deviceId, password, 0);
    }

    /**
     * alarmEnabled chooses both the message and whether confirming removes or adds userId. Neither
     * the flag nor the icon changes here; both follow the next alarm broadcast.
     */
    private void toggleAlarm() {
        int tipTitle = R.string.tip_alarm_open;
        if (alarmEnabled) {
            tipTitle = R.string.tip_alarm_close;
        }
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(tipTitle))
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pPassword = P2PHandler.getInstance().EntryPassword(devicePassword);

                        // Builds the full replacement list sent to the device. Removal copies
                        // every id except userId, leaving no gap where userId was. Adding
                        // appends userId after the existing ids. With no known list, the new list
                        // is userId alone.
                        String[] ids = null;
                        if (alarmIds != null) {
                            int size = 0;
                            //删除
                            if (alarmEnabled) {
                                ids = new String[alarmIds.length];
                                for (int i = 0; i < alarmIds.length; i++) {
                                    //过滤自己
                                    if (userId == null || !userId.equals(alarmIds[i])) {
                                        ids[size++] = alarmIds[i];
                                    }
                                }
                                // E.g. alarmIds {A, U, B} with userId U: the loop fills A and B,
                                // size ends at 2, and the copy trims the array to {A, B}.
                                ids = Arrays.copyOf(ids, size);
                            }
                            //添加
                            else {
                                // E.g. {A, B} with userId U becomes {A, B, U}, length 3.
                                size = alarmIds.length + 1;
                                ids = new String[size];
                                for (int i = 0; i < alarmIds.length; i++) {
                                    ids[i] = alarmIds[i];
                                }
                                ids[alarmIds.length] = userId;
                            }
                        } else {
                            ids = new String[]{userId};
                        }
                        // The count passed is the length of the final list, so it always matches
                        // ids.
                        P2PHandler.getInstance().setBindAlarmId(deviceId, pPassword, ids.length, ids, 0);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * A pause (a permission dialog, the help screen) keeps the session. onDestroy releases the P2P
     * handler and resets mobileNetwork when the screen is closed.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
