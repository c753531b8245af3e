/*
 * Starts device-access tasks when a trigger fires: screen-on, a phone shake, or command intents
 * handled in onStartCommand. Each trigger resolves an AccessConfig and picks a strategy by its
 * config type. Config type 1 then runs as an OpenDoorTask; the other types run as a ScanThread
 * paired with an AccessThread over a shared ScanRecordCache. Scan-only and operator-driven
 * requests run in their own thread fields. lastAccessTime is updated only when a normal access
 * starts, and it blocks repeat triggers for 2.5 s; a control mode read from IllnessesDataManager
 * turns off the screen and shake triggers.
 */
package com.torsano.accesscontrol.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.R;
import com.torsano.accesscontrol.cnew.core.OpenDoorTask;
import com.torsano.accesscontrol.cnew.core.TaskState;
import com.torsano.accesscontrol.cnew.helper.BleDetector;
import com.torsano.accesscontrol.cnew.helper.DoorNotifier;
import com.torsano.accesscontrol.cnew.helper.IllnessesDataManager;
import com.torsano.accesscontrol.cnew.helper.MixModeController;
import com.torsano.accesscontrol.cnew.helper.OpenModeConfig;
import com.torsano.accesscontrol.cnew.model.IllnessesDetailModel;
import com.torsano.accesscontrol.cnew.handler.WifiBleDoorHandler;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.model.AccessConfigBuilder;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.CardModel;
import com.torsano.accesscontrol.model.DeviceConfig;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.model.FingerprintModel;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.model.TallenoDevice;
import com.torsano.accesscontrol.receiver.ScreenStateReceiver;
import com.torsano.accesscontrol.record.RecordManager;
import com.torsano.accesscontrol.strategy.AbstractAccessStrategy;
import com.torsano.accesscontrol.strategy.BluetoothNameStrategy;
import com.torsano.accesscontrol.strategy.ElevatorAccessStrategy;
import com.torsano.accesscontrol.strategy.NoOpAccessStrategy;
import com.torsano.accesscontrol.strategy.NoticeAccessStrategy;
import com.torsano.accesscontrol.strategy.ParkLockController;
import com.torsano.accesscontrol.strategy.ParkLockStrategy;
import com.torsano.accesscontrol.strategy.PlateController;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.AccessStopListener;
import com.torsano.accesscontrol.task.AccessThread;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.accesscontrol.task.ScanThread;
import com.torsano.lib.executor.ThreadPoolManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * Becomes the screen receiver's listener only in registerScreenReceiver, so onScreenOn and
 * onScreenOff run only after onStartCommand has done that registration.
 */
public class DeviceService extends Service implements ScreenStateReceiver.ScreenStateListener{

    private OpenModeConfig config;

    private ScreenStateReceiver screenReceiver;

    private SensorManager sensorManager;

    /**
     * Shake score needed to trigger an access. onCreate replaces it with the stored sensitivity,
     * and MODIFY_SENSITIVITY replaces it later; a value of 6000 or more turns shake detection off.
     */
    private int shakeThreshold = 1000;

    /**
     * Set to 2 by the scan-only and operator paths and reset to 1 by stopScan.
     */
    private int accessMode = 1;

    /**
     * Previous sampled accelerometer reading, compared against the next one in isShake; starts at
     * zero.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;

    /**
     * Whether screen-on starts an access; volatile so a value written in onStartCommand is visible
     * to callbacks on other threads.
     */
    private volatile boolean hasScreenOpenDoor;
    private long lastShakeTime;
    /**
     * Holds registerListener's return value, so a failed registration is tried again on the next
     * registerShakeSensor call.
     */
    private boolean sensorRegistered;
    private AccessThread accessThread;
    /**
     * Bluetooth task used for config type 1; every other config type runs in accessThread.
     */
    private OpenDoorTask operationThread;
    /**
     * Start time of the last normal access, read by isScanExpired.
     */
    private long lastAccessTime;
    private long lastOperatorTime;
    /**
     * Limits screen receiver and sensor registration to once per service instance.
     */
    private boolean receiversRegistered;

    /**
     * One cache shared by every operator access, created lazily by ensureOperatorState.
     */
    private ScanRecordCache operatorState;
    private AccessThread operatorThread;

    /**
     * Arms a one-shot RTC wake-up alarm for tomorrow at hour 3, keeping the current minute and
     * second, which broadcasts the restart action. Example: a call at 14:25 targets tomorrow
     * 03:25; a call at 03:10 targets tomorrow 03:10, because the hour already matches.
     */
    public void scheduleDailyRestart() {
        final String ACTION = "com.torsano.accesscontrol.action.RESTART_PROCESS";
        Intent intent = new Intent(ACTION);
        // FLAG_ONE_SHOT lets this PendingIntent fire once; each onCreate schedules the next one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                1,
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        if (calendar.get(Calendar.HOUR_OF_DAY) == 3) {
           calendar.add(Calendar.DATE, 1);
        } else {
           calendar.add(Calendar.DATE, 1);
           calendar.set(Calendar.HOUR_OF_DAY, 3);
        }
        // On current Android versions set() is inexact, so the system may deliver the alarm
        // somewhat after the target time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        
    }


    /**
     * True once more than 2500 ms have passed since lastAccessTime. Math.abs also treats a clock
     * that jumped backwards as expired, so triggers are not blocked until the clock catches up.
     */
    public boolean isScanExpired(){
        return Math.abs(System.currentTimeMillis() - lastAccessTime) > 2500;
    }

    @Override
    public void onScreenOn() {
        // Control mode turns off screen-driven access and leaves the sensor registration as it is.
        if(isControlModeEnabled())return;
        // Shake listening resumes every time the screen turns on; onScreenOff removes it.
        registerShakeSensor();
        // Screen-on access (execute type 4) runs only when it is enabled and no normal access has
        // started in the last 2.5 s.
        if (hasScreenOpenDoor && isScanExpired()) {
            // 亮屏开门
            startAccess(4);
        }
        if(Build.MANUFACTURER.contains("OPPO")){
        }
    }

    @Override
    public void onScreenOff() {
        if(isControlModeEnabled())return;
        unregisterShakeSensor();
        // When the manufacturer name does not contain OPPO, screen-off promotes the service to the
        // foreground with an ongoing notification.
        if(!Build.MANUFACTURER.contains("OPPO")){
            startForegroundNotification();
        }

    }

    /**
     * Builds a notification that opens the in-package activity action when tapped, then calls
     * startForeground with id 9999. On Android O and later the "DoorService" channel must exist
     * before it is used; if NotificationManager is unavailable, the method returns without calling
     * startForeground.
     */
    private void startForegroundNotification(){
        Intent notificationIntent = new Intent("com.torsano.oeshop.action.DOORSERVICE_NOTIFY_CLICK");
        notificationIntent.setPackage(getPackageName());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String CHANNEL_ONE_ID = "DoorService";
            String CHANNEL_ONE_NAME = "门禁服务";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                            NotificationManager.IMPORTANCE_HIGH);

            NotificationManager mNManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mNManager == null) return;
            mNManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "DoorService")
                .setContentTitle(this.getText(R.string.app_name))
                .setContentText(this.getText(R.string.door_service_launched))
                .setSmallIcon(R.drawable.ic_oe_app)
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        Notification notification = notificationBuilder.build();

        startForeground(9999, notification);
    }


    /**
     * Scores the change since the previous reading: the Euclidean length of the acceleration
     * difference, divided by the elapsed milliseconds and scaled by 10000. Example: a change of
     * (3, 4, 0) has length 5; over 200 ms that gives 5 / 200 * 10000 = 250, short of the default
     * 1000. It also stores the new reading, so every call compares against the last sampled event.
     */
    private boolean isShake(SensorEvent event,long durationTime) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastAccelX;
        float dy = y - lastAccelY;
        float dz = z - lastAccelZ;

        lastAccelX = x;
        lastAccelY = y;
        lastAccelZ = z;

        double deltaSquare = dx * dx + dy * dy + dz * dz;
        double delta = Math.sqrt(deltaSquare);
        // durationTime is at least 120 here because of the listener's gate, so the division is
        // never by zero.
        double d = delta / durationTime * 10000;
        if (d >= shakeThreshold) {
            Log.d("AccessControl", "d -> " + d + ", shakeTriggerThreshold->" + shakeThreshold);
            return true;
        }
        return false;
    }

    /**
     * Runs for each accelerometer event while registered. It samples at most once every 120 ms and
     * acts only while the receiver reports the screen on.
     */
    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            long now = System.currentTimeMillis();
            long durationTime = now - lastShakeTime;
            // Events less than 120 ms after the last sample are dropped without moving
            // lastShakeTime. The first event after start measures from time zero, so its score is
            // close to zero.
            if (durationTime < 120) {
                return;
            }
            // At a threshold of 6000 or more, shakes are ignored; the stored reading stays the
            // same, but lastShakeTime has not yet moved either.
            if(shakeThreshold >= 6000) return;
            lastShakeTime = now;
            if (screenReceiver.isScreenOn()) {
                if(isShake(event,durationTime)) {
                    // A shake within 2.5 s of the last access start does not start another access.
                    if (isScanExpired()) {
                      if(isControlModeEnabled()) {
                          return;
                      }
                        // 摇一摇开门
                        startAccess(2);
                    } else {
                        // 亮屏开门进行中时转为摇一摇
                        if(accessThread != null && accessThread.getExecuteType() == 4){

                            // A screen-on access that is already running is relabelled as a shake
                            // access instead.
                            accessThread.setExecuteType(2);
                        }
                    }
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    @Override
    public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
        return super.startInstrumentation(className, profileFile, arguments);
    }

    private IllnessesDataManager illnessesDataManager;

    /**
     * Loads the stored settings and creates the screen receiver, which onStartCommand registers
     * later. It also arms the daily restart alarm and creates the IllnessesDataManager that
     * isControlModeEnabled needs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        config = OpenModeConfig.getInstance(this);
        hasScreenOpenDoor = config.isScreenOpenDoor();
        screenReceiver = new ScreenStateReceiver();
        shakeThreshold = config.getSensitivity();
        Log.i("haha","mHasScreenOpenDoor " + hasScreenOpenDoor + "  mShakeTriggerThreshold " + shakeThreshold);
        scheduleDailyRestart();
        if(illnessesDataManager == null){
            illnessesDataManager = new IllnessesDataManager(this);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Starts the service again when the user removes the app's task.
        startService(new Intent(this, DeviceService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown releases the receiver, the sensor and the access, operator and scan-only
        // threads. It then clears the AccessManager scan flags and receiversRegistered, and
        // finally sends an in-package broadcast; a failure of that broadcast is only printed.
        AccessManager.getInstance(this).cancelNotifications();
        unregisterScreenReceiver();
        unregisterShakeSensor();
        if(accessThread != null){
            accessThread.stopTask();
            accessThread = null;
        }
        if(operatorThread != null){
            operatorThread.stopTask();
        }
        if(scanThread != null){
            scanThread.stopTask();
        }
        AccessManager.accessScanActive = false;
        AccessManager.scanActive = false;
        receiversRegistered = false;

        try {
            Intent intent = new Intent("com.community.talleno.service.rouse");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }catch (Throwable tt){
            tt.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fetches SensorManager on first use and registers the accelerometer at SENSOR_DELAY_GAME; the
     * listener's 120 ms gate then thins the events.
     */
    private void registerShakeSensor() {
        if (sensorRegistered) return;
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        sensorRegistered = sensorManager.registerListener(shakeListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    private void unregisterShakeSensor() {
        if (!sensorRegistered) return;
        sensorManager.unregisterListener(shakeListener);
        sensorRegistered = false;
    }

    /**
     * Maps the trigger type to a stored config through OpenModeConfig and dispatches it. It is
     * synchronized on the service so that concurrent triggers dispatch one at a time.
     */
    private void startAccess(int executeType) {
        synchronized (this) {
            int startType = config.getOpenMode(executeType);
            AccessConfig accessConfig = config.getConfig(startType);
            dispatchAccess(executeType,accessConfig);
        }
    }


    /**
     * Always runs immediately (isPromptly true); only DIRE_EXECUTE with from_lock calls
     * executeAccess directly to pass false.
     */
    private void dispatchAccess(int executeType,AccessConfig accessConfig) {
            executeAccess(executeType,accessConfig,true);
    }

    /**
     * Core of normal access. It first checks for a user token and, for lock configs, a house. It
     * then compares the request with any running accessThread or operationThread and either merges
     * it into the running task, drops it, or replaces it. A replacement stops both old tasks and
     * starts an OpenDoorTask for config type 1, or a ScanThread and AccessThread pair for other
     * types. lastAccessTime is updated only when this point is reached.
     */
    private void executeAccess(int executeType,AccessConfig accessConfig,boolean isPromptly) {
        if (accessConfig == null) return;
            accessConfig.setPromptly(isPromptly);
            // With execute type 4 (screen-on) this fails silently; other triggers show a prompt
            // that links to the login action.
            if(TextUtils.isEmpty(accessConfig.getUserToken())){
                if(executeType != 4) {
                    DoorNotifier.getInstance(this).notify(null,
                            R.string.notice_no_login,
                            null, "com.torsano.android.action.logon");
                }
                return;
            }
            // A lock config with no house prompts the user to add one, again silently for
            // screen-on.
            if(accessConfig instanceof LockConfig){
                if(accessConfig.getHouses().isEmpty()){
                    if(executeType != 4) {
                        DoorNotifier.getInstance(this).notify(null,
                                R.string.notice_no_house,
                                null, "com.torsano.action.ADD_HOUSE");
                    }
                    return;
                }
            }
            // A request is compared only with a running task of the same device type.
            if (accessThread != null && !accessThread.isStopped()){
                AccessConfig runningConfig = accessThread.getStrategy().getConfig();
             if (runningConfig.getDeviceType() == accessConfig.getDeviceType()){
                 int runningType = runningConfig.getConfigType();
                 int configType = accessConfig.getConfigType();
                 if (configType == 1
                     || configType == 2){
                     // When the request has the same config type as the running task it is
                     // dropped. If the running task was started by screen-on, it first takes the
                     // new payload.
                     if (runningType == configType){
                         if (runningConfig.getExecuteType() == 4){
                             runningConfig.setPayload(accessConfig.getPayload());
                         }
                         return;
                     }
                     // A different config type arriving from screen-on or shake never displaces a
                     // running task. Other triggers do; a running type-3 task is first sent
                     // FORCE_END and then stopped.
                     if (executeType == 4
                         || executeType == 2){
                         return;
                     }
                     if(runningType == 3){
                         accessThread.getStrategy().onNotice(this, AccessManager.NoticeType.FORCE_END);
                         accessThread.stopTask();
                     }

                 }else {
                     // A type-3 request on a device type other than 2 copies its cards into the
                     // running type-3 config and restarts nothing. Example: type-3 task running,
                     // new type-3 request on device type 1 → the running config's cards are
                     // replaced and the method returns.
                     if (configType == 3 && runningType == configType && accessConfig.getDeviceType() != 2) {
                         CardModel cardModel = (CardModel) runningConfig;
                         cardModel.setCards(((CardModel) accessConfig).getCards());
                         return;
                     }
                 }
             }
            }
            // Applies the same config-type rules to the Bluetooth task, without the type-3 cases.
            if (operationThread != null && !operationThread.isStopped()){
                AccessConfig runningConfig = operationThread.getConfig();
                if (runningConfig.getDeviceType() == accessConfig.getDeviceType()){
                    int runningType = runningConfig.getConfigType();
                    int configType = accessConfig.getConfigType();
                    if (configType == 1
                        || configType == 2){
                        if (runningType == configType){
                            if (runningConfig.getExecuteType() == 4){
                                runningConfig.setPayload(accessConfig.getPayload());
                            }
                            return;
                        }
                        if (executeType == 4
                            || executeType == 2){
                            return;
                        }

                    }
                }

            }
            // Chooses the strategy by config type; case 4 also clears the shared static scan
            // results first.
            Object accessStrategy = null;
            switch (accessConfig.getConfigType()) {
                case 1:
                    accessStrategy = new WifiBleDoorHandler((LockConfig) accessConfig);
                    break;
                case 2:
                    accessStrategy = new PlateController((FingerprintModel) accessConfig);
                    break;
                case 3:
                    accessStrategy = new ElevatorAccessStrategy((CardModel) accessConfig);
                    break;
                case 4:
                    if(ScanRecordCache.results != null)ScanRecordCache.results.clear();
                    accessStrategy = new ParkLockController((DoorModel) accessConfig);
                    break;
                case 6:
                    accessStrategy = new NoticeAccessStrategy((DeviceConfig) accessConfig);
                    break;
                case 7:
                    accessStrategy = new ParkLockStrategy((DoorModel) accessConfig);
                    break;

                case 8:
                    accessStrategy = new NoOpAccessStrategy((DoorModel) accessConfig);
                    break;
            }

            // Any previous task is stopped before the new one starts, even one of a different
            // device type.
            if (accessThread != null) {
                accessThread.stopTask();
                accessThread = null;
            }
            if(operationThread != null){
                operationThread.endTask();
            }

            if(accessConfig.getConfigType() == 1){//蓝牙进入OperationTask, 其他类型进入accesstask
                accessConfig.setExecuteType(executeType);
                TaskState taskState = new TaskState();
                // Device type 3 forces access type 2 and exclusive mode on the Bluetooth task.
                if (accessConfig.getDeviceType() == 3){
                    accessConfig.setAccessType(2);
                    accessConfig.setExclusive(true);
                }
                // MixModeController is reset before each new OpenDoorTask, and the handler built
                // above becomes the task's observer.
                MixModeController.clearInstance();
                operationThread = new OpenDoorTask(this,accessConfig,taskState);
                operationThread.setObserver((WifiBleDoorHandler) accessStrategy);
                operationThread.start();
            }else {
                AbstractAccessStrategy strategy = (AbstractAccessStrategy) accessStrategy;
                accessConfig.setExecuteType(executeType);
                ScanRecordCache cache = new ScanRecordCache();
                // This local ScanThread is separate from the scanThread field used by scan-only
                // mode, so stopScan does not reach it; the AccessThread stops it through the stop
                // listener.
                ScanThread scanThread = new ScanThread(this, accessConfig,cache);
                scanThread.setStrategy(strategy);
                AccessManager.accessScanActive = true;
                scanThread.setMode(1);
                scanThread.resetTimeout(-1);

                accessThread = new AccessThread(this, accessConfig,cache,scanThread);
                accessThread.setMode(1);
                accessThread.setStrategy(strategy);
                accessThread.setStopListener(new AccessStopListener() {
                        @Override
                        public void onStop() {
                            scanThread.stopTask();
                        }
                    });

                // Device type 2 with config type 3 or 8 does no scanning; only the AccessThread
                // runs, on the shared cache.
                if(!((accessConfig.getDeviceType() == 2 && accessConfig.getConfigType() == 3) ||
                     (accessConfig.getDeviceType() == 2 && accessConfig.getConfigType() == 8))
                    ){
                    scanThread.start();
                }

                accessThread.start();

            }
        lastAccessTime = System.currentTimeMillis();
    }

    private ScanThread scanThread;

    /**
     * Returns to accessMode 1. scanActive is cleared only when a scan-only thread existed.
     */
    private void stopScan(){
        if(scanThread != null){
            AccessManager.scanActive = false;
            scanThread.stopTask();
            scanThread = null;
        }
        accessMode = 1;
    }

   /**
    * Scan-only mode. A new thread is built only when none exists or the last one has finished or
    * been interrupted. Otherwise the live thread just gets the new timeout and mode, and this
    * call's config and strategy go unused. AccessManager.scanActive marks a running scan, so
    * rescan(0) happens only when it was off.
    */
   private void executeScanAccess(int executeType,AccessConfig accessConfig,boolean isPromptly,int time) {
        if (accessConfig == null) return;
            accessConfig.setPromptly(isPromptly);
            // Scan-only configs are forced to access type 2 and level 1. Config type 1 uses
            // BluetoothNameStrategy here rather than the lock handler.
            accessConfig.setAccessType(2);
            accessConfig.setConfigLevel(1);
            accessMode = 2;
            AbstractAccessStrategy accessStrategy = null;
            switch (accessConfig.getConfigType()) {
                case 1:
                    accessStrategy = new BluetoothNameStrategy((LockConfig) accessConfig);
                    break;
                case 2:
                    accessStrategy = new PlateController((FingerprintModel) accessConfig);
                    break;
                case 3:
                    accessStrategy = new ElevatorAccessStrategy((CardModel) accessConfig);
                    break;
                case 4:
                    if(ScanRecordCache.results != null)ScanRecordCache.results.clear();
                    accessStrategy = new ParkLockController((DoorModel) accessConfig);
                    break;
                case 6:
                    accessStrategy = new NoticeAccessStrategy((DeviceConfig) accessConfig);
                    break;
                case 7:
                    accessStrategy = new ParkLockStrategy((DoorModel) accessConfig);
                    break;
                case 8:
                    accessStrategy = new NoOpAccessStrategy((DoorModel) accessConfig);
                    break;
            }
            accessConfig.setExecuteType(executeType);
            if(scanThread == null || scanThread.isStopped() || scanThread.isInterrupted()){
                AccessManager.scanActive = true;
                scanThread = new ScanThread(this, accessConfig,new ScanRecordCache(),time);
                scanThread.setStrategy(accessStrategy);
                scanThread.setMode(2);
                // For device type 2 with config type 3 or 8, the new thread is stored but not
                // started, while scanActive has already been set to true.
                if(!((accessConfig.getDeviceType() == 2 && accessConfig.getConfigType() == 3) ||
                     (accessConfig.getDeviceType() == 2 && accessConfig.getConfigType() == 8))){
                    Log.d("DeviceService"," scan 1111");
                    scanThread.start();
                }
            }else {
                // On reuse, time replaces the running timeout. rescan(0) restarts scanning only if
                // scanActive was cleared in the meantime.
                scanThread.resetTimeout(time);
                scanThread.setMode(2);
                if(!AccessManager.scanActive){
                    Log.d("DeviceService"," scan 2222");
                    AccessManager.scanActive = true;
                    scanThread.rescan(0);
                }
            }

    }

    /**
     * Operator access runs a ScanThread and AccessThread pair whose cache is seeded with the
     * operator's device info instead of a scan result. It stops the normal accessThread and any
     * running operator thread before starting new ones.
     */
    private void executeOperatorAccess(int executeType,AccessConfig accessConfig, TallenoDevice operator, boolean isPromptly) {
        // Without an operator or its device info, the method returns and nothing changes.
        if (accessConfig == null || operator == null
            || operator.getDeviceInfo() == null)
            return;
        accessConfig.setOperatorDeviceId(operator.getDeviceId());
        accessConfig.setAccessType(2);
        accessConfig.setPromptly(isPromptly);
        accessConfig.setConfigLevel(1);
        // A second request within 2 s while the operator thread still runs is ignored.
        if (operatorThread != null && !operatorThread.isStopped()
            && System.currentTimeMillis() - lastOperatorTime < 2000){
            return;
        }
        accessMode = 2;
        // Only stops the normal thread; the field keeps its reference, so executeAccess still
        // compares against it until it reports stopped.
        if (accessThread != null){
            accessThread.stopTask();
        }
        AbstractAccessStrategy accessStrategy = null;
        switch (accessConfig.getConfigType()) {
            case 1:
                accessStrategy = new BluetoothNameStrategy((LockConfig) accessConfig);
                break;
            case 2:
                accessStrategy = new PlateController((FingerprintModel) accessConfig);
                break;
            case 3:
                accessStrategy = new ElevatorAccessStrategy((CardModel) accessConfig);
                break;
            case 4:
                if(ScanRecordCache.results != null)ScanRecordCache.results.clear();
                accessStrategy = new ParkLockController((DoorModel) accessConfig);
                break;
            case 6:
                accessStrategy = new NoticeAccessStrategy((DeviceConfig) accessConfig);
                break;
            case 7:
                accessStrategy = new ParkLockStrategy((DoorModel) accessConfig);
                break;
            case 8:
                accessStrategy = new NoOpAccessStrategy((DoorModel) accessConfig);
                break;
        }
        AccessManager.scanActive = true;
        if(operatorThread != null) {
            if (!operatorThread.isStopped()){
                operatorThread.stopTask();
            }
        }

        accessConfig.setExecuteType(executeType);
        ensureOperatorState();
        // Sets the operator's device as the current event in the shared operator cache, replacing
        // any earlier one.
        operatorState.setEvent(new AccessResult(operator.getDeviceInfo()));
        ScanThread scanThread = new ScanThread(this, accessConfig,operatorState,true);
        scanThread.setStrategy(accessStrategy);
        scanThread.setMode(2);
        scanThread.resetTimeout(-1);
        operatorThread = new AccessThread(this,accessConfig,operatorState,scanThread);
        operatorThread.setStrategy(accessStrategy);
        operatorThread.setMode(2);
        operatorThread.setStopListener(new AccessStopListener() {
            @Override
            public void onStop() {
                scanThread.stopTask();
            }
        });
        // Both threads start here in every case; this path has no device-type exclusion.
        scanThread.start();
        operatorThread.start();
        // Stored for the 2 s repeat check. lastAccessTime is not touched, so operator access does
        // not block screen or shake triggers.
        lastOperatorTime = System.currentTimeMillis();
    }

    private void ensureOperatorState() {
        if (operatorState == null){
            operatorState = new ScanRecordCache();
        }
    }

    /**
     * Public, so callers holding the service can end the normal access thread; the end-scan action
     * uses it too.
     */
    public void stopAccessThread(){
        if (accessThread != null) {
            accessThread.stopTask();
            accessThread = null;
        }
    }
    /**
     * Handles each command intent by its action. The first call on a new instance registers the
     * screen receiver and shake sensor. Every path returns START_STICKY, so after the process is
     * killed the system recreates the service and calls here with a null intent, which only does
     * the registration.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!receiversRegistered){
            registerScreenReceiver();
            registerShakeSensor();
            receiversRegistered = true;
        }
        if (intent != null && intent.getAction() != null){
            Log.i("haha","executeAction " + intent.getAction());
        }else{
            return START_STICKY;
        }
        String action = intent.getAction();

        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "com.torsano.accesscontrol.action.INIT_DATA":
                    // Saves the config. On Android O and later, a type-1 config starts BLE
                    // detection when it lists houses and stops it when it lists none.
                    AccessConfig accessConfig = (AccessConfig) intent.getSerializableExtra("init_config");
                    config.saveConfig(accessConfig);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && accessConfig.getConfigType() == 1) {
                        if(accessConfig.getHouses() == null || accessConfig.getHouses().isEmpty()){
                            BleDetector.stopDetect(this);
                        } else if(!BleDetector.isScanning()){
                            BleDetector.startDetect(this);
                        }
                    }
                    break;
                case "com.torsano.accesscontrol.action.MODIFY_SENSITIVITY":
                    // The raw sensitivity (3000 when the extra is missing) is converted by
                    // OpenModeConfig.toThreshold before use.
                    int sensitivity = intent.getIntExtra("init_config", 3000);
                    shakeThreshold = config.toThreshold(sensitivity);
                    break;
                case "com.torsano.accesscontrol.action.SCREEN_OPEN":
                    // Defaults to true when the extra is missing.
                    hasScreenOpenDoor = intent.getBooleanExtra("init_config",true);
                    break;
                case "com.torsano.accesscontrol.action.DIRE_EXECUTE":
                    // Execute types 3 and 4 skip the 2.5 s gate; other types are dropped while a
                    // recent access is still within it.
                    int typeExecute = intent.getIntExtra("execute_type",1);
                    if (typeExecute != 3
                            && typeExecute != 4
                            && !isScanExpired()) {
                        return START_STICKY;
                    }
                    // Type 1 uses the stored config. With from_lock it runs as screen-on type 4
                    // with isPromptly false, so a missing token or house shows no prompt.
                    if(typeExecute == 1) {
                        accessConfig = config.getConfig(typeExecute);
                        if (intent.getBooleanExtra("from_lock", false)){
                            executeAccess(4,accessConfig,false);
                        } else {
                            dispatchAccess(typeExecute, accessConfig);
                        }
                    }else {
                        // Type 0 does nothing; any other type runs the intent's own config as
                        // trigger type 1.
                        if (typeExecute == 0) {

                            return START_STICKY;

                        }
                        accessConfig = (AccessConfig) intent.getSerializableExtra("init_config");
                        dispatchAccess(1, accessConfig);
                    }

                    break;
                case "com.torsano.accesscontrol.action.CLEAR_CONFIG":
                    int clearType = intent.getIntExtra("execute_type", 1);
                    // Stored config 6 is removed on every clear, whatever type is cleared.
                    config.removeConfig(clearType);
                    config.removeConfig(6);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && clearType == 1){
                        BleDetector.stopDetect(this);
                    }
                    break;
                case "com.torsano.accesscontrol.action.CLOSE":
                    // Kills the process from a pool thread after a delay of 30, so onStartCommand
                    // returns first.
                    ThreadPoolManager.getInstance().executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 30);
                    break;
                case "com.torsano.accesscontrol.action_scan_door_01_community":
                    int executeType = intent.getIntExtra("execute_type",
                            1);
                    AccessConfig config = (AccessConfig) intent.getSerializableExtra("init_config");
                    // The scan timeout defaults to 10000 when the extra is missing.
                    int overTime = intent.getIntExtra("extra_scan_time_out",10000);
                    String did = intent.getStringExtra("extra_operator_did");
                    // A supplied config is used only when executeType isn't 1, and it always runs
                    // as type 1. Otherwise a scan config is built from did.
                    if (config != null && executeType != 1){
                        executeScanAccess(1,config,true,overTime);
                        return START_STICKY;
                    }
                    config = createScanConfig(executeType, did);
                    // With from_lock the built config runs as type 4 without immediacy; otherwise
                    // it runs as type 1.
                    if (intent.getBooleanExtra("from_lock", false)){
                        executeScanAccess(4,config,false,overTime);
                    }else {
                        executeScanAccess(1,config,true,overTime);
                    }

                    break;
                case "com.torsano.accesscontrol.action_stop_scan_door_01_community":
                    stopScan();
                    break;
                case "com.torsano.accesscontrol.action_close_scan_door_01_community":
                    stopScan();


                    break;
                case "com.torsano.accesscontrol.action_operator_door_01_community":
                    // Operator commands are ignored within 2.5 s of a normal access start, and
                    // also when no operator device is supplied.
                    if (!isScanExpired()){
                        return START_STICKY;
                    }
                    executeType = intent.getIntExtra("execute_type",
                            1);
                    config = (AccessConfig) intent.getSerializableExtra("init_config");
                    TallenoDevice operator = intent.getParcelableExtra("extra_operator_deivce");
                    did = intent.getStringExtra("extra_operator_did");
                    if (operator == null){
                        return START_STICKY;
                    }

                    // Chooses between the supplied config and one built from did in the same way
                    // as the scan action.
                    if (config != null && executeType != 1){
                        executeOperatorAccess(1,config,operator,true);
                        return START_STICKY;
                    }
                    config = createScanConfig(executeType, did);
                    if (intent.getBooleanExtra("from_lock", false)){
                        executeOperatorAccess(4,config,operator,false);
                    }else {
                        executeOperatorAccess(1,config,operator,true);
                    }
                    break;
                case "com.torsano.accesscontrol.action_end_scan":
                    boolean isClear = intent.getBooleanExtra("isClear",false);
                    // With isClear, the cache's last status is set to -1 before the thread stops.
                    if (isClear){
                        if(accessThread != null && accessThread.getCache() != null) {
                            accessThread.getCache().setLastStatus((byte) -1);
                        }
                    }
                     stopAccessThread();
                     // Blocks the calling thread for 300 ms before pending records are flushed.
                     SystemClock.sleep(300);
                    RecordManager.getInstance(this).flush();
                    break;
                case "com.torsano.accesscontrol.action.UPLOAD_DOOR_RECORD":
                    // Queues one access record with RecordManager.
                    RecordManager.getInstance(this).add((AccessInfo) intent.getSerializableExtra("extra_config"));
                    break;
                default:
                    break;
            }

        }
        return START_STICKY;

    }



    /**
     * 构造扫码配置
     */
    private AccessConfig createScanConfig(int startType,String did) {
        AccessConfigBuilder builder = AccessConfigBuilder.newBuilder()
                .setType(4)
                .setType(2)
                .setLevel(2);
        // Token, community and unit are empty strings, so this config would fail executeAccess's
        // token check; only the scan-only and operator paths use it, and neither does that check.
        builder.setUserToken("")
                .setCommunityId("")
                .setUnitId("");
        AccessConfig accessConfig = builder.build();
        // A null or empty did falls back to a fixed device id.
        did = TextUtils.isEmpty(did) ? "91000359" : did;
        accessConfig.setDeviceId(did);
        return accessConfig;
    }

    /**
     * Registered at runtime because Android delivers screen on and off broadcasts only to
     * receivers registered this way.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
        screenReceiver.setListener(this);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver == null) return;
        screenReceiver.setListener(null);
        unregisterReceiver(screenReceiver);
    }

    /**
     * True only when a detail model exists and its control model is 1. It relies on
     * illnessesDataManager, which onCreate creates.
     */
    public boolean isControlModeEnabled() {

        IllnessesDetailModel illnessesDetailModel = illnessesDataManager.getIllnessesDetailModel();
        if(illnessesDetailModel == null){
            return false;
        }else {
            if(illnessesDetailModel.getControlModel() == 1){
                return true;
            }
        }
        return false;
    }
}
