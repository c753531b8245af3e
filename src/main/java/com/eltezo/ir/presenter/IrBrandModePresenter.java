/*
 * Loads brand and model name tables per device type and turns them into view results. The result
 * is either every brand with its models, sorted by initial letter, or the model names of one
 * brand. The public loaders choose the IrBrandModel call for the device type and register this
 * presenter as the IModel callback. loadModel reads dataList as brand names and the map's
 * "allTypeList" and "allIndexList" as per-brand rows at the same positions. mIsAll, set by each
 * entry point before loading, selects which result is built, and mCurrBrand narrows the
 * single-brand result.
 */
package com.eltezo.ir.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.eltezo.ir.bean.IrBrand;
import com.eltezo.ir.bean.IrBrandModels;
import com.eltezo.ir.bean.IrModel;
import com.eltezo.ir.etutil.IModel;
import com.eltezo.ir.etutil.JsonUtil;
import com.eltezo.ir.model.IrBrandModel;
import com.eltezo.ir.presview.IrBrandModelPresView;
import com.eltezo.ir.utils.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class IrBrandModePresenter extends BasePresenter<IrBrandModelPresView> implements IModel {
    IrBrandModel mModel = new IrBrandModel();
    /**
     * Set by getIrModelOfBrand and read in loadModel; getIrAllBrandModels leaves it as it was.
     */
    IrBrand      mCurrBrand;
    boolean      mIsAll;
    public IrBrandModePresenter(Object mTargetObj, IrBrandModelPresView mPresView) {
        super(mTargetObj, mPresView);
    }

    //get ir air brand model
    public void getIrBrandModels(Context context, IModel iModel) {
        mIsAll                 = false;
        try {
            JsonUtil.getModelListAir(context, iModel);
        } catch (Exception e) {
            e.printStackTrace();
            if(iModel != null){
                iModel.loadModel(null,null);
            }
        }
    }

    //get ir  brand model
    public void getIrAllBrandModels(Context context, int deviceType) {
        mIsAll                 = true;
        switch (deviceType){
            //空调
            case 64257:
                mModel.getAirModels(context,this);
                break;
            //电视
            case 64258:
                mModel.getTvModels(context,this);
                break;
            //机顶盒子
            case 64259:
                mModel.getStbModels(context,this);
                break;
            //DVD
            case 64260:
                mModel.getDvdModels(context,this);
                break;
            //风扇
            case 64261:
                mModel.getFanModels(context,this);
                break;
            //IPTV机顶盒
            case 64262:
                mModel.getIptvModels(context,this);
                break;
            //投影仪
            case 64263:
                mModel.getPjtModels(context,this);
                break;
            //灯
            case 64264:
                mModel.getLightModels(context,this);
                break;
            //错误
            default:
                final IrBrandModelPresView presView = getPresView();
                if (presView != null) {
                    presView.onGetIrBrandModelSuccess(new ArrayList<IrModel>(0));
                }
                break;
        }
    }

    //get ir model
    public void getIrModelOfBrand(Context context, IrBrand brand, int deviceType) {
        mIsAll     = false;
        mCurrBrand = brand;
        switch (deviceType){
            //空调
            case 64257:
                mModel.getAirModels(context,this);
                break;
            //电视
            case 64258:
                mModel.getTvModels(context,this);
                break;
            //机顶盒子
            case 64259:
                mModel.getStbModels(context,this);
                break;
            //DVD
            case 64260:
                mModel.getDvdModels(context,this);
                break;
            //风扇
            case 64261:
                mModel.getFanModels(context,this);
                break;
            //IPTV机顶盒
            case 64262:
                mModel.getIptvModels(context,this);
                break;
            //投影仪
            case 64263:
                mModel.getPjtModels(context,this);
                break;
            //灯
            case 64264:
                mModel.getLightModels(context,this);
                break;
            //错误
            default:
                final IrBrandModelPresView presView = getPresView();
                if (presView != null) {
                    presView.onGetIrBrandModelSuccess(new ArrayList<IrModel>(0));
                }
                break;
        }
    }

    //包含品牌吗
    private boolean isContaintedBrand(List<IrBrand> brands, String brand){
        if(brands == null || brands.size() < 1 || TextUtils.isEmpty(brand))return false;
        boolean isContainted           = false;
        for(IrBrand irBrand : brands){
            if(irBrand == null || TextUtils.isEmpty(irBrand.getName()))continue;
            if(!irBrand.getName().equals(brand))continue;
            isContainted = true;
            break;
        }
        return isContainted;
    }


    @Override
    public void loadModel(List<String> dataList, Map<String, List<List<String>>> subms) {
        if(mIsAll){
            final IrBrandModelPresView presView = getPresView();
            if (presView != null) {
                //brand + models
                IrBrandModels brandModels = new IrBrandModels();
                // The raw lists go into the result unchanged; model and index rows are set only
                // when the map has entries.
                brandModels.setAllBrands(dataList);

                //get all brand's models
                List<List<String>> typeLists = null;
                if((subms == null ? 0 : subms.size()) > 0){
                    typeLists = subms.get("allTypeList");
                    brandModels.setAllModels(typeLists);
                    brandModels.setAllCmdDataIndexs(subms.get("allIndexList"));
                }
                int           modelLen    = typeLists == null ? 0 : typeLists.size();
                int           brandCnt    = dataList == null  ? 0 : dataList.size();
                List<IrBrand> sortedBrands = new ArrayList<>();
                String        tmp         = null;
                List<String>  modelNames  = null;
                // A brand is kept only when its name is non-empty, the same row in allTypeList has
                // at least one model, and it is not already listed, so the first occurrence wins.
                // For example, ["A", "", "B", "A"] with non-empty rows gives A, B.
                for(int i = 0; i < brandCnt; i++){
                    tmp         = dataList.get(i);
                    if(TextUtils.isEmpty(tmp))continue;
                    modelNames  = i < modelLen ? typeLists.get(i) : null;
                    if((modelNames == null ? 0 : modelNames.size()) <= 0)continue;
                    if(isContaintedBrand(sortedBrands,tmp))continue;
                    IrBrand irBrand = new IrBrand();
                    irBrand.setName(tmp);
                    sortedBrands.add(irBrand);
                }

                //sort all brand
                Collections.sort(sortedBrands, new Comparator<IrBrand>() {
                    // Scratch fields shared by every compare call on this comparator instance.
                    char first_l;
                    char first_r;
                    @Override
                    public int compare(IrBrand o1, IrBrand o2) {
                        first_l = o1.getName().charAt(0);
                        first_r = o2.getName().charAt(0);

                        if (StrUtil.checkType(first_l) == StrUtil.CharType.CHINESE) {
                            first_l = StrUtil.getPinyinFirstLetter(first_l);
                        }
                        if (StrUtil.checkType(first_r) == StrUtil.CharType.CHINESE) {
                            first_r = StrUtil.getPinyinFirstLetter(first_r);
                        }
                        if (first_l > first_r) {
                            return 1;
                        } else if (first_l < first_r) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                //set sorted brand
                brandModels.setSortedBrands(sortedBrands);

                //Success
                presView.onGetIrAllBrandModels(brandModels);
            }
        }else{
            final IrBrandModelPresView presView = getPresView();
            if (presView != null) {
                List<IrModel> resultModels  = new ArrayList<>();
                int           len           = dataList == null ? 0 : dataList.size();
                int           sublen        = subms == null ? 0 : subms.size();
                String        brand         = mCurrBrand == null ? null : mCurrBrand.getName();
                List<String>  modelNames    = null;
                if(!TextUtils.isEmpty(brand)){
                    do{
                        String tmp = null;
                        List<List<String>> typeLists = null;
                        // Only the first matching brand's row in "allTypeList" is read. A missing
                        // row leaves modelNames null, which gives an empty result.
                        for(int i = 0; i < len; i++) {
                            tmp = dataList.get(i);
                            if(TextUtils.isEmpty(tmp))continue;
                            if(!brand.equals(tmp))continue;

                            //read data
                            typeLists = sublen > 0 ? subms.get("allTypeList") : null;
                            if((i >= (typeLists == null ? 0 : typeLists.size())))break;
                            modelNames = typeLists.get(i);
                            break;
                        }

                        if(modelNames != null){
                            // Empty names are skipped and duplicate names are kept, in row order.
                            for (String modelName :modelNames){
                                if(TextUtils.isEmpty(modelName))continue;
                                IrModel irModel = new IrModel();
                                irModel.setName(modelName);
                                resultModels.add(irModel);
                            }
                        }
                        break;
                    }while(true);
                }else{
                    // With no current brand, every row is flattened, so models from all brands
                    // appear together and repeats are kept.
                    List<List<String>> typeLists = sublen > 0 ? subms.get("allTypeList") : null;
                    if(typeLists != null){
                        for(List<String> models : typeLists){
                            if(models == null || models.size() < 1)continue;
                            for (String modelName :models){
                                if(TextUtils.isEmpty(modelName))continue;
                                IrModel irModel = new IrModel();
                                irModel.setName(modelName);
                                resultModels.add(irModel);
                            }
                        }
                    }
                }

                // Always reported as success, even when the list is empty.
                presView.onGetIrBrandModelSuccess(resultModels);
            }
        }
    }
}
