/*
 * Keeps one process-wide Bluetooth LE link to a single peripheral. Connect, disconnect, close and
 * the delayed cache refresh are posted as tasks to a main-looper handler, so they run one at a
 * time in the order posted. The single GattCallback forwards link and notification events to
 * whichever ConnectCallback and GattListener are set when each event arrives. connect() first
 * posts a disconnect and a close of any existing gatt, then the connect task, which either reuses
 * the gatt for the same address or opens a new one. The gatt, its address and the connect time are
 * the state these tasks share and reset.
 */
package com.torsano.accesscontrol.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class BleManager {
    /**
     * The descriptor that setCharacteristicNotification looks up and writes on each
     * characteristic.
     */
    public final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static BleManager instance;
	
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothManager bluetoothManager;
    private BluetoothGatt bluetoothGatt;
    private Context context;
    private ConnectCallback connectCallback;
    private GattListener gattListener;
    private GattCallback gattCallback;
	private BluetoothDevice bluetoothDevice;
	/**
	 * Stamped when a new gatt is opened; while a gatt exists, connect() refuses a request that
	 * comes within 1000 ms of it.
	 */
	private long connectTime;
	/**
	 * Address of the open gatt; together with a non-null bluetoothGatt it lets connectDirectly
	 * reuse the gatt, and CloseTask clears it.
	 */
	private String deviceAddress;
	/**
	 * Reset to false when a new gatt opens and set true once the callback sees STATE_CONNECTED.
	 */
	private boolean connectionHandled = false;
	/**
	 * Every task goes through this main-looper handler, so queued disconnect, close and connect
	 * steps run one at a time in posting order.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * CloseTask removes the gatt it closes from this list.
	 */
	public List<BluetoothGatt> gattList = new ArrayList();

    public static BleManager getInstance(Context context) {
        if (instance == null) instance = new BleManager(context);
        return instance;
    }

    private BleManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity
        // or service context.
        this.context = context.getApplicationContext();
	}
	
	public boolean initialize() {
        // Below API 18 there is no LE GATT API, so it reports false before asking the package
        // manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return false;
        // 결정 장치가 ble 인터페이스 장치를 지원하는지
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        // Caches the adapter for connectDirectly, which refuses to connect while it is null.
        bluetoothAdapter = getAdapter();
		if (bluetoothAdapter == null) return false;
       return true;
	}
	
	public void close() {
		// Posted rather than run at once, so it follows any disconnect already queued; the gatt is
		// released and forgotten when the task runs.
		handler.post(new CloseTask(this));
	}

    public boolean isEnabled(){
        BluetoothAdapter adapter = getAdapter();
        if(adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    public BluetoothAdapter getAdapter() {
        // Fetched lazily and cached in bluetoothAdapter; this path does not fill the
        // bluetoothManager field.
        if (bluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter =  bluetoothManager.getAdapter();
        }

        return bluetoothAdapter;
    }
    public BluetoothGatt getGatt(){
        return bluetoothGatt;
    }

    public BluetoothManager getBluetoothManager() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }

        return bluetoothManager;
    }

    /**
     * Posts a task for the current gatt with a delay of one second.
     */
    public void refreshDelayed() {
        final BluetoothGatt gatt=bluetoothGatt;
        // The gatt is captured now, so the refresh one second later still targets it even if a new
        // connection has replaced bluetoothGatt by then.
        handler.postDelayed(new RefreshTask(this, gatt), 1000);
    }
    /**
     * Calls the gatt's public no-argument refresh method found by reflection; a missing method or
     * any exception during lookup or call yields false.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method method = gatt.getClass().getMethod("refresh");
            if (method != null) {
                return (Boolean) method.invoke(gatt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean connect(BluetoothDevice device,ConnectCallback callback) {
        if(bluetoothGatt!=null){  // Ignore a new request within one second of the last connection
            try {
                // Example: a request 800 ms after the last new gatt returns false; at 1500 ms the
                // old link is torn down first.
                if(System.currentTimeMillis()-connectTime<=1000)
                    return false;
                // Disconnect and close are posted ahead of the connect task below, so the old gatt
                // is closed and deviceAddress cleared before ConnectTask runs, which makes
                // connectDirectly open a new gatt.
                disconnect();
                close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Stored in the field because ConnectTask reads the field when it runs, not this argument.
        connectCallback = callback;
        // True only means the attempt was queued; the outcome arrives later through the callback.
        handler.post(new ConnectTask(this,device));
        return true;
    }

    /**
     * Needs bluetoothAdapter already set by initialize() or getAdapter(). For the same address
     * with a live gatt it only calls gatt.connect() and keeps the earlier callback. Otherwise it
     * opens a new gatt and stamps connectTime and deviceAddress.
     */
    public boolean connectDirectly(BluetoothDevice device,ConnectCallback callback) {
        final String address = device.getAddress();
        if (bluetoothAdapter == null || address == null) {
            Log.w("jun", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // previously connected device.  Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            Log.d("jun", "Trying to use an existing mBluetoothGatt for connection.");
            // The result only says whether the stack accepted the reconnect request; the outcome
            // still arrives through onConnectionStateChange.
            if (bluetoothGatt.connect()) {
                return true;
            }
            else {
                return false;
            }
        }

        connectCallback = callback;
        // A fresh device object is taken from the adapter for the address instead of using the one
        // passed in.
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        if (bluetoothDevice == null) {
            Log.w("jun", "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, getGattCallback());
        Log.d("jun", "Trying to create a new connection.");
        connectionHandled = false;
		connectTime=System.currentTimeMillis();
        deviceAddress = address;
        return true;
    }
    public void setGattListener(GattListener listener) {
        gattListener = listener;
    }

    public boolean discoverServices() {
        if (bluetoothGatt != null) {
            return bluetoothGatt.discoverServices();
        }
        return false;
    }

    public GattCallback getGattCallback() {
        // Created once and reused, so every gatt this manager opens reports to the same object.
        if (gattCallback == null)
            gattCallback = new GattCallback(this);
        return gattCallback;
    }
    public void clearConnectCallback() {
        synchronized(this) {
            // With the field nulled, connection results are dropped, because GattCallback reads
            // the field at each event.
            connectCallback = null;
        }
    }
    public void clearGattListener() {
        synchronized(this) {
            gattListener = null;
        }
    }
    public void clearDevice() {
        synchronized(this) {
            bluetoothDevice=null;
        }
    }

    /**
     * Needs a connected gatt and a characteristic that carries the 0x2902 descriptor. The
     * descriptor write is what tells the peripheral to start or stop sending notifications.
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // The local enable only routes incoming notifications to this client; the method returns
        // just whether the descriptor write was queued.
        this.getGatt().setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return this.getGatt().writeDescriptor(descriptor);
    }

    public void disconnect(){
        // Posted to the handler; the gatt object stays set, so a later connectDirectly to the same
        // address can reuse it until close runs.
        handler.post(new DisconnectTask(this));
    }

    /**
     * Told whether a connection came up.
     */
    public interface ConnectCallback {
        void onConnectResult(boolean connected);
    }

    /**
     * Told of the connected device's services and its notifications.
     */
    public interface GattListener {
        void onServicesDiscovered(BluetoothGatt gatt);

        void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value);
    }

    /**
     * The one GATT callback: a connection discovers the services, and the events go on to the
     * connect callback and the listener.
     */
    static class GattCallback extends android.bluetooth.BluetoothGattCallback {
        private final BleManager manager;

        GattCallback(BleManager manager) {
            this.manager = manager;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any state other than STATE_CONNECTED, disconnects included, is reported as false;
            // the status code is not inspected.
            boolean connected = newState == android.bluetooth.BluetoothProfile.STATE_CONNECTED;
            if (connected) {
                manager.connectionHandled = true;
                // Discovery starts on the gatt that raised the event, and its result comes back in
                // onServicesDiscovered.
                gatt.discoverServices();
            }
            // Read once into a local, so a clear on another thread cannot null it between the
            // check and the call.
            ConnectCallback callback = manager.connectCallback;
            if (callback != null) {
                callback.onConnectResult(connected);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Forwarded whatever the discovery status is, so a failed discovery also reaches the
            // listener.
            GattListener listener = manager.gattListener;
            if (listener != null) {
                listener.onServicesDiscovered(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            GattListener listener = manager.gattListener;
            if (listener != null) {
                listener.onCharacteristicChanged(characteristic, value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Platforms that call the older two-argument form land here; the value is read from
            // the characteristic and sent through the same listener path.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    }

    static class ConnectTask implements Runnable {
        private final BleManager manager;
        private final BluetoothDevice device;

        ConnectTask(BleManager manager, BluetoothDevice device) {
            this.manager = manager;
            this.device = device;
        }

        @Override
        public void run() {
            // Fills the adapter field, so connecting works even if initialize() was never called.
            manager.getAdapter();
            // Uses the callback that connect() stored just before posting this task.
            manager.connectDirectly(device, manager.connectCallback);
        }
    }

    static class DisconnectTask implements Runnable {
        private final BleManager manager;

        DisconnectTask(BleManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            if (manager.bluetoothGatt != null) {
                manager.bluetoothGatt.disconnect();
            }
        }
    }

    static class CloseTask implements Runnable {
        private final BleManager manager;

        CloseTask(BleManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            if (manager.bluetoothGatt != null) {
                manager.gattList.remove(manager.bluetoothGatt);
                manager.bluetoothGatt.close();
                // Clearing both gatt and address makes the next connectDirectly open a new gatt
                // and lets connect() skip its teardown.
                manager.bluetoothGatt = null;
                manager.deviceAddress = null;
            }
        }
    }

    static class RefreshTask implements Runnable {
        private final BleManager manager;
        private final BluetoothGatt gatt;

        RefreshTask(BleManager manager, BluetoothGatt gatt) {
            this.manager = manager;
            this.gatt = gatt;
        }

        @Override
        public void run() {
            // refreshDelayed may capture a null gatt; in that case nothing is done.
            if (gatt != null) {
                manager.refreshDeviceCache(gatt);
            }
        }
    }
}
