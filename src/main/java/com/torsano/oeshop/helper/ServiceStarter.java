/*
 * Static helpers that start the device-access and push services and pass access configurations and
 * one-off commands to AccessManager. Senders get the session from HelperModule.getCloudClient and
 * build a LockConfig, DoorModel or SmartLetterBoxConfig. They hand it to sendInitData,
 * sendStopCallback or sendDeviceConfig. initAccessAsync and notifyLetterBox do this on a
 * ThreadPoolManager thread, and the others run on the caller's thread. Push control goes to
 * OEPushService as intents whose "request" extra is 1 (start with a PushConfig) or 2 (an enabled
 * flag), and tags and alias go to JPush.
 */
package com.torsano.oeshop.helper;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talleno.pushlib.OEPushService;
import com.talleno.pushlib.model.PushConfig;
import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.cnew.model.BleDeviceConfig;
import com.torsano.accesscontrol.cnew.model.DoorRssiLimit;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.model.LiftConfig;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.model.AccessConfigBuilder;
import com.torsano.accesscontrol.model.SmartLetterBoxConfig;
import com.torsano.accesscontrol.service.DeviceService;
import com.torsano.greendao.DoorValid;
import com.torsano.greendao.LetterBox;
import com.torsano.greendao.ParkLock;
import com.torsano.greendao.Permission;
import com.torsano.greendao.RssiLimit;
import com.torsano.lib.executor.ThreadPoolManager;
import com.torsano.lib.helper.UiHelper;
import com.torsano.oeshop.App;
import com.torsano.oeshop.di.DaoModule;
import com.torsano.oeshop.di.HelperModule;
import com.torsano.oeshop.common.tools.OEHelper;
import com.torsano.oeshop.models.FloorPerResponse;
import com.torsano.oeshop.models.ParkInfo;
import com.torsano.oeshop.models.Parks;
import com.torsano.oeshop.models.User;
import com.torsano.oeshop.services.LaunchService;
import com.torsano.router.model.bean.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 门禁服务启动的类，只提供静态方法调用
public class ServiceStarter {

    /**
     * Starts each service only when it is not already running, and access setup then runs
     * asynchronously through startAllServices. JPush is initialised on every call.
     */
    public static void startServices(Context context) {
        if (!UiHelper.isServiceRunning(context, DeviceService.class)) {
            ServiceStarter.startAllServices(context);
        }
        if (!UiHelper.isServiceRunning(context, OEPushService.class)) {
            ServiceStarter.startPushService();
        }
        JPushInterface.init(context);
    }

    /**
     * Starts both services with bare intents, without a login check or any configuration. The
     * access service gets its action with execute_type 0, and setPackage keeps that implicit
     * intent inside this app.
     */
    public static void startBackgroundServices(Context context) {
        if (!UiHelper.isServiceRunning(context, DeviceService.class)) {
            Intent intent = new Intent("com.torsano.accesscontrol.action.DIRE_EXECUTE");
            intent.putExtra("execute_type", 0);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
        if (!UiHelper.isServiceRunning(context, OEPushService.class)) {
            Intent intent = new Intent(context, OEPushService.class);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
    }

    /**
     * Only clears the configuration held by AccessManager. Nothing new is sent.
     */
    public static void resetAccessControl(Context context) {
        AccessManager manager = AccessManager.getInstance(context);
        manager.clearConfig();
    }

    public static void startAllServices(Context context) {
        // Passes a null callback, so nothing runs when setup ends.
        ServiceStarter.initAccessAsync(context, null);
    }

    /**
     * The callback runs on the pool thread on every path: logged out, no permissions, or after the
     * config is sent.
     */
    public static void initAccessAsync(final Context context, final Runnable execute) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccessManager manager = AccessManager.getInstance(context);
                CloudClient session = HelperModule.getCloudClient(context);
                if (!session.isLogin()) {
                    if (execute != null) {
                        execute.run();
                    }
                    return;
                }
                List<Permission> permissions = session.getPermissions();
                // Personal permissions win whenever the list is non-null, even when it is empty,
                // so [] sends a config with no devices. Resident permissions are used only when
                // the personal list is null, and only if they are non-empty, so null with resident
                // [] sends nothing.
                boolean hasConfig = false;
                // This value is never changed, so the config's mode is 0 on this path.
                int accessLevel = 0;
                if (permissions != null) {
                    hasConfig = true;
                } else {
                    // 个人权限为空 判断 住户权限
                    permissions = session.getResidentPermissions();
                    if (permissions != null && permissions.size() > 0) {
                        hasConfig = true;
                    }
                }
                if (hasConfig) {
                    // The device token serves as the lock serial, and notifyLetterBox uses it as
                    // its serial too.
                    String serial = AccessManager.getDeviceToken(context);
                    LockConfig config = buildAccessRequest(serial, accessLevel, permissions);
                    manager.sendInitData(config);
                }
                if (execute != null) {
                    execute.run();
                }
            }
        });
    }

    /**
     * Builds one BleDeviceConfig per permission, in list order, then wraps them with the user's
     * did and xid and a single service UUID. Each power field and the port must hold integer text,
     * because parseInt throws otherwise and the build stops.
     */
    private static LockConfig buildAccessRequest(String serial, int sensitivity, List<Permission> permissions) {
        Context context = App.getContext();
        List<BleDeviceConfig> accessConfigs = new ArrayList<>();
        for (Permission permission : permissions) {
            // 一个 LockConfig 里面可能会有多个 BleDeviceConfig
            Map<String, String> doors = new HashMap<>();
            List<DoorValid> doorValids = null;
            // If reading door validity fails, the error is printed and this permission gets an
            // empty door map.
            try {
                doorValids = permission.getDoorValid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (doorValids != null) {
                for (DoorValid temp : doorValids) {
                    // Maps each door to its valid time. A door listed twice keeps its last time.
                    doors.put(temp.getDoor(), temp.getValid_time());
                }
            }
            // Hardware version "r1" gives model 1, and any other value gives 2.
            int models = permission.getHwver().equals("r1") ? 1 : 2;
            int rssi = Integer.parseInt(permission.getBluetoothPower());
            // Zero means unset: "0" becomes -99 while "-85" stays -85. The Wi-Fi value below falls
            // back to -78 in the same way.
            rssi = rssi == 0 ? -99 : rssi;
            int wifiRssi = Integer.parseInt(permission.getWifiPower());
            wifiRssi = wifiRssi == 0 ? -78 : wifiRssi;

            // 对指定门禁进行信号强度的屏蔽
            List<RssiLimit> rssis = DaoModule.rssiLimitRepository(context).queryByUid(permission.getUid());
            // The per-door limits stored locally for this permission's uid are copied one for one
            // into DoorRssiLimit. When none are stored, the list is empty.
            List<DoorRssiLimit> rssiLimits = new ArrayList<>();
            if (rssis != null) {
                for (RssiLimit temp : rssis) {
                    DoorRssiLimit limit = new DoorRssiLimit();
                    limit.setDoorNo(temp.getDoorNo());
                    limit.setBluetoothRssi(temp.getBluetoothRssi());
                    limit.setWifiRssi(temp.getWifiRssi());
                    rssiLimits.add(limit);
                }
            }
            BleDeviceConfig access = new BleDeviceConfig()
                    .right(permission.getRight()).doors(doors).uid(permission.getUid()).rssiLimits(rssiLimits)
                    .bluetoothRssi(rssi).bluetoothName(permission.getBname()).wifiSsid(permission.getWssid())
                    .wifiPassword(permission.getWpassword()).wifiPort(Integer.parseInt(permission.getWport()))
                    .wifiRssi(wifiRssi).model(models);
            accessConfigs.add(access);
        }
        User user = User.getIns(context);
        return AccessConfigBuilder.create().lockSerial(serial).did(user.getDid()).xid(user.getXid())
                .mode(sensitivity).serviceUuids(new String[]{"0000fb80-0000-1000-8000-00805f9b34fb"}).deviceConfigs(accessConfigs).build();
    }

    /**
     * Forwarded straight to AccessManager on the caller's thread, with no login check.
     */
    public static void setAccessLevel(final Context context, final int level) {
        AccessManager manager = AccessManager.getInstance(context);
        manager.sendSensitivity(level);
    }

    /**
     * Like setAccessLevel, this is sent at once, with no login check.
     */
    public static void setAccessEnabled(final Context context, final boolean enabled) {
        AccessManager manager = AccessManager.getInstance(context);
        manager.sendScreenOpen(enabled);
    }

    /**
     * Starts only for a logged-in user. Request 1 carries a PushConfig with the user's xid and
     * name.
     */
    public static void startPushService() {
        Context context = App.getContext();
        CloudClient cloud = HelperModule.getCloudClient(context);
        if (!cloud.isLogin()) {
            return;
        }
        User user = User.getIns(context);
        Intent intent = new Intent(context, OEPushService.class);
        intent.putExtra("request", 1);

        PushConfig config = new PushConfig().xid(user.getXid()).name(user.getName());
        intent.putExtra("config", config);
        intent.setPackage(context.getPackageName());

        // From Android 8.0 on, startForegroundService is used, and the started service must then
        // call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void setPushEnabled(boolean enabled) {
        Context context = App.getContext();
        Intent intent = new Intent(context, OEPushService.class);
        // Request 2 reuses the "config" key, here for a boolean rather than the PushConfig that
        // request 1 stores under it.
        intent.putExtra("request", 2);
        intent.putExtra("config", enabled);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    //关闭访问服务
    public static void closeAccessService(Context context) {
        // The close is a plain service start with an action, scoped to this package.
        Intent intent = new Intent("com.torsano.accesscontrol.action.CLOSE");
        intent.setPackage(App.getContext().getPackageName());
        context.startService(intent);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
    }

    //车库与电梯
    public static void sendCarParkAccess(Context context) {
        // Four gates each return silently: the car app permissions, feature 1025, a login with a
        // non-empty token, and at least one park.
        if (!UiHelper.hasPermissions(context, OEHelper.getCarAppPermission())) {
            return;
        }
        AccessManager manager = AccessManager.getInstance(context);
        if (!FeatureHelper.isFeatureEnabled((short) 1025)) {
            return;
        }
        CloudClient client = HelperModule.getCloudClient(context);
        boolean isLogin = client.isLogin();
        String token = client.getToken();
        if (!isLogin || TextUtils.isEmpty(token)) {
            return;
        }
        Parks parks = client.getParks();
        if (parks == null || parks.getParks() == null || parks.getParks().isEmpty()) {
            return;
        }
        // Only the first park is used, and any others are left out.
        ParkInfo info = parks.getParks().get(0);

        // Mode 2 in advertise mode, otherwise 1.
        int accessLevel = client.isAdvertiseMode() ? 2 : 1;
        String serial = client.getSerial();
        // Fixed thresholds: Wi-Fi -90 and Bluetooth -110. There is no BLE name and two
        // service UUIDs.
        DoorModel model = AccessConfigBuilder.create().commandType(1).mode(accessLevel).serial(serial)
                .did(client.getDid()).xid(client.getXid()).gatewayIp(info.gateway_ip)
                .ssid(info.ssid).port(info.port).password(info.password).wifiRssi(-90).parkingMode(1)
                .serviceUuids(new String[]{"0000fc80-0000-1000-8000-00805f9b34fb", "0000fb90-0000-1000-8000-00805f9b34fb"})
                .bleName(null).bluetoothRssi(-110).buildParking(token);
        // buildParking receives the session token, which the gate above requires to be non-empty.
        manager.sendStopCallback(model);
    }


    public static void sendLiftAccess(Context context, List<FloorPerResponse.LiftInfo> floors, int curFloor) {
        if (!UiHelper.hasPermissions(context, OEHelper.getLiftAppPermission())) {
            return;
        }
        AccessManager manager = AccessManager.getInstance(context);
        if (!FeatureHelper.isFeatureEnabled((short) 1032)) {
            return;
        }
        CloudClient client = HelperModule.getCloudClient(context);
        boolean isLogin = client.isLogin();
        if (!isLogin) {
            return;
        }
        // An empty list still passes this check and produces an empty beacon list and an empty
        // floor map.
        if (floors == null) {
            return;
        }
        // 手机是否支持BLE Peripheral
        boolean bleSupported = false;
        // Mode 2 needs Android 5.0 or later and an adapter that supports multiple advertisement. A
        // missing adapter or an older version gives mode 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().isMultipleAdvertisementSupported()) {
                bleSupported = true;
            }
        }
        int accessLevel = bleSupported ? 2 : 1;
        List<Integer> liftFloors = new ArrayList<>();
        // Only the current floor is requested, while the beacons and mapping for every floor are
        // sent.
        liftFloors.add(curFloor);

        String serial = client.getSerial();
        DoorModel model = AccessConfigBuilder.create().commandType(1).mode(accessLevel).serial(serial)
                .did(client.getDid()).xid(client.getXid()).liftBeacons(buildLiftBeacons(floors))
                .serviceUuids(new String[]{"0000fb80-0000-1000-8000-00805f9b34fb"})
                .password("").wifiRssi(-77).ssid("TallenoLIFT").bluetoothRssi(-99).bleName("TallenoLIFT")
                .buildLift(mapLiftFloors(floors), liftFloors);
        manager.sendStopCallback(model);
    }

    /**
     * 发送普通的门禁命令
     */
    public static void sendDoorCommand(Context context, String macCode, int controlWay, String ssid, String wport, String wssid) {
        AccessManager manager = AccessManager.getInstance(context);
        CloudClient client = HelperModule.getCloudClient(context);
        if (!client.isLogin()) {
            return;
        }
        int accessLevel = client.isAdvertiseMode() ? 2 : 1;
        // The mode sent is 2 whatever the advertise setting, and the same holds in the
        // extra-device and park-lock senders.
        accessLevel = 2;
        String serial = client.getSerial();
        // Watch the argument order: buildDoor takes macCode, ssid, controlWay, while
        // buildDoorWithDevice below takes accessDevice, macCode, controlWay, ssid.
        DoorModel model = AccessConfigBuilder.create().commandType(1).mode(accessLevel).serial(serial)
                .did(client.getDid()).xid(client.getXid()).serviceUuids(new String[]{"0000fbb0-0000-1000-8000-00805f9b34fb"})
                .password("").wifiRssi(-78).ssid("").bluetoothRssi(-99).bleName(null)
                .buildDoor(macCode, ssid, controlWay, wport, wssid);
        // The phone goes onto the built model's field from the session's "tel" value. The letter
        // box config gets it the same way.
        model.phone = client.getValue("tel");

        manager.sendStopCallback(model);
    }

    /**
     * Same flow as sendDoorCommand, but the model names the given access device.
     */
    public static void sendDoorCommandWithExtra(Context context, String accessDevice, int controlWay, String macCode, String ssid, String wport, String wssid) {
        AccessManager manager = AccessManager.getInstance(context);
        CloudClient client = HelperModule.getCloudClient(context);
        if (!client.isLogin()) {
            return;
        }
        int accessLevel = client.isAdvertiseMode() ? 2 : 1;
        accessLevel = 2;
        String serial = client.getSerial();
        DoorModel model = AccessConfigBuilder.create().commandType(1).mode(accessLevel).serial(serial)
                .did(client.getDid()).xid(client.getXid()).serviceUuids(new String[]{"0000fbb0-0000-1000-8000-00805f9b34fb"})
                .password("").wifiRssi(-78).ssid("").bluetoothRssi(-99).bleName(null)
                .buildDoorWithDevice(accessDevice, macCode, controlWay, ssid, wport, wssid);
        model.phone = client.getValue("tel");
        manager.sendStopCallback(model);
    }

    public static void sendParkLockCommand(Context context, ParkLock parkLock, String ssid, int number) {
        AccessManager manager = AccessManager.getInstance(context);
        CloudClient client = HelperModule.getCloudClient(context);
        if (!client.isLogin()) {
            return;
        }
        int accessLevel = client.isAdvertiseMode() ? 2 : 1;
        accessLevel = 2;
        String serial = client.getSerial();
        // The lock's mac code, flag and device number come from the ParkLock entity, and the ssid
        // and number come from the caller.
        DoorModel model = AccessConfigBuilder.create().commandType(1).mode(accessLevel).serial(serial)
                .did(client.getDid()).xid(client.getXid()).serviceUuids(new String[]{"0000fbb0-0000-1000-8000-00805f9b34fb"})
                .password("").wifiRssi(-78).ssid("").bluetoothRssi(-99).bleName(null)
                .buildParkLock(parkLock.getMacCode(), ssid, parkLock.getFlag(), parkLock.getDeviceNumber(), number);
        model.phone = client.getValue("tel");
        manager.sendStopCallback(model);
    }

    /**
     * Runs on a pool thread. Type 3 carries the user's xid, the letter box's server address,
     * endpoint and name, plus the "tel" value.
     */
    public static void notifyLetterBox(final Context context, final LetterBox letterBox) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccessManager manager = AccessManager.getInstance(context);
                // 获取智能信箱管理员设备信息
                String serial = AccessManager.getDeviceToken(context);
                // There is no login check here. The xid and "tel" are read from the session as
                // they are.
                SmartLetterBoxConfig config = new SmartLetterBoxConfig().type(3)
                        .serial(serial).xid(HelperModule.getCloudClient(context).getXid())
                        .serverAddress(letterBox.getServerAddress()).endpoint(letterBox.getEndpoint())
                        .name(letterBox.getName());
                config.phone = HelperModule.getCloudClient(context).getValue("tel");
                manager.sendDeviceConfig(config);
            }
        });
    }

    /**
     * Groups child codes under their lift code in input order, keeping duplicates: entries (1,3),
     * (1,5), (2,7) give {1: [3, 5], 2: [7]}. An empty list gives an empty map.
     */
    public static Map<Integer, List<Integer>> mapLiftFloors(List<FloorPerResponse.LiftInfo> floors) {
        Map<Integer, List<Integer>> liftFloors = new HashMap<>();
        for (FloorPerResponse.LiftInfo temp : floors) {
            List<Integer> children = liftFloors.get(temp.getCode());
            if (children == null) {
                children = new ArrayList<>();
                liftFloors.put(temp.getCode(), children);
            }
            children.add(temp.getChildCode());
        }
        return liftFloors;
    }

    /**
     * Creates one beacon per entry, so a code listed twice yields two beacons. Each beacon uses
     * the Android Bluetooth power value.
     */
    private static ArrayList<LiftConfig.Beacon> buildLiftBeacons(List<FloorPerResponse.LiftInfo> floors) {
        ArrayList<LiftConfig.Beacon> beaconConfigs = new ArrayList<>();
        for (FloorPerResponse.LiftInfo temp : floors) {
            LiftConfig.Beacon config = new LiftConfig.Beacon();
            config.setWifiPower(temp.getWifiPower());
            config.setCode(temp.getCode());
            config.setBluetoothPower(temp.getAndroidBluetoothPower());
            beaconConfigs.add(config);
        }
        return beaconConfigs;
    }

    public static void setPushTags(Context context) {
        CloudClient cloudClient = HelperModule.getCloudClient(context);
        Unit unit = cloudClient.getUnit();
        // Holds at most two tags, the unit id and the aiotUserId value, each added only when
        // non-empty. The set may be empty.
        Set<String> tags = new HashSet<>();
        if (unit != null && !TextUtils.isEmpty(unit.getUnitId())) {
            tags.add(unit.getUnitId());
        }
        String userId = cloudClient.getValue("aiotUserId");
        if (!TextUtils.isEmpty(userId)) {
            tags.add(userId);
        }
        // The sequence number is fixed at 1 for every call.
        JPushInterface.setTags(context, 1, tags);
    }

    public static void startLaunchService(Context context) {
        Intent intent = new Intent(context, LaunchService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void setPushAlias(Context context) {
        CloudClient cloudClient = HelperModule.getCloudClient(context);
        // The alias is the session xid, and clearPushAlias removes it through the same helper.
        OEHelper.setAlias(context, cloudClient.getXid());
    }

    public static void clearPushAlias(Context context) {
        OEHelper.cleanAlias(context);
    }
}
