/*
 * Callbacks for command data: one IrCmdData, all entries as strings, or an error code and message.
 */
package com.eltezo.ir.presview;

import com.eltezo.ir.bean.IrCmdData;

import java.util.List;

public interface GetIrCmdDataPresView extends IPresView {

	 void onGetIrCmdDataSuccess(IrCmdData irCmdData);
	
	 void onGetIrCmdDataFailure(int errorCode, String errorMsg);
	 
	 void onGetAllIrCmdDataSuccess(List<String> irCmdDataList);
}
