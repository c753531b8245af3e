/*
 * Builds a command packet for a key code: validates the key, clamps the one setting that key
 * changes, then lays out header bytes, device ID, settings, the key's low byte and the card bytes,
 * closing with 0xFF and a checksum byte.
 */
package com.eltezo.ir.utils;

import com.eltezo.ir.etclass.Tool;

/**
 * 红外控制空调的逻辑
 */
public class AirUtils {
	
	/**
	 * Defaults are bit 0, temperature 25, wind speed 1, up/down swing 2, left/right swing 1, sleep
	 * 1 and isNativeCmd 0.
	 */
	public byte[] search(int deviceID, String idCard, int secondKey) throws Exception{ 
		//默认规则。其他参数采用默认的数据
		return search(deviceID, idCard, secondKey, 0, 25, 1, 2, 1, 1, 0); 
	}
    
    public static byte[] search(int deviceID, String idCard, int secondKey,
    		int bit, int temperature, int wind_speed, int swing_up_down, int swing_left_right, int sleep, int isNativeCmd) throws Exception{
    	// Returns null for any key outside 0xC001 to 0xC007, e.g. 0xC008 or 0xD001.
    	int model=secondKey & 0xff00;
    	if (model != 0xC000){
    		return null;
    	}
    	if (secondKey<0xC001 || secondKey>0xC007){
    		return null;
    	}
    	return searchKeyData(deviceID, idCard, secondKey, bit, temperature, wind_speed, swing_up_down,swing_left_right, sleep, isNativeCmd);
    }
    
    private static byte[] searchKeyData(int deviceID, String idCard, int secondKey,
    		int bit, int temperature, int wind_speed, int swing_up_down, int swing_left_right, int sleep,
    		int isNativeCmd) throws Exception { 
    	
        // The low byte becomes the command byte, e.g. 0xC003 gives 0x03.
        byte commandId = (byte) (secondKey & 0x00ff);
		int t1, t2; 
		
		// Each branch clamps only the field its key alters, so other keys send the caller's values
		// unchanged.
		if(secondKey == 0xC001)
		{
			if(isNativeCmd == 0){
				if(bit < 0){
					bit = 1;
				}
				if(bit > 1){
					bit = 1;
				}
			}else{
				bit = 1;
			}
		}

		if(secondKey == 0xC002){
			if(sleep > 5){
				sleep = 5;
			}else if(sleep < 1){
				sleep = 1;
			}
		}

		// t1 is clamped to 16..30 only for key 0xC006 and t2 to 16..19 only for 0xC007, both only
		// when sleep is 2 or 5; e.g. 0xC007, sleep 2, temperature 25 sends 19.
		t1 = temperature;
		if(secondKey == 0xC006 && (sleep == 2 || sleep == 5)){
			if(temperature < 16){
				t1 = 16;
			}else if(temperature > 30){
				t1 = 30;
			}
		}

		t2 = t1;
		if(secondKey == 0xC007 && (sleep == 2 || sleep == 5)){
			if(t1 > 19){
				t2 = 19;
			}else if(t1 < 16){
				t2 = 16;
			}
		}

		if(secondKey == 0xC005){
			swing_left_right = 1;
		}

		if(secondKey == 0xC003){
			if(wind_speed > 4){
				wind_speed = 4;
			}else if(wind_speed < 1){
				wind_speed = 1;
			}
		}

		if(secondKey == 0xC004){
			if(swing_up_down > 3){
				swing_up_down = 3;
			}else if(swing_up_down < 1){
				swing_up_down = 1;
			}
			swing_left_right = 0;
		}
 		
        byte temp[] = Tool.HexStringToBytes(idCard);
        // Length is 13 + temp.length: twelve fixed bytes, the remaining temp bytes, 0xFF and the
        // checksum. temp[0] is read, so idCard must yield at least one byte.
        byte parame[] = new byte[14 + temp.length - 1];
        int index = 0;
        int sumbyte = 0;
 
        parame[index] = (byte) 0x30;
        sumbyte += parame[index++];
 
        parame[index] = (byte) 0x01;
        sumbyte += parame[index++];
 
        parame[index] = (byte) ((deviceID >> 8) & 0x00ff);
        sumbyte += parame[index++];
 
        parame[index] = (byte) (deviceID & 0x00ff);
        sumbyte += parame[index++];
        
        parame[index] = (byte) t2;
        sumbyte += parame[index++];
        
        parame[index] = (byte) wind_speed;
        sumbyte += parame[index++];

        parame[index] = (byte) swing_up_down;
        sumbyte += parame[index++];
        
        parame[index] = (byte) swing_left_right;
        sumbyte += parame[index++];
        
        parame[index] = (byte) bit;
        sumbyte += parame[index++];
       
        parame[index] = commandId;
        sumbyte += parame[index++];
        
        parame[index] = (byte) sleep;
        sumbyte += parame[index++];
        
        // The first card byte is sent incremented by one; the rest are copied as they are.
        parame[index] =  (byte) (temp[0] + 1); 
        sumbyte += parame[index++];
 
        for (int i = 1; i < temp.length; i++) {
            parame[index] = temp[i];
            sumbyte += parame[index++]; 
        } 
        // The checksum is the low byte of the sum of all earlier bytes; summing them as signed
        // values gives the same low byte as unsigned, since the two sums differ by multiples of
        // 256.
        parame[index] = (byte) (0xff);
        sumbyte += parame[index++]; 
        // 计算校验码
        parame[index] = (byte) (sumbyte & 0xff);
       
        return parame;
    } 
	    
}
