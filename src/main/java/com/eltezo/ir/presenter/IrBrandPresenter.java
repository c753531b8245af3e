/*
 * Turns brand names from IrBrandModel into a sorted IrBrand list for an IrBrandPresView.
 * getIrBrands picks a loader on mModel from a numeric type and passes this presenter as the
 * listener argument. The IBrand and IModel overrides loadBrand and loadModel build the list, sort
 * it by first letter and hand it to onGetIrBrandsSuccess. Both do nothing when getPresView returns
 * null.
 */
package com.eltezo.ir.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.eltezo.ir.bean.IrBrand;
import com.eltezo.ir.etutil.IBrand;
import com.eltezo.ir.etutil.IModel;
import com.eltezo.ir.model.IrBrandModel;
import com.eltezo.ir.presview.IrBrandPresView;
import com.eltezo.ir.utils.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class IrBrandPresenter extends BasePresenter<IrBrandPresView> implements IBrand, IModel {

	IrBrandModel mModel = null;

	public IrBrandPresenter(Object targetObj, IrBrandPresView presview) {
		super(targetObj, presview);
		mModel = new IrBrandModel();
	}

	/**
	 * Each listed type code calls exactly one mModel loader; any other code answers at once with
	 * an empty list through onGetIrBrandsSuccess, without touching mModel.
	 */
	public void getIrBrands(Context context, int type) {
		switch (type) {

		case 64258:
			mModel.getTvModels(context, IrBrandPresenter.this);
			break;

		case 64257:
			mModel.getAirModels(context, IrBrandPresenter.this);
			break;

		case 64259:
			mModel.getStbModels(context, IrBrandPresenter.this);
			break;

		case 64260:
			mModel.getDvdModels(context, IrBrandPresenter.this);
			break;

		case 64261:
			mModel.getFanModels(context, IrBrandPresenter.this);
			break;

		case 64262:
			mModel.getIptvModels(context, IrBrandPresenter.this);
			break;

		case 64263:
			mModel.getPjtModels(context, IrBrandPresenter.this);
			break;

		case 64264:
			mModel.getLightModels(context, IrBrandPresenter.this);
			break;

		default:
			IrBrandPresView view = getPresView();
			if (view != null)
				view.onGetIrBrandsSuccess(new ArrayList<IrBrand>(0));
			break;
		}
	}

	@Override
	public void loadBrand(List<String> brandList, List<List<String>> allTypeList) {
		IrBrandPresView view = getPresView();
		if (view != null) {
			// loadBrand ignores allTypeList; a null brandList counts as empty and still yields an
			// empty success callback.
			int size = brandList == null ? 0 : brandList.size();
			List<IrBrand> irBrands = new ArrayList<IrBrand>(size);
			if (size > 0) {
				IrBrand irBrand = null;
				for (String brand_name : brandList) {
					// Blank names are dropped here, so charAt(0) in the comparator never sees an
					// empty string; duplicate names are kept in this path.
					if (TextUtils.isEmpty(brand_name))
						continue;
					irBrand = new IrBrand();
					irBrand.setName(brand_name);
					irBrands.add(irBrand);
				}
				// Orders by first character only, with a Chinese initial replaced by its pinyin
				// first letter (0 if it has none, which sorts first); chars compare by code value,
				// so uppercase Latin precedes lowercase. Collections.sort is stable, so Sony then
				// Samsung keep their input order.
				Collections.sort(irBrands, new Comparator<IrBrand>() {
					char first_l;
					char first_r;

					@Override
					public int compare(IrBrand lhs, IrBrand rhs) {
						first_l = lhs.getName().charAt(0);
						first_r = rhs.getName().charAt(0);
						if (StrUtil.checkType(first_l) == StrUtil.CharType.CHINESE)
							first_l = StrUtil.getPinyinFirstLetter(first_l);
						if (StrUtil.checkType(first_r) == StrUtil.CharType.CHINESE)
							first_r = StrUtil.getPinyinFirstLetter(first_r);
						if (first_l > first_r)
							return 1;
						else if (first_l < first_r)
							return -1;
						else
							return 0;

					}
				});
			}
			view.onGetIrBrandsSuccess(irBrands);
		}

	}

	/**
	 * Linear exact-match search by name, skipping null beans and blank names; false for a null or
	 * empty list or a blank brandName.
	 */
	private boolean isContaintedBrand(List<IrBrand> irBrands, String brandName) {
		if (irBrands == null || irBrands.size() < 1 || TextUtils.isEmpty(brandName))
			return false;
		for (IrBrand ib : irBrands) {
			if (ib == null || TextUtils.isEmpty(ib.getName()))
				continue;
			if (ib.getName().equals(brandName))
				return true;
		}
		return false;
	}

	@Override
	public void loadModel(List<String> brandList, Map<String, List<List<String>>> dataMap) {
		IrBrandPresView view = getPresView();
		if (view != null) {
			final int count = brandList == null ? 0 : brandList.size();
			final int dataSize = dataMap == null ? 0 : dataMap.size();

			List<IrBrand> irBrands = new ArrayList<IrBrand>();
			List<List<String>> allTypeList = null;
			if (dataSize > 0) {
				// Only the allTypeList entry of dataMap is read; its lists line up with brandList
				// by index.
				allTypeList = dataMap.get("allTypeList");
			}
			final int listSize = allTypeList == null ? 0 : allTypeList.size();
			for (int i = 0; i < count; i++) {
				String brand_name = brandList.get(i);
				if (TextUtils.isEmpty(brand_name))
					continue;
				List<String> modelList = null;
				// A brand with no matching index, or whose list is null or empty, is left out,
				// e.g. three names with a two-entry allTypeList drop the third.
				if (i < listSize)
					modelList = allTypeList.get(i);
				if (modelList == null || modelList.size() <= 0)
					continue;
				if (isContaintedBrand(irBrands, brand_name))// 防止同一品牌不同型号的加入的循环
					continue;
				IrBrand irBrand = new IrBrand();
				irBrand.setName(brand_name);
				irBrands.add(irBrand);
			}
			Collections.sort(irBrands, new Comparator<IrBrand>() {
				char first_l;
				char first_r;

				@Override
				public int compare(IrBrand lhs, IrBrand rhs) {
					first_l = lhs.getName().charAt(0);
					first_r = rhs.getName().charAt(0);
					if (StrUtil.checkType(first_l) == StrUtil.CharType.CHINESE)
						first_l = StrUtil.getPinyinFirstLetter(first_l);
					if (StrUtil.checkType(first_r) == StrUtil.CharType.CHINESE)
						first_r = StrUtil.getPinyinFirstLetter(first_r);
					if (first_l > first_r)
						return 1;
					else if (first_l < first_r)
						return -1;
					else
						return 0;

				}
			});
			view.onGetIrBrandsSuccess(irBrands);
		}
	}
}
