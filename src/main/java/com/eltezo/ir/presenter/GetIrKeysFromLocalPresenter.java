/*
 * Builds a remote's key list synchronously from a command data string and returns it; no view
 * callback is used. getKeys chooses one of three generators by device type: air conditioner, TV or
 * set-top box. Each generator makes a fixed count of IrKey entries with evenly spaced key codes
 * and asks a parser for each key's bytes. Other device types and empty data give an empty list,
 * never null.
 */
package com.eltezo.ir.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.eltezo.ir.bean.IrKey;
import com.eltezo.ir.etclass.ParseSTB;
import com.eltezo.ir.etclass.ParseTV;
import com.eltezo.ir.presview.GetIrKeysFromLocalPresView;
import com.eltezo.ir.utils.AirUtils;

import java.util.ArrayList;
import java.util.List;

public class GetIrKeysFromLocalPresenter extends BasePresenter<GetIrKeysFromLocalPresView> {
    public GetIrKeysFromLocalPresenter(Object mTargetObj, GetIrKeysFromLocalPresView mPresView) {
        super(mTargetObj, mPresView);
    }

    public List<IrKey> getKeys(Context context, String deviceId, int deviceType, int cmdDataIdx, String cmdData){
        List<IrKey> irKeys = null;
        // The do-while(false) lets the empty-data check jump straight to the return. Device types
        // without a generator leave irKeys null, and that null is replaced below.
        do{
            if(TextUtils.isEmpty(cmdData)){
                irKeys = new ArrayList<IrKey>(0);
                break;
            }

            //get keys
            switch (deviceType){
                //空调
                case 64257:
                    irKeys = generateAirKeys(context,deviceId,cmdDataIdx,cmdData);
                    break;
                //电视
                case 64258:
                    irKeys = generateTvKeys(context,deviceId,cmdDataIdx,cmdData);
                    break;
                //机顶盒子
                case 64259:
                    irKeys = generateStbKeys(context,deviceId,cmdDataIdx,cmdData);
                    break;
                //DVD
                case 64260:
                    break;
                //风扇
                case 64261:
                    break;
                //IPTV机顶盒
                case 64262:
                    break;
                //投影仪
                case 64263:
                    break;
                //灯
                case 64264:
                    break;
                //错误
                default:
                    break;
            }

            if(irKeys == null){
                irKeys = new ArrayList<IrKey>(0);
            }
        }while(false);

        return irKeys;
    }

    /**
     * Makes 7 keys with codes 49153 to 49159 (0xC001 stepping by 1), stored as decimal strings. If
     * the parser throws, codeValue stays null but the key is still added, so the list always has 7
     * entries.
     */
    private List<IrKey> generateAirKeys(Context context, String deviceId, int cmdDataIdx, String cmdData) {
        List<IrKey> irKeys = new ArrayList<>();
        AirUtils utils = new AirUtils();
        int       startCode = 0xC001;
        int       keyCnt    = 7;
        IrKey     irKey     = null;
        for(int i = 0; i < keyCnt; i++){
            byte[] codeValue = null;
            try {
                codeValue = utils.search(cmdDataIdx,cmdData,startCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            irKey = new IrKey();
            irKey.setKeyCode(startCode + "");
            irKey.setCodeValue(codeValue);
            irKey.setIrDeviceId(deviceId);
            irKeys.add(irKey);
            startCode += 1;
        }
        return irKeys;
    }

    /**
     * Makes 25 keys stepping by 2: 8193, 8195 and so on up to 8241. A key whose parse throws keeps
     * null bytes but stays in the list.
     */
    private List<IrKey> generateTvKeys(Context context, String deviceId, int cmdDataIdx, String cmdData) {
        List<IrKey> irKeys = new ArrayList<>();
        int       startCode = 0x2001;
        int       keyCnt    = 25;
        IrKey     irKey     = null;
        for(int i = 0; i < keyCnt; i++){
            byte[] codeValue = null;
            try {
                codeValue = ParseTV.search(cmdDataIdx,cmdData,startCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            irKey = new IrKey();
            irKey.setKeyCode(startCode + "");
            irKey.setCodeValue(codeValue);
            irKey.setIrDeviceId(deviceId);
            irKeys.add(irKey);
            startCode += 2;
        }
        return irKeys;
    }

    /**
     * Makes 23 keys from 16385 stepping by 2 up to 16429, with the same null-bytes handling when
     * parsing throws.
     */
    private List<IrKey> generateStbKeys(Context context, String deviceId, int cmdDataIdx, String cmdData) {
        List<IrKey> irKeys = new ArrayList<>();
        int       startCode = 0x4001;
        int       keyCnt    = 23;
        IrKey     irKey     = null;
        for(int i = 0; i < keyCnt; i++){
            byte[] codeValue = null;
            try {
                codeValue = ParseSTB.search(cmdDataIdx,cmdData,startCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            irKey = new IrKey();
            irKey.setKeyCode(startCode + "");
            irKey.setCodeValue(codeValue);
            irKey.setIrDeviceId(deviceId);
            irKeys.add(irKey);
            startCode += 2;
        }
        return irKeys;
    }
}
