/*
 * Matches elevator controllers from a scanned name or advertisement, decoding a floor and a unit
 * from the name. A unit counts as valid when the card's floor map lists at least one floor for it.
 * Elevator result notices become a broadcast to this app. Uploads happen only for device type 1,
 * carrying the card's elevator data and sent with type 3.
 */
package com.torsano.accesscontrol.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.nfc.FormatException;
import android.os.Build;
import android.text.TextUtils;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.helper.AccessHelper;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.CardModel;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;

import java.util.List;

public class ElevatorAccessStrategy extends AbstractAccessStrategy {

    private CardModel card;

    public ElevatorAccessStrategy(CardModel config) {
        super(config);
        this.card = config;
    }

    /**
     * Scan type 1 expects params[0] to be a name string. Scan type 2 expects a BluetoothDevice
     * plus manufacturer bytes in params[1] and returns the parsed advertisement, or null on a
     * FormatException.
     */
    @Override
    public AccessResult match(Object[] params) {
        Object obj = params[0];
        int controlType = card.getScanType();
        if (controlType == 1) {
            String name = (String)obj;
            String lift = card.getNamePrefix();
            if (name.startsWith(lift)) {
                // prefix is followed by a 3-digit floor and a 2-digit unit
                int floorPos = lift.length();
                // Names with fewer than five characters after the prefix are rejected. Example:
                // the prefix plus "01203" gives floor 12 and unit 3; a non-digit part yields -1
                // for that field only.
                if ((name.length() - floorPos) < 5) {
                    return null;
                }
                String floorSt = name.substring(floorPos, floorPos + 3);
                int floor = TextUtils.isDigitsOnly(floorSt) ? Integer.parseInt(floorSt) : -1;
                String unitSt = name.substring(floorPos + 3, floorPos + 5);
                int unit = TextUtils.isDigitsOnly(unitSt) ? Integer.parseInt(unitSt) : -1;

                return new AccessResult(obj, floor, unit, card.getDeviceId());
            }
        } else if (controlType == 2) {

            BluetoothDevice dev = (BluetoothDevice) obj;
            try {
                byte[] manuData = (byte[]) params[1];
                return AccessHelper.parseAdvertisement(dev, manuData, (byte) 66);
            } catch (FormatException e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /**
     * devName is ignored. A unit with no entry in the floor map, or with an empty floor list, is
     * invalid.
     */
    @Override
    public boolean isValid(String devName, int unitId) {
        List<Integer> floors = card.getFloorMap().get(unitId);
        return floors != null && !floors.isEmpty();
    }

    @Override
    public void onNotice(Context context, AccessManager.NoticeType type) {
        // Failed and timed-out openings are renamed to the overtime notice and fall through into
        // the success case. All three therefore send the same broadcast carrying the notice and
        // the card.
        switch (type) {
            case OPEN_ELEVATOR_FAILED:
            case OPEN_ELEVATOR_TIMEOUT:
                type = AccessManager.NoticeType.OPERATE_OVERTIME;
            case OPEN_ELEVATOR_SUCCESS:
                Intent intent = new Intent("com.torsano.accesscontrol.action.OPEN_ELEVATOR_RESULT");
                intent.putExtra("extra_result", type);
                intent.putExtra("extra_record", card);
                intent.setPackage(context.getPackageName());
                // On API 16 and later, the foreground flag lets receivers handle the broadcast at
                // foreground priority.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                context.sendBroadcast(intent);
                break;
            default:
                break;
        }
        // A forced end makes the attached host upload its records, which relies on attach having
        // been called first.
        if (type == AccessManager.NoticeType.FORCE_END) {
            getSession().uploadRecords(1);
        }
    }

    @Override
    public void onUpload(Context context, int devType, ScanRecordCache cache, List<Long> unitIds, long startTime) {
        // Other device types upload nothing.
        if (devType == 1) {

            AccessInfo info = AccessHelper.createAccessInfo(model, devType, cache, unitIds, startTime);

            info.setElevatorData(((CardModel) model).getElevatorData());
            AccessManager.getInstance(context).uploadDoorRecord(3, info);
        }
    }

}
