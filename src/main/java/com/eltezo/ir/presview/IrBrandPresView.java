/*
 * Brand list callbacks; IrBrandPresenter reports empty results through onGetIrBrandsSuccess, not
 * the failure method.
 */
package com.eltezo.ir.presview;

import com.eltezo.ir.bean.IrBrand;

import java.util.List;

public interface IrBrandPresView extends IPresView {

	 void onGetIrBrandsSuccess(List<IrBrand> irBrandList);
	
	 void onGetIrBrandsFailure(int errorCode, String errorMsg);
	
}
