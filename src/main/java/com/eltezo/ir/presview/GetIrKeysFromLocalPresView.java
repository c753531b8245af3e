/*
 * Callbacks reporting an IrKey list on success, or an error code and message on failure.
 */
package com.eltezo.ir.presview;

import com.eltezo.ir.bean.IrKey;

import java.util.List;

public interface GetIrKeysFromLocalPresView extends IPresView {

	 void onGetIrKeysFromLocalSuccess(List<IrKey> irKeyList);
	
	 void onGetIrKeysFromLocalFailure(int errorCode, String errorMsg);
}
