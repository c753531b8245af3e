/*
 * Runs one intercom call to a door unit or a park gate: the screen rings and, when the user
 * answers, places a SIP call to the account it was launched for. onCreate compares the intent's
 * callId with the one stored in the cloud client, so a repeat launch goes back to MainActivity and
 * only a new call builds the screen and asks for permissions. A granted request leads to
 * initOutCallInfo, which brings up the talkback service, reports the call, binds the views, loads
 * the unit, door and user names, and arms a timeout on the CallHandler. answer() inflates the
 * video stub, attaches CallListener and the shared video window to the Linphone core and dials.
 * From then on, core state changes and handler messages drive the streams poll, the switch to
 * voice and the close. The video surfaces, video window, call state and talking flag are static
 * and shared by the nested helper classes; every close runs through finish(), and onDestroy
 * releases what onCreate, initOutCallInfo and onResume set up.
 */
package com.torsano.oeshop.component.talkback;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.talleno.call.receiver.CallMessageReceiver;
import com.talleno.talkback.LinphoneService;
import com.torsano.cbase.common.imageloader.ImageLoader;
import com.torsano.commerce.R;
import com.torsano.greendao.House;
import com.torsano.lib.callback.CallPhoneListener;
import com.torsano.lib.callback.LifecycleCallback;
import com.torsano.lib.helper.LogHelper;
import com.torsano.lib.helper.ReceiverHelper;
import com.torsano.lib.helper.UiHelper;
import com.torsano.oeshop.App;
import com.torsano.oeshop.api.CommunityApi;
import com.torsano.oeshop.api.CallApi;
import com.torsano.oeshop.api.DoorApi;
import com.torsano.oeshop.api.ParkApi;
import com.torsano.oeshop.api.TalkbackApi;
import com.torsano.oeshop.api.UserApi;
import com.torsano.oeshop.repository.HouseRepository;
import com.torsano.oeshop.di.HelperModule;
import com.torsano.oeshop.common.ThrowableAction;
import com.torsano.oeshop.common.tools.OEHelper;
import com.torsano.oeshop.common.tools.UploadImageToQnUtils;
import com.torsano.oeshop.component.main.activity.MainActivity;
import com.torsano.oeshop.component.talkback.callback.CallStateHelper;
import com.torsano.oeshop.component.talkback.utils.CallItem;
import com.torsano.oeshop.component.talkback.utils.TalkbackUtils;
import com.torsano.oeshop.helper.CloudClient;
import com.torsano.oeshop.models.User;
import com.torsano.oeshop.models.request.OpenParkInfo;
import com.torsano.oeshop.models.request.VoipRoom;
import com.torsano.oeshop.receivers.AlarmReceiver;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.brivirix.android.push.PushManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mediastream.video.display.GL2JNIView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Handles its own button clicks, is registered with the app as a LifecycleCallback (its onStop2
 * hangs up the call) and listens to a CallStateHelper that it creates in onCreate and releases in
 * onDestroy.
 */
public class OutCallActivity extends Activity implements View.OnClickListener, LifecycleCallback, CallStateHelper.Listener {
    /**
     * The video surfaces are static so that VideoWindowListener and the shared
     * AndroidVideoWindowImpl can reach them; remoteVideoView is set when answer() inflates the
     * stub and can be replaced by onVideoRenderingSurfaceReady, and onDestroy sets both surfaces
     * back to null.
     */
    private static SurfaceView remoteVideoView;
    private static SurfaceView localVideoView;
    /**
     * Inflated at most once, in answer(); until then remoteVideoView stays null.
     */
    private static ViewStub videoStub;

    private ImageView voiceImage;
    private ImageView speakerIcon;
    private ImageView captureIcon;
    private ImageView answerButton;
    private ImageView hangupButton;
    private ImageView switchToVoiceButton;

    private LinearLayout unlockLayout;
    private LinearLayout captureLayout;

    private TextView statusText;
    private TextView captureText;
    private TextView speakerText;

    /**
     * Underscore-separated account from the intent: parseCallAccount reads its first four parts
     * and openStrobe its first six. For example "01_02_03_04" gives unitId "0102" and buildCode
     * "0304".
     */
    private String callAccount;
    /**
     * Identifies this call to the cloud: it is checked against the stored id in onCreate, sent
     * with reportCall, hangupCall and openDoor, used as the SIP display name, and used to filter
     * CallReceiver pushes.
     */
    private String callId;

    private static final String TAG = OutCallActivity.class.getSimpleName();
    public static volatile boolean isActive = false;
    public static Thread callThread;
    private RelativeLayout rlDoorInfo;
    private RelativeLayout rlContainer;
    private RelativeLayout rlVoice;
    private ImageView toggleButton;

    private TextView unitNameText;
    private TextView buildingText;
    private TextView doorNameText;
    private ImageView stateIcon;

    private CallStateHelper callStateHelper;

    CommunityApi communityApi;
    CloudClient cloudClient;
    HouseRepository houseRepository;
    UserApi userApi;
    TalkbackApi talkbackApi;
    DoorApi doorApi;
    CallApi callApi;
    ParkApi parkApi;

    /**
     * Filled by UserInfoSuccessAction, with null when the answer reports an error.
     */
    private String nameCache = null;
    private String phoneCache = null;
    private String buildCode = null;
    /**
     * buildCode holds parts 2 and 3 of callAccount; showDoorInfo splits it into two 2-character
     * pieces, so it must be at least 4 characters long.
     */
    private House house = null;
    /**
     * Written by parseCallAccount and read by loadUnitInfo; the names below arrive on the main
     * thread from separate requests, and showDoorInfo waits until both are non-null.
     */
    private volatile String unitId = null;
    private volatile String curUnitName = null;
    private volatile String curCallDoorName = null;
    /**
     * Selects which unlock-button margins changeToVoiceCommunication applies.
     */
    private volatile boolean loadTransferViewFlag = false;

    /**
     * Set in onCreate and onResume and cleared in onPause and onStop; setMarginsDp needs it for
     * the display density and does nothing while it is null.
     */
    private static OutCallActivity instance;

    public static OutCallActivity getInstance() {
        return instance;
    }

    /**
     * Static flag set by CallListener when streams run and cleared when the call is released;
     * checkStreams and takeSnapshot read it.
     */
    public static boolean isTalking = false;
    private int callIndex = -1;
    private List<CallItem> callItems = new ArrayList<>();
    boolean voiceMode = false;
    /**
     * Last state reported by CallListener; the 1001 timeout and checkStreams compare against
     * StreamsRunning.
     */
    static LinphoneCall.State callState;
    /**
     * Set when this side turns video off, so that CallListener does not treat the resulting
     * audio-only stream as the remote side dropping video.
     */
    public static volatile boolean voiceSwitched = false;
    boolean notified = false;
    private LinphoneCoreListenerBase callListener;
    /**
     * True from answer() until hangup or release; it picks the DTMF unlock path and the snapshot
     * path, and it lets the timeout fire.
     */
    private boolean isAnswered = false;
    private boolean isStreamRunning = false;
    /**
     * Set when a push with this call's image arrives; it allows capture before answering and is
     * cleared in onStop.
     */
    private boolean isImageComed = false;
    private boolean isUnlockClicked = false;
    /**
     * Makes hangup run once: a second click, or a dialog cancel after the first hangup, returns at
     * once.
     */
    private boolean isHangingUp = false;

    private boolean isPendingCall = false;
    private String imageUrl = null;
    /**
     * Ensures the screen is closed once, either by hangup or by the released-call message 1004,
     * whichever comes first.
     */
    private boolean finishFlag = false;
    private boolean isVoiceOnly = false;
    private boolean isCapturing = false;
    private String snapshotPath = null;
    /**
     * Only decides the capture row's opacity in initOutCallInfo: 1 when true, 0.6 when false.
     */
    private boolean isCaptureEnabled = false;
    /**
     * Separate from the CallHandler, so that the delayed close in answer() still runs after onStop
     * clears handler messages.
     */
    private Handler mainHandler = new Handler();
    AlarmReceiver alarmReceiver = null;

    /**
     * Passed on again when restoreCurPage relaunches the screen.
     */
    private boolean videoEnabled = true;
    /**
     * Set once initOutCallInfo has bound the views; onResume touches the views only while it is
     * true, and onStop clears it.
     */
    private boolean isVisible = false;
    /**
     * Marks a deliberate end (answer, hangup, release, no core). restoreCurPage relaunches the
     * screen only while it is false and the user is present.
     */
    private boolean isNormalFinish = false;
    // Stays true for a repeat launch, which goes back to MainActivity and leaves the call's
    // talkback service alone.
    private boolean needFinish = true;
    /**
     * Set by onUserPresent and never cleared here, so once the device has been unlocked during
     * this screen, a destroy without a deliberate end relaunches the call.
     */
    private boolean isUserPresent = false;

    /**
     * Robot calls turn the unlock button into a gate opener and carry the plate number in
     * extendInfo.
     */
    private boolean fromRobot = false;
    private String extendInfo;

    /**
     * Registered in onCreate for new calls and unregistered in onDestroy.
     */
    private BroadcastReceiver callReceiver = new CallReceiver(this);

    /**
     * Cached only for restoreViewState; onClick reads the real value from the core before
     * toggling.
     */
    private boolean isSpeakerEnabled = false;

    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置一直亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Assigned before super.onCreate and before any layout, so setMarginsDp can already find
        // the density.
        instance = this;
        super.onCreate(savedInstanceState);
        cloudClient = HelperModule.getCloudClient(this);
        callApi = CommunityApi.create(CallApi.class);
        doorApi = CommunityApi.create(DoorApi.class);
        userApi = CommunityApi.create(UserApi.class);
        parkApi = CommunityApi.create(ParkApi.class);
        App.getInstance().addLifecycleCallback(this);
        // Clears the receiver's listener; releaseCall calls onCallFinished only when a listener
        // has been set.
        CallMessageReceiver.setListener(null);
        // 锁屏状态下显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The helper reports phone-state changes back through the Listener interface this activity
        // implements.
        callStateHelper = new CallStateHelper(this);
        callStateHelper.setListener(this);
        needFinish = true;
        if (getIntent() != null) {
            // 获取 callAccount
            callAccount = getIntent().getStringExtra("callAccount");
            callId = getIntent().getStringExtra("callId");
            videoEnabled = getIntent().getBooleanExtra("VideoEnabled", true);
            fromRobot = getIntent().getBooleanExtra("fromRobot", false);
            if (fromRobot) extendInfo = getIntent().getStringExtra("extendInfo");

            Log.e(TAG, "onCreate callAccount:" + callAccount + " callId:" + callId + " mVideoEnabled:" + videoEnabled + ", mFromRobot: " + fromRobot
            + ", mExtendInfo: " + extendInfo);
            // Repeat-launch check: with "A" stored and an intent callId of "A", needFinish stays
            // true and the screen hands over to MainActivity; with "A" stored and "B" arriving,
            // "B" is stored and the screen is built. A null intent also keeps needFinish true.
            String lastCallId = cloudClient.getValue("key_linephone_outcall_callid");
            if (TextUtils.isEmpty(lastCallId) || !lastCallId.equals(callId)) {
                // 直接设置当前activity的callid
                cloudClient.putValue("key_linephone_outcall_callid", callId);
                needFinish = false;
            }
        }
        // A repeat launch opens MainActivity with CLEAR_TOP and closes; since needFinish stays
        // true, onDestroy leaves the talkback service running for the call already on screen.
        if (needFinish) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // The views are only bound after the permission answer, in initOutCallInfo, so nothing
            // may touch them before that.
            setContentView(R.layout.activity_outcall);
            // 动态权限
            requestPermissions(this);
            // 注册通话状态广播
            registerCallReceiver();
        }
    }

    /**
     * Silences the push ring; answer() calls it before dialing.
     */
    private void stopCallRinging() {
        com.talleno.call.ring.CallRingManager.getInstance().stopRinging();
    }

    /**
     * Runs after every finish() and on back press: frees the push ring, tells any waiting listener
     * the call is over and clears push notifications.
     */
    private void releaseCall() {
        com.talleno.call.ring.CallRingManager.getInstance().release();
        if (CallMessageReceiver.listener != null) {
            CallMessageReceiver.listener.onCallFinished();
        }
        PushManager.clearNotifications(this);
    }

    /**
     * Call pushes for any call arrive on this action; CallReceiver keeps only those whose callId
     * matches.
     */
    private void registerCallReceiver() {
        IntentFilter filter = new IntentFilter("com.talleno.push.calling.local");
        ReceiverHelper.register(this, callReceiver, filter, true);
    }

    private void unregisterCallReceiver() {
        ReceiverHelper.unregister(this, callReceiver);
    }

    // 请求权限
    private void requestPermissions(Context activity) {
        // A grant runs initOutCallInfo, and a refusal or an error in the request hangs the call
        // up, so the screen never stays open without its views bound.
        new RxPermissions(this)
                .request(OEHelper.getTalkBackAppPermission())
                .subscribe(new PermissionGrantedAction(this, activity), new PermissionDeniedAction(this));
    }

    /**
     * Message codes: 1001 call timeout, 1004 call released, 1006 streams poll, 1007 switch to
     * voice. onDestroy sets the field to null, which CallListener checks before posting.
     */
    public Handler handler = new CallHandler(this);

    /**
     * 初始化通话信息
     */

    private void initOutCallInfo() {
        Log.i(TAG, "initOutCallInfo in");
        // 服务没启动时先启动对讲服务
        if (!UiHelper.isServiceRunning(this, LinphoneService.class)) {
            Log.i(TAG, "initOutCallInfo startTalkBackService PhoneNum:" + User.getIns(this).getTel() + " UnitCode:"
                    + HelperModule.getCloudClient(this).getUnitCode());
            com.talleno.talkback.client.TalkbackClient.getInstance(this).setPhoneNum(User.getIns(this).getTel())
                    .setUnitCode(HelperModule.getCloudClient(this).getUnitCode()).start(0);
        } else {
            if (LinphoneService.isReady() && LinphoneManager.getInstance() != null) {
                try {
                    Log.i(TAG, "initOutCallInfo startTalkBackService isReady phoneNum:" + User.getIns(this).getTel()
                            + " getLinPhoneHost:" + com.talleno.talkback.config.TalkbackConfig.getLinPhoneHost(this));
                    com.talleno.talkback.client.TalkbackClient.getInstance(this).register(User.getIns(this).getTel(), User.getIns(this).getTel(), com.talleno.talkback.config.TalkbackConfig.getLinPhoneHost(this), 0);
                    Log.i(TAG, "initOutCallInfo startTalkBackService showNotify");
                    LinphoneService.getInstance().showNotify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reports the call to the cloud; both outcomes are only logged, so a failure does not stop
        // the call.
        callApi.reportCall(callId, User.getIns(this).getTel(), 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallSuccessAction(this, this),
                        new CallFailureAction(this, this));

        // The stub stays uninflated until answer(), which places the video surfaces.
        videoStub = (ViewStub) findViewById(R.id.remoteVideo);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        rlDoorInfo = (RelativeLayout) findViewById(R.id.rl_door_info);
        unitNameText = (TextView) findViewById(R.id.unit_name);
        buildingText = (TextView) findViewById(R.id.building);
        doorNameText = (TextView) findViewById(R.id.door_name);
        speakerIcon = (ImageView) findViewById(R.id.iv_video_speaker);
        voiceImage = (ImageView) findViewById(R.id.user_image);
        captureIcon = (ImageView) findViewById(R.id.iv_remote_capture);
        hangupButton = (ImageView) findViewById(R.id.iv_outcall_bottom_hungup);
        answerButton = (ImageView) findViewById(R.id.iv_outcall_bottom_answer);
        switchToVoiceButton = (ImageView) findViewById(R.id.iv_change_voice_video);
        captureText = (TextView) findViewById(R.id.tv_video_capture);
        statusText = (TextView) findViewById(R.id.tv_remote_unlock);
        if (fromRobot) {
            statusText.setText(getResources().getString(R.string.park_open_gate));
        }
        speakerText = (TextView) findViewById(R.id.tv_video_speaker);
        stateIcon = (ImageView) findViewById(R.id.iv_video_state);
        unlockLayout = (LinearLayout) findViewById(R.id.ll_remote_unlock);
        captureLayout = (LinearLayout) findViewById(R.id.ll_video_capture);
        // The capture row stays clickable either way; onClick decides whether a capture happens.
        if (isCaptureEnabled) {
            captureLayout.setAlpha(1);
        } else {
            captureLayout.setAlpha(0.6f);
        }
        rlVoice = (RelativeLayout) findViewById(R.id.rl_voice);

        toggleButton = (ImageView) findViewById(R.id.iv_video_toggle);

        rlContainer.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        findViewById(R.id.rl_switch_voice_video).setOnClickListener(this);
        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        unlockLayout.setOnClickListener(this);
        captureLayout.setOnClickListener(this);
        findViewById(R.id.ll_video_speaker).setOnClickListener(this);
        speakerIcon.setOnClickListener(this);
        switchToVoiceButton.setOnClickListener(this);
        // Resets the per-call mode flags for a fresh call.
        isVisible = true;
        finishFlag = false;
        isVoiceOnly = false;
        voiceSwitched = false;
        // Must run before loadUnitInfo, which reads the unitId it sets. An account with fewer than
        // four parts throws out of split's result, and a null account throws as well.
        parseCallAccount(callAccount);
        loadUserInfo();
        loadUnitInfo(unitId);
        loadDoorName();
        // Attached to the core only in answer() and onResume, and removed in onPause.
        callListener = new CallListener(this);

        // Receives the state broadcast that the alarm set in onResume fires every 100 ms.
        alarmReceiver = new AlarmReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torsano.oeshop.component.talkback.incall.get.state");
        registerReceiver(alarmReceiver, intentFilter);

        isHangingUp = false;
        // First timeout of 30 s; the 1001 case closes the screen only once the call is answered
        // and streams are not running, so an unanswered ringing screen stays open. answer()
        // replaces it with a 90 s one.
        handler.sendEmptyMessageDelayed(1001, 30000L);

        // With the screen off and the call not answered, the dialog asks whether to send a
        // notification; showAlertDialog hides the voice image again, and the dialog's buttons show
        // it.
        if (!TalkbackUtils.isScreenOn(this)) {
            if (!isPendingCall) {
                voiceImage.setVisibility(View.VISIBLE);
            }
            if (!isAnswered) {
                showAlertDialog();
            }
        }

        // Listens to the phone's own call state; onDestroy sets it back to LISTEN_NONE.
        callPhoneListener = new CallPhoneListener();
        callPhoneListener.setCallback(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(callPhoneListener, CallPhoneListener.LISTEN_CALL_STATE);
    }

    /**
     * Called from CallListener on CallReleased. A user hangup has already set finishFlag, so
     * message 1004, with its "answered elsewhere" toast, is only sent when the call ends in
     * another way.
     */
    private void onCallReleased() {
        isVoiceOnly = false;
        voiceMode = false;
        isAnswered = false;
        // 重置视频转语音标志
        voiceSwitched = false;
        Log.i(TAG, "callState CallReleased finishFlag:" + finishFlag);
        if (!finishFlag) {
            finishFlag = true;
            handler.sendEmptyMessage(1004);
        }
    }

    /**
     * Every close path (hangup, timeouts, message 1004, repeat launch) passes here, so the ring
     * and push notifications are always released with the screen.
     */
    @Override
    public void finish() {
        super.finish();
        releaseCall();
    }

    /**
     * The dialog cannot be dismissed by tapping outside; one of the three buttons must be pressed.
     */
    private void showAlertDialog() {
        voiceImage.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.tips))
                .setMessage(getResources().getString(R.string.send_notify_if_not_reply))
                .setPositiveButton(getResources().getString(R.string.submit), new PositiveClickListener(this))
                .setNeutralButton(getResources().getString(R.string.wait), new NeutralClickListener(this))
                .setNegativeButton(getResources().getString(R.string.cancel), new NegativeClickListener(this))
                .show();
    }

    /**
     * 如果已经接通,恢复当前的视图到已接通状态
     */
    private void restoreViewState() {
        // Puts back the answered layout after a resume; only reached once answer() has set
        // remoteVideoView, because isAnswered is only set there.
        if (isAnswered) {
            View unsilenceButton = findViewById(R.id.ll_video_speaker);
            unsilenceButton.setVisibility(View.VISIBLE);
            LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
            if (call != null) {
                boolean isVideoEnabled = call.getCurrentParamsCopy().getVideoEnabled();
                if (!isVideoEnabled) {
                    remoteVideoView.setVisibility(View.GONE);
                    voiceImage.setVisibility(View.VISIBLE);
                    answerButton.setVisibility(View.GONE);
                    hangupButton.setVisibility(View.VISIBLE);
                } else {
                    answerButton.setVisibility(View.GONE);
                    hangupButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (isUnlockClicked) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_remote_unlock);
            imageView.setImageResource(R.drawable.call_info_ic_opennow_pressed);
            statusText.setText(getResources().getString(R.string.open_done));
        }

        if (isSpeakerEnabled) {
            speakerIcon.setImageResource(R.drawable.call_live_ic_speaker_pressed);
        } else {
            speakerIcon.setImageResource(R.drawable.call_live_ic_speaker_normal);
        }
    }

    /**
     * The local preview is drawn above the remote video; without the media-overlay flag it would
     * be hidden behind it.
     */
    private void setViewOrder(SurfaceView back, SurfaceView front) {
        back.setZOrderOnTop(false);
        front.setZOrderOnTop(true);
        front.setZOrderMediaOverlay(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_outcall_bottom_hungup:
                hangup(0, null);
                break;
            case R.id.iv_outcall_bottom_answer: {
                answer(true);
                break;
            }
            case R.id.ll_remote_unlock: {
                if (fromRobot) {
                    openStrobe();
                } else {
                    unlock();
                }
                break;
            }
            case R.id.ll_video_speaker:
            // The speaker state is read back from the core before toggling, so a change made
            // elsewhere is not undone; the field only mirrors it for restoreViewState.
            case R.id.iv_video_speaker: {
                isSpeakerEnabled = LinphoneManager.getLc().isSpeakerEnabled();
                isSpeakerEnabled = !isSpeakerEnabled;
                LinphoneManager.getLc().enableSpeaker(isSpeakerEnabled);
                if (isSpeakerEnabled) {
                    speakerIcon.setImageResource(R.drawable.call_live_ic_speaker_pressed);
                } else {
                    speakerIcon.setImageResource(R.drawable.call_live_ic_speaker_normal);
                    speakerText.setTextColor(Color.WHITE);
                }
                break;
            }
            // Before answering, a capture needs the pushed still image; after answering, running
            // streams give a real video snapshot, and without them the pushed image is saved
            // instead.
            case R.id.ll_video_capture: {
                Log.i(TAG, "onClick cap in isImageComed:" + isImageComed + " isAnswered:" + isAnswered + " isStreamRunning:" + isStreamRunning);
                if (isImageComed || isAnswered) {
                    if (isAnswered) {
                        if (isStreamRunning) {
                            takeSnapshot();
                        } else {
                            Log.i(TAG, "onClick cap 111 imageUrl:" + imageUrl);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                            // The file is named from a 17-digit yyyyMMddHHmmssSSS timestamp under
                            // the account's snapshot folder, and the image at imageUrl is
                            // downloaded into it.
                            snapshotPath = getSnapshotDir(callAccount) + "/" + formatter.format(System.currentTimeMillis()) + ".jpg";
                            Log.i(TAG, "onClick cap 111 path:" + snapshotPath);
                            ImageLoader.downLoadSetBitmap(OutCallActivity.this, snapshotPath, imageUrl);
                            Toast.makeText(this, getResources().getText(R.string.image_capture_success), Toast.LENGTH_LONG).show();
                            captureIcon.setImageResource(R.drawable.call_live_ic_capture_pressed);
                            captureText.setTextColor(Color.WHITE);
                        }
                    } else {
                        Log.i(TAG, "onClick cap 222 imageUrl:" + imageUrl);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        snapshotPath = getSnapshotDir(callAccount) + "/" + formatter.format(System.currentTimeMillis()) + ".jpg";
                        Log.i(TAG, "onClick cap 222 path:" + snapshotPath);
                        ImageLoader.downLoadSetBitmap(OutCallActivity.this, snapshotPath, imageUrl);
                        Toast.makeText(this, getResources().getText(R.string.image_capture_success), Toast.LENGTH_LONG).show();
                        captureIcon.setImageResource(R.drawable.call_live_ic_capture_pressed);
                        captureText.setTextColor(Color.WHITE);
                    }
                }
                break;
            }
            case R.id.iv_change_voice_video: {
                // A running capture blocks the switch.
                if (isCapturing) {
                    return;
                }
                // answer() must come first: it inflates the stub that sets remoteVideoView, which
                // changeToVoiceCommunication hides.
                if (!isAnswered)
                    answer(true);
                changeToVoiceCommunication();
                break;
            }
        }
    }

    /**
     * Clears the answered state and the talkback module's calling flag, ends every call in the
     * core when a core exists, reports the hangup and closes the screen at most once.
     */
    private void hangup(int msgType, String message) {
        if (isHangingUp)
            return;
        isAnswered = false;
        isHangingUp = true;
        com.talleno.talkback.config.TalkbackState.isCalling = false;
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null)
            lc.terminateAllCalls();


        // Sent even when no core was available, so the cloud learns of the hangup in either case.
        sendHangupRequest();
        if (!finishFlag) {
            finishFlag = true;
            isNormalFinish = true;
            finish();
        }
    }

    /**
     * Reports the hangup to the cloud; both outcomes are only logged.
     */
    private void sendHangupRequest() {
        callApi.hangupCall(callId,User.getIns(this).getTel(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HangupSuccessAction(this, this),
                        new HangupFailureAction(this, this));
    }

    /**
     * Static and created lazily by getVideoWindowImpl, so all later answers and resumes reuse the
     * same window until onDestroy releases it.
     */
    private static AndroidVideoWindowImpl videoWindow = null;

    /**
     * Builds the window from the current static surfaces, so both must be set first; answer()
     * assigns them just before calling it.
     */
    private AndroidVideoWindowImpl getVideoWindowImpl() {
        if (videoWindow != null)
            return videoWindow;
        Log.i(TAG, "getVideoWindowImpl in");
        videoWindow = new AndroidVideoWindowImpl(remoteVideoView, localVideoView, new VideoWindowListener(this));
        Log.i(TAG, "getVideoWindowImpl out");
        return videoWindow;
    }

    /**
     * Stops the ring, switches the layout to the in-call look and, with a core present, inflates
     * the video views, attaches CallListener and the video window, then dials callAccount as video
     * or voice-only. isNormalFinish is set first, so a later destroy of an answered call does not
     * relaunch it.
     */
    private void answer(Boolean isVideoCallFlag) {
        isNormalFinish = true;
        stopCallRinging();
        Log.i(TAG, "answer 111 isAnswered = " + isAnswered);
        isAnswered = true;
        // 显示通话UI
        setMarginsDp(unlockLayout, 10, 0, 25, 0);
        answerButton.setVisibility(View.GONE);
        setMarginsDp(hangupButton, 0, 0, 0, 0);
        View unsilenceButton = findViewById(R.id.ll_video_speaker);
        unsilenceButton.setVisibility(View.VISIBLE);
        speakerIcon.setImageResource(R.drawable.call_live_ic_speaker_pressed);

        // Without a manager or core nothing can be dialed, so the screen shows the toast and
        // closes.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            // 填充视频布局
            // A ViewStub can be inflated only once, so answer() must run at most once per activity
            // instance; onClick checks isAnswered before calling it for the voice switch.
            View v = videoStub.inflate();
            remoteVideoView = (GL2JNIView) v.findViewById(R.id.remote_video_surface);
            localVideoView = (SurfaceView) findViewById(R.id.LocalVideoView);
            localVideoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            setViewOrder(remoteVideoView, localVideoView);

            lc.addListener(callListener);
            Log.i(TAG, "answer 222 ");
            videoWindow = getVideoWindowImpl();
            if (videoWindow != null) {
                synchronized (videoWindow) {
                    Log.i(TAG, "answer 222 ");
                    lc.setVideoWindow(videoWindow);
                }
            }
            Log.i(TAG, "answer 333 ");
            // A voice-only answer hides the video and the capture row and sets isVoiceOnly, so
            // later changeToVoiceCommunication calls return at once.
            if (!isVideoCallFlag) {
                remoteVideoView.setVisibility(View.GONE);
                voiceImage.setVisibility(View.VISIBLE);
                View button = findViewById(R.id.ll_video_capture);
                button.setVisibility(View.GONE);
                isVoiceOnly = true;
            } else {
                remoteVideoView.setVisibility(View.VISIBLE);
                voiceImage.setVisibility(View.GONE);
            }
            LinphoneManager.getInstance().stopRinging();
            // Update display name
            LinphonePreferences prefs = LinphonePreferences.instance();
            // The default account (index 0) takes callId as its display name, and the video
            // setting decides whether the outgoing call offers video.
            String displayName = callId;
            int accountIndex = 0;
            prefs.setDefaultAccount(accountIndex);
            Log.i(TAG, "answer 444 ");
            prefs.setAccountDisplayName(accountIndex, displayName);
            Log.i(TAG, "answer 555 isVideoCallFlag:" + isVideoCallFlag);
            prefs.setInitiateVideoCall(isVideoCallFlag);
            Log.i(TAG, "answer callAccount:" + callAccount);
            LinphoneManager.getInstance().newOutgoingCall(callAccount, displayName);
            Log.i(TAG, "answer 666 ");

            // 重置超时消息
            if (handler.hasMessages(1001)) {
                handler.removeMessages(1001);
            }
            handler.sendEmptyMessageDelayed(1001, 90000L);
        } else {
            Toast.makeText(this, "当前网络不稳定，对讲正在接通中", Toast.LENGTH_LONG).show();
            // The screen closes 2 s later, so the toast is seen first, without holding the thread.
            isNormalFinish = true;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }


    /**
     * Builds the external-storage folder torsano/talkback/<accountId> and creates it when missing.
     * An empty accountId gives a path ending in "/".
     */
    public static String getSnapshotDir(String accountId) {
        // 保存图片位置
        String snapshotDir = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/torsano/talkback"
                + "/" + accountId;
        File dir = new File(snapshotDir);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return snapshotDir;
    }


    /**
     * The isSnapshotting flag lets only one capture run at a time; it is cleared by the upload
     * callback or when the file is missing. The method waits 1 s on the calling thread for the
     * core to write the file, then uploads it with the remote display name as its room.
     */
    private synchronized void takeSnapshot() {
        if (isSnapshotting) {
            return;
        }
        if (!isTalking) {
            captureIcon.setImageResource(R.drawable.call_live_ic_capture_normal);
            captureText.setText(R.string.capturing);
        }
        isSnapshotting = true;
        LinphoneCore lc = LinphoneManager.getLc();
        // Stays empty unless the core, its current call and the remote address all exist.
        String remoteId = "";
        if (LinphoneManager.getLc() != null && LinphoneManager.getLc().getCurrentCall() != null && LinphoneManager.getLc().getCurrentCall().getRemoteAddress() != null) {
            remoteId = LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getDisplayName();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        snapshotPath = getSnapshotDir(remoteId) + "/" + formatter.format(System.currentTimeMillis()) + ".jpg";
        if (lc.getCurrentCall() != null) {
            lc.getCurrentCall().takeSnapshot(snapshotPath);
            try {
                Thread.sleep(1000);
                File file = new File(snapshotPath);
                // Without a file nothing is uploaded: the flags are cleared so the next capture
                // can start.
                if (!file.exists()) {
                    if (isTalking) {
                        takeSnapshot();
                    } else {
                        Toast.makeText(this, getResources().getText(R.string.image_capture_fail), Toast.LENGTH_LONG).show();
                        captureIcon.setImageResource(R.drawable.call_live_ic_capture_pressed);
                        captureText.setTextColor(Color.WHITE);
                        captureText.setText(R.string.capture);
                    }
                    snapshotFailed = false;
                    isSnapshotting = false;
                    return;
                }
                // Outside a talk the new file is handed to the media scanner so that it shows up
                // in the gallery.
                if (!isTalking) {
                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanFileIntent.setPackage(getPackageName());
                    scanFileIntent.setData(Uri.fromFile(file));
                    startService(scanFileIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UploadImageToQnUtils uploadQnUtil = new UploadImageToQnUtils(this);
        File sourcePath = new File(snapshotPath);

        // The remote display name is sent as JSON along with the image.
        VoipRoom voipRoom = new VoipRoom();
        voipRoom.setRoom(remoteId);
        uploadQnUtil.uploadImage("video", sourcePath, UiHelper.toJson(voipRoom));
        // The callback is set after uploadImage is called; SnapshotUploadCallback is what clears
        // isSnapshotting after an upload.
        uploadQnUtil.setPicCallback(new SnapshotUploadCallback(this));
    }

    private void showDoorInfo() {
        // Shows the panel only when both the unit and the door name requests have returned
        // non-null values; whichever arrives second triggers it.
        if (curCallDoorName != null && curUnitName != null) {
            Log.i(TAG, "showDoorInfo mCurUnitName:" + curUnitName + " mCurCallDoorName:" + curCallDoorName + " mCurBuildId:" + buildCode);
            rlDoorInfo.setVisibility(View.VISIBLE);
            unitNameText.setText(curUnitName);
            doorNameText.setText(curCallDoorName);
            // buildCode "0304" becomes "03栋04单元"; a code shorter than 4 characters would throw
            // here. Robot calls show a fixed label instead.
            String buildName = buildCode.substring(0, 2) + "栋" + buildCode.substring(2, 4) + "单元";
            if (fromRobot) {
                buildingText.setText("小壹机器人");
            } else {
                buildingText.setText(buildName);
            }
        }
    }

    /**
     * The weak reference lets queued delayed messages, up to 90 s away, run after the activity is
     * gone without keeping it in memory; they are then dropped.
     */
    static private class CallHandler extends Handler {
        private WeakReference<OutCallActivity> weakReference;

        public CallHandler(OutCallActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OutCallActivity activity = weakReference.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case 1007: {
                    activity.changeToVoiceCommunication();
                    break;
                }
                case 1006: {
                    activity.checkStreams();
                    break;
                }
                case 1004: {
                    // 通话已释放, 结束界面
                    activity.isNormalFinish = true;
                    activity.finish();
                    Toast.makeText(activity, activity.getString(R.string.outcall_slave_answer), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                case 1001:
                    // Acts only on an answered call whose last state is not StreamsRunning; for
                    // example, 90 s after dialing with the call still ringing out, it shows the
                    // timeout and closes.
                    if (activity.isAnswered && (LinphoneCall.State.StreamsRunning != OutCallActivity.callState)) {
                        Toast.makeText(activity, activity.getString(R.string.outcall_timeout), Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Polls once per second while talking: as long as the manager reports running streams and the
     * last state is StreamsRunning or unknown, it schedules itself again; otherwise it asks for
     * the voice switch 3 s later. It stops when the talk ends or the screen finishes.
     */
    private void checkStreams() {
        if (!isTalking || isFinishing())
            return;
        if (LinphoneManager.getInstance().getStreamsRunningFlag() && (callState == null || callState.equals(LinphoneCall.State.StreamsRunning))) {
            handler.sendEmptyMessageDelayed(1006, 1000);
        } else {
            handler.sendEmptyMessageDelayed(1007, 3000);
        }
    }

    /**
     * Converts dp to px with rounding: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. Zero stays
     * 0, and views without margin layout params are left alone.
     */
    public static void setMarginsDp(View child, int left, int top, int right, int bottom) {
        int leftPx = 0;
        int topPx = 0;
        int rightPx = 0;
        int bottomPx = 0;
        if (getInstance() == null) {
            return;
        }
        float scale = getInstance().getResources().getDisplayMetrics().density;
        if (left != 0) {
            leftPx = (int) (left * scale + 0.5f);
        }
        if (top != 0) {
            topPx = (int) (top * scale + 0.5f);
        }
        if (right != 0) {
            rightPx = (int) (right * scale + 0.5f);
        }
        if (bottom != 0) {
            bottomPx = (int) (bottom * scale + 0.5f);
        }
        if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).setMargins(leftPx, topPx, rightPx, bottomPx);
            child.requestLayout();
        }
    }

    private void unmuteMic() {
        LinphoneManager.getLc().muteMic(false);
    }

    private void enableSpeaker() {
        LinphoneManager.getLc().enableSpeaker(true);
    }

    /**
     * The button shows "opened" at once. During a talk the door is opened by sending DTMF '#' over
     * the call; before answering it is opened through the cloud.
     */
    private void unlock() {
        isUnlockClicked = true;
        ImageView imageView = (ImageView) findViewById(R.id.iv_remote_unlock);
        imageView.setImageResource(R.drawable.call_info_ic_opennow_pressed);
        statusText.setText(getResources().getString(R.string.open_done));
        if (isAnswered)
            LinphoneManager.getLc().sendDtmf('#');
        else
            requestUnlock();
    }

    /**
     * The outcome is only logged, so the button keeps its "opened" look even on failure.
     */
    private void requestUnlock() {
        callApi.openDoor(callId,User.getIns(this).getTel(),5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpenDoorSuccessAction(this,this),
                        new OpenDoorFailureAction(this,this));
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume in");
        // Restored here because onPause and onStop clear it.
        instance = this;
        super.onResume();
        if (isVisible) {
            restoreViewState();
            toggleButton.setVisibility(View.VISIBLE);

        }

        // An answered call gets its listener and video window back, which onPause removed, and the
        // GL surface restarts rendering.
        if (isAnswered) {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc != null) {
                lc.addListener(callListener);
            }
            if (remoteVideoView != null)
                ((GLSurfaceView) remoteVideoView).onResume();

            if (videoWindow != null) {
                synchronized (videoWindow) {
                    LinphoneManager.getLc().setVideoWindow(videoWindow);
                }
            }
        }
        //resume 时，打开定时器
        Intent intent = new Intent("com.torsano.oeshop.component.talkback.incall.get.state");
        intent.setPackage(getPackageName());
        // Request code 0 with the same action and package gives the same PendingIntent that
        // onPause builds, so its cancel stops this alarm.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Fires the state broadcast every 100 ms from now, waking the device if needed, until
        // onPause cancels it.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 100, sender);
        Log.i(TAG, "onResume out");
    }


    @Override
    public void onPause() {
        Log.i(TAG, "onPause in");
        // Mirrors onResume: detaches the listener and video window, pauses GL rendering and
        // cancels the 100 ms alarm.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(callListener);
        }
        if (videoWindow != null) {
            synchronized (videoWindow) {
                LinphoneManager.getLc().setVideoWindow(null);
            }
        }
        if (remoteVideoView != null)
            ((GLSurfaceView) remoteVideoView).onPause();
        //pause 时，关闭定时器
        Intent intent = new Intent("com.torsano.oeshop.component.talkback.incall.get.state");
        intent.setPackage(getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);
        instance = null;
        Log.i(TAG, "onPause out");
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops the timeout and streams-poll messages so they do not act on a hidden screen; a
        // queued 1004 is kept.
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }

        handler.removeMessages(1006);
        handler.removeMessages(1007);

        // With isVisible false, later onResume calls leave the views untouched.
        isVisible = false;
        isImageComed = false;
        instance = null;
        LogHelper.log(TAG, "onStop CallMessageReceiver mIsCalling");
        CallMessageReceiver.isCalling = false;
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseCall();
    }

    @Override
    public void onDestroy() {
        // The static views and window are cleared here so that the next call screen builds them
        // afresh.
        localVideoView = null;
        if (remoteVideoView != null) {
            remoteVideoView.setOnTouchListener(null);
            remoteVideoView = null;
        }
        if (videoWindow != null) {
            videoWindow.release();
            videoWindow = null;
        }
        if (handler != null) {
            if (handler.hasMessages(1001)) {
                handler.removeMessages(1001);
            }
        }

        isStreamRunning = false;
        // With the handler gone, CallListener skips posting the streams poll.
        handler = null;
        isActive = false;

        // Unregistering an unregistered receiver throws, so both are wrapped together.
        try {
            unregisterReceiver(alarmReceiver);
            unregisterCallReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onDestroy cancelNotification in");
        Log.i(TAG, "onDestroy cancelNotification out");

        if (callPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(callPhoneListener, CallPhoneListener.LISTEN_NONE);
        }

        // Only a screen that actually took the call (needFinish false) stops the talkback service,
        // and only if it is still running.
        if (!needFinish && UiHelper.isServiceRunning(this, LinphoneService.class)) {
            com.talleno.talkback.client.TalkbackClient.getInstance(this).stop();
        }

        callStateHelper.release();
        App.getInstance().removeLifecycleCallback(this);

        // Runs last, after everything above has been released, because it may start a new copy of
        // this screen.
        restoreCurPage();
        super.onDestroy();
    }

    /**
     * Posts a silent, auto-cancelling notification. Request code and notification id are both
     * 100000, so a new one replaces the previous one instead of adding another.
     */
    private void showNotification(Context context, String title, String description) {
        PendingIntent contentIntent;
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent = PendingIntent.getActivity(context,
                100000,// requestCode
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification.Builder(this)
                .setContentIntent(contentIntent)
                .setContentText(description)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_oe_app)
                .setWhen(System.currentTimeMillis())
                .getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound = null;
        notification.vibrate = null;
        notifyManager.notify(100000, notification);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 24:上音量键 25:下音量键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return LinphoneUtils.onKeyVolumeAdjust(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for the unit name of unitId; UnitInfoSuccessAction stores it and tries to show the door
     * panel, and errors go to ThrowableAction.
     */
    private void loadUnitInfo(String unitId) {
        doorApi.getUnitInfo(unitId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UnitInfoSuccessAction(this,this),
                        new ThrowableAction(this));
    }

    /**
     * The whole callAccount is sent as the door key; DoorNameSuccessAction stores the name and
     * tries to show the door panel.
     */
    private void loadDoorName() {
        String doorName = callAccount;
        Log.i(TAG, "GetDoorName doorName:" + doorName);
        doorApi.getDoorName(doorName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DoorNameSuccessAction(this,this),
                        new ThrowableAction(this));
    }

    /**
     * Example: "01_02_03_04_05_06" sets unitId to "0102" and buildCode to "0304"; parts after the
     * fourth are ignored here.
     */
    private void parseCallAccount(String callAccount) {
        Log.i(TAG, "getCallInfo in callAccount:" + callAccount);
        String[] parts = callAccount.split("_");
        unitId = parts[0] + parts[1];
        buildCode = parts[2] + parts[3];

    }

    /**
     * Uses the community id and user token from the cloud client; the answer fills nameCache and
     * phoneCache.
     */
    private void loadUserInfo() {
        userApi.getUserInfo(cloudClient.getCommunityId(), cloudClient.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserInfoSuccessAction(this,this),
                        new ThrowableAction(this));
    }

    /**
     * 切换到语音通话视图, 并关闭当前通话的视频
     */
    public void changeToVoiceCommunication() {
        // Idempotent: after the first switch, or a voice-only answer, it returns at once. It needs
        // remoteVideoView, so answer() must have run.
        if (isVoiceOnly) {
            return;
        }
        remoteVideoView.setVisibility(View.GONE);
        voiceImage.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_video_capture).setVisibility(View.GONE);
        isVoiceOnly = true;
        Log.i(TAG, "ChangeToVoiceCommunication mLoadTransferViewFlag:" + loadTransferViewFlag);
        // Margins are applied only while instance is set; otherwise setMarginsDp returns without
        // changing them.
        if (loadTransferViewFlag) {
            setMarginsDp(unlockLayout, 10, 0, 24, 0);
        } else {
            setMarginsDp(unlockLayout, 100, 0, 40, 0);
        }
        setMarginsDp(rlVoice, 0, 50, 0, 0);

        // Video is switched off by updating the current call with a copy of its parameters that
        // has video disabled; voiceSwitched then stops CallListener from showing the remote-drop
        // view for this change.
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        if (call != null) {
            LinphoneCallParams params = call.getCurrentParamsCopy();
            if (params.getVideoEnabled()) {
                params.setVideoEnabled(false);
                if (params != null) {
                    LinphoneManager.getLc().updateCall(call, params);
                    voiceSwitched = true;
                    Log.i(TAG, "ChangeToVoiceCommunication updateCall out");
                }
            }
        }
    }

    /**
     * 如果对方断开了视频,显示语音通话界面
     */

    public void showVoiceOnlyView() {
        // Called when streams run without video that this side did not turn off; it only offers
        // the switch button, and the user's tap performs the switch.
        Toast.makeText(this, getResources().getText(R.string.video_close), Toast.LENGTH_LONG).show();
        setMarginsDp(answerButton, 55 , 8, 0, 0);
        setMarginsDp(hangupButton, 55, 8, 0 , 0);
        View voiceConfirmButton = findViewById(R.id.iv_change_voice_video);
        voiceConfirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart2() {

    }

    /**
     * The app's lifecycle callback reports onStop2, and the call is then hung up.
     */
    @Override
    public void onStop2() {
        hangup(0, null);
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onUserPresent() {
        LogHelper.log(TAG, "onUserPresent() enter.");
        isUserPresent = true;
    }

    private void restoreCurPage() {
        LogHelper.log(TAG, "reStoreCurPage() mIsNormalFinish = " + isNormalFinish + ", mIsUserPresent = " + isUserPresent);
        // Only an unplanned end after the user has unlocked the device relaunches. Clearing the
        // stored call id first lets the new launch pass onCreate's repeat check; without it, the
        // relaunch would bounce to MainActivity.
        if (!isNormalFinish && isUserPresent) {
            cloudClient.putValue("key_linephone_outcall_callid", "");
            Intent intent = new Intent("com.torsano.oeshop.component.talkback.outCallActivity");
            intent.setClassName("com.torsano.oeshop","com.torsano.oeshop.component.talkback.OutCallActivity");
            intent.putExtra("callId", callId);
            intent.putExtra("VideoEnabled", videoEnabled);
            intent.putExtra("callAccount", callAccount);
            intent.setPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            LogHelper.log(TAG, "reStoreCurPage() out.");
        }
    }

    private void openStrobe() {
        LogHelper.log(TAG, "openStrobe() enter.");
        // Needs at least six parts. Integer.parseInt drops leading zeros: parts "00" and "12" give
        // "0012" and then "12"; non-digit parts throw NumberFormatException. The sentry part is
        // only logged.
        String[] parts = callAccount.split("_");
        String unitId = parts[0] + parts[1];
        String sentryId = parts[2] + parts[3];
        String channelId = parts[4] + parts[5];
        LogHelper.log(TAG, "openStrobe() unitId:" + unitId + " sentryId:" + sentryId + " channelId:" + channelId);

        OpenParkInfo openParkInfo = new OpenParkInfo();
        openParkInfo.setUnitId(Integer.parseInt(unitId) + "");
        openParkInfo.setChannelId(Integer.parseInt(channelId) + "");
        openParkInfo.setOpenMark("1");
        // The plate number comes from the robot's extendInfo; open mark "1" is sent as a fixed
        // value.
        openParkInfo.setPlateNum(extendInfo);

        parkApi.openPark(openParkInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpenParkSuccessAction(this,this),
                        new ThrowableAction(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Extras of the new intent are not read; only the receiver listener is cleared, as in
        // onCreate.
        super.onNewIntent(intent);
        CallMessageReceiver.setListener(null);
    }

    public static boolean snapshotFailed = false;

    CallPhoneListener callPhoneListener;

    /**
     * Volatile because the upload callback clears it separately from the capture that set it.
     */
    private volatile boolean isSnapshotting = false;

    /** A nested part of the screen that works on it. */
    private static class ScreenPart {
        final OutCallActivity activity;

        ScreenPart(OutCallActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * A call push for this screen (com.talleno.push.calling.local): the door unit's still image
     * (extra image) for the call with extra callId.
     */
    private static class CallReceiver extends BroadcastReceiver {
        private final OutCallActivity activity;

        CallReceiver(OutCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String image = intent.getStringExtra("image");
            // Pushes for other calls, or without an image, are ignored; a match stores the URL for
            // capture, enables capture before answering and shows the image in the voice view.
            if (image != null && TextUtils.equals(intent.getStringExtra("callId"), activity.callId)) {
                activity.imageUrl = image;
                activity.isImageComed = true;
                com.torsano.cbase.common.imageloader.ImageLoaderHelper.loadImage(activity, activity.voiceImage, image);
            }
        }
    }

    /**
     * Follows the SIP call: running streams start the talk (speaker on, microphone on, stream
     * poll); a call without video after the user asked for it shows the voice-only view; the end
     * of the call releases the screen.
     */
    private static class CallListener extends LinphoneCoreListenerBase {
        private final OutCallActivity activity;

        CallListener(OutCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
            Log.i(TAG, "callState " + state + " " + message);
            // Written to the static field so that CallHandler's timeout and checkStreams see the
            // latest state.
            callState = state;
            if (state == LinphoneCall.State.StreamsRunning) {
                isTalking = true;
                activity.isStreamRunning = true;
                // Every StreamsRunning report turns the speaker and microphone on, which overrides
                // a speaker toggled off earlier.
                activity.enableSpeaker();
                activity.unmuteMic();
                // The voice-only offer appears only when the running call has no video, this side
                // is not already voice-only and has not switched itself.
                if (!call.getCurrentParamsCopy().getVideoEnabled() && !activity.isVoiceOnly && !voiceSwitched) {
                    activity.showVoiceOnlyView();
                }
                // The hasMessages check keeps repeated StreamsRunning reports from starting a
                // second poll chain.
                if (activity.handler != null && !activity.handler.hasMessages(1006)) {
                    activity.handler.sendEmptyMessageDelayed(1006, 1000);
                }
            } else if (state == LinphoneCall.State.CallReleased) {
                isTalking = false;
                activity.isStreamRunning = false;
                activity.onCallReleased();
            }
        }
    }

    /** Hands the remote video surface to the core while it exists. */
    private static class VideoWindowListener extends ScreenPart implements AndroidVideoWindowImpl.VideoWindowListener {
        VideoWindowListener(OutCallActivity activity) {
            super(activity);
        }

        @Override
        public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc != null) {
                lc.setVideoWindow(vw);
            }
            // Whatever surface the window reports becomes the shared remoteVideoView.
            remoteVideoView = surface;
        }

        @Override
        public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc != null) {
                lc.setVideoWindow(null);
            }
        }
    }

    /** With the permissions granted the call screen is set up; without them it closes. */
    private static class PermissionGrantedAction extends ScreenPart implements Action1<Boolean> {
        PermissionGrantedAction(OutCallActivity activity, Context context) {
            super(activity);
        }

        @Override
        public void call(Boolean granted) {
            // initOutCallInfo binds the views that onClick and the rest of the screen rely on.
            if (granted) {
                activity.initOutCallInfo();
            } else {
                activity.hangup(0, null);
            }
        }
    }

    private static class PermissionDeniedAction extends ScreenPart implements Action1<Throwable> {
        PermissionDeniedAction(OutCallActivity activity) {
            super(activity);
        }

        @Override
        public void call(Throwable throwable) {
            // An error in the request itself is treated like a refusal.
            Log.w(TAG, "permission request failed", throwable);
            activity.hangup(0, null);
        }
    }

    /** Logs the answer of a request whose result the screen does not show. */
    private static class LogAction<T> implements Action1<T> {
        private final String request;

        LogAction(String request) {
            this.request = request;
        }

        @Override
        public void call(T result) {
            Log.i(TAG, request + ": " + result);
        }
    }

    /**
     * Logs the reportCall answer.
     */
    private static class CallSuccessAction extends LogAction<JsonObject> {
        CallSuccessAction(OutCallActivity activity, Context context) {
            super("reportCall");
        }
    }

    private static class CallFailureAction extends LogAction<Throwable> {
        CallFailureAction(OutCallActivity activity, Context context) {
            super("reportCall failed");
        }
    }

    /**
     * Logs the hangupCall answer; the screen is already closing when it arrives.
     */
    private static class HangupSuccessAction extends LogAction<JsonObject> {
        HangupSuccessAction(OutCallActivity activity, Context context) {
            super("hangupCall");
        }
    }

    private static class HangupFailureAction extends LogAction<Throwable> {
        HangupFailureAction(OutCallActivity activity, Context context) {
            super("hangupCall failed");
        }
    }

    /**
     * Logs the openDoor answer; the button already shows the door as open.
     */
    private static class OpenDoorSuccessAction extends LogAction<JsonObject> {
        OpenDoorSuccessAction(OutCallActivity activity, Context context) {
            super("openDoor");
        }
    }

    private static class OpenDoorFailureAction extends LogAction<Throwable> {
        OpenDoorFailureAction(OutCallActivity activity, Context context) {
            super("openDoor failed");
        }
    }

    /** data.name of a community-cloud answer, or null when it reports an error. */
    private static String dataOf(JsonObject result, String name) {
        // {"code":0,"data":{"unitName":"A"}} with name "unitName" gives "A"; a non-zero or missing
        // code, or a missing data object or field, gives null.
        if (result == null || result.get("code") == null || result.get("code").getAsInt() != 0
                || !result.has("data") || !result.getAsJsonObject("data").has(name)) {
            return null;
        }
        return result.getAsJsonObject("data").get(name).getAsString();
    }

    private static class UnitInfoSuccessAction extends ScreenPart implements Action1<JsonObject> {
        UnitInfoSuccessAction(OutCallActivity activity, Context context) {
            super(activity);
        }

        @Override
        public void call(JsonObject result) {
            // A null name keeps the door panel hidden.
            activity.curUnitName = dataOf(result, "unitName");
            activity.showDoorInfo();
        }
    }

    private static class DoorNameSuccessAction extends ScreenPart implements Action1<JsonObject> {
        DoorNameSuccessAction(OutCallActivity activity, Context context) {
            super(activity);
        }

        @Override
        public void call(JsonObject result) {
            activity.curCallDoorName = dataOf(result, "doorName");
            activity.showDoorInfo();
        }
    }

    private static class UserInfoSuccessAction extends ScreenPart implements Action1<JsonObject> {
        UserInfoSuccessAction(OutCallActivity activity, Context context) {
            super(activity);
        }

        @Override
        public void call(JsonObject result) {
            // Both caches get null when the answer reports an error.
            activity.nameCache = dataOf(result, "nickname");
            activity.phoneCache = dataOf(result, "tel");
        }
    }

    private static class OpenParkSuccessAction extends ScreenPart implements Action1<JsonObject> {
        OpenParkSuccessAction(OutCallActivity activity, Context context) {
            super(activity);
        }

        @Override
        public void call(JsonObject result) {
            // The gate counts as opened only when the answer carries a channelId; otherwise the
            // button text stays as it was.
            if (dataOf(result, "channelId") != null) {
                activity.statusText.setText(R.string.open_done);
            }
        }
    }

    /** Send a notification instead: the call is left to the notification. */
    private static class PositiveClickListener extends ScreenPart implements DialogInterface.OnClickListener {
        PositiveClickListener(OutCallActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The notification text is the raw call account; the voice image hidden by
            // showAlertDialog comes back.
            activity.showNotification(activity, activity.getString(R.string.tips), activity.callAccount);
            activity.voiceImage.setVisibility(View.VISIBLE);
        }
    }

    /** Wait: the call keeps ringing on the screen. */
    private static class NeutralClickListener extends ScreenPart implements DialogInterface.OnClickListener {
        NeutralClickListener(OutCallActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only undoes showAlertDialog's hiding of the voice image; the call keeps waiting for
            // an answer.
            activity.voiceImage.setVisibility(View.VISIBLE);
        }
    }

    /** Cancel: the call is hung up. */
    private static class NegativeClickListener extends ScreenPart implements DialogInterface.OnClickListener {
        NegativeClickListener(OutCallActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs the normal hangup, which also reports it and closes the screen.
            activity.hangup(0, null);
        }
    }

    /** The uploaded snapshot: tells the user and lets the next capture start. */
    private static class SnapshotUploadCallback extends ScreenPart implements UploadImageToQnUtils.PicCallback {
        SnapshotUploadCallback(OutCallActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String url) {
            Log.i(TAG, "snapshot uploaded: " + url);
            // Clearing the flag first lets the next capture start even if showing the result
            // fails.
            activity.isSnapshotting = false;
            Toast.makeText(activity, activity.getText(R.string.image_capture_success), Toast.LENGTH_LONG).show();
            activity.captureIcon.setImageResource(R.drawable.call_live_ic_capture_pressed);
            activity.captureText.setText(R.string.capture);
        }

        @Override
        public void onFailure(String error) {
            Log.w(TAG, "snapshot upload failed: " + error);
            // A failed upload leaves the local file in place; only the flag and the label are
            // reset.
            activity.isSnapshotting = false;
            Toast.makeText(activity, activity.getText(R.string.image_capture_fail), Toast.LENGTH_LONG).show();
            activity.captureText.setText(R.string.capture);
        }
    }
}
