/*
 * Callbacks for model lookups: an IrModel list, an IrBrandModels bundle, or an error code and
 * message.
 */
package com.eltezo.ir.presview;

import com.eltezo.ir.bean.IrBrandModels;
import com.eltezo.ir.bean.IrModel;

import java.util.List;

public interface IrBrandModelPresView extends IPresView {

	 void onGetIrBrandModelSuccess(List<IrModel> irModelList);
	
	 void onGetIrAllBrandModels(IrBrandModels irBrandModels); 
	
	 void onGetIrBrandModelFailure(int errorCode, String errorMsg);
	
}
