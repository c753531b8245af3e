/*
 * Resolves infrared command data for one brand model, or returns a device type's whole command
 * list, through the IModel and ICmdData callbacks. getIrCmdData stores the brand, model index,
 * context and device type, then asks IrBrandModel for the brand and model tables. loadModel finds
 * the brand's row in "allIndexList" and takes the entry at the model index. doGetIrCmdData parses
 * that entry and asks IrCmdDataModel for the command list, and loadCmdData picks that entry out.
 * mIsAll is shared by both entry points and tells loadCmdData which result to build, so
 * overlapping requests overwrite each other's mode.
 */
package com.eltezo.ir.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.eltezo.ir.bean.IrBrand;
import com.eltezo.ir.bean.IrCmdData;
import com.eltezo.ir.etutil.ICmdData;
import com.eltezo.ir.etutil.IModel;
import com.eltezo.ir.model.IrBrandModel;
import com.eltezo.ir.model.IrCmdDataModel;
import com.eltezo.ir.presview.GetIrCmdDataPresView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetIrCmdDataPresenter extends BasePresenter<GetIrCmdDataPresView> implements ICmdData,IModel {
    IrBrandModel              mIrBrandModel     = new IrBrandModel();
    IrCmdDataModel            mIrCmdDataModel   = new IrCmdDataModel();
    /**
     * Brand, context, model index and device type are kept between getIrCmdData and the loadModel
     * callback, because loadModel receives only the tables.
     */
    IrBrand                   mCurrBrand;
    Context                   mContext;
    int                       mModelIndex;
    /**
     * Parsed command-data position; loadCmdData uses it to pick one entry from the returned list.
     */
    int                       mCmdDataIndex;
    int                       mIrDeviceType;
    /**
     * True means loadCmdData hands the whole list to the view; false means it extracts the entry
     * at mCmdDataIndex.
     */
    private  boolean          mIsAll;

    public GetIrCmdDataPresenter(Object mTargetObj, GetIrCmdDataPresView mPresView) {
        super(mTargetObj, mPresView);
    }

    //get all cmd data
    public void getAllIrCmdData(Context context,int deviceType){
        mIsAll            = true;
        switch (deviceType){
            //空调
            case 64257:
                mIrCmdDataModel.getAirCmdData(context,this);
                break;
            //电视
            case 64258:
                mIrCmdDataModel.getTvCmdData(context,this);
                break;
            //机顶盒子
            case 64259:
                mIrCmdDataModel.getStbCmdData(context,this);
                break;
            //DVD
            case 64260:
                mIrCmdDataModel.getDvdCmdData(context,this);
                break;
            //风扇
            case 64261:
                mIrCmdDataModel.getFanCmdData(context,this);
                break;
            //IPTV机顶盒
            case 64262:
                mIrCmdDataModel.getIptvCmdData(context,this);
                break;
            //投影仪
            case 64263:
                mIrCmdDataModel.getPjtCmdData(context,this);
                break;
            //灯
            case 64264:
                mIrCmdDataModel.getLightCmdData(context,this);
                break;
            //错误
            default:
                //暂不支持此设备
                final GetIrCmdDataPresView presView = getPresView();
                if (presView != null) {
                    presView.onGetIrCmdDataFailure(201, "暂不支持该设备");
                }
                break;
        }
    }

    /**
     * The fields must be assigned before the model call, since loadModel reads them instead of
     * parameters. The chain continues in loadModel and ends in loadCmdData.
     */
    public void getIrCmdData(Context context, IrBrand brand, int modelIndex, int deviceType) {
        mContext        = context;
        mCurrBrand      = brand;
        mModelIndex     = modelIndex;
        mIrDeviceType   = deviceType;
        switch (deviceType){
            //空调
            case 64257:
                mIrBrandModel.getAirModels(context,this);
                break;
            //电视
            case 64258:
                mIrBrandModel.getTvModels(context,this);
                break;
            //机顶盒子
            case 64259:
                mIrBrandModel.getStbModels(context,this);
                break;
            //DVD
            case 64260:
                mIrBrandModel.getDvdModels(context,this);
                break;
            //风扇
            case 64261:
                mIrBrandModel.getFanModels(context,this);
                break;
            //IPTV机顶盒
            case 64262:
                mIrBrandModel.getIptvModels(context,this);
                break;
            //投影仪
            case 64263:
                mIrBrandModel.getPjtModels(context,this);
                break;
            //灯
            case 64264:
                mIrBrandModel.getLightModels(context,this);
                break;
            //错误
            default:
                //暂不支持此设备
                final GetIrCmdDataPresView presView = getPresView();
                if (presView != null) {
                    presView.onGetIrCmdDataFailure(201, "暂不支持该设备");
                }
                break;
        }
    }

    /**
     * A null context or an empty index string (the brand or model was not found) reports failure
     * 201. A non-numeric string such as "abc" fails parsing and reports the same failure. "12"
     * sets mCmdDataIndex to 12 and then loads the device type's command list.
     */
    private void doGetIrCmdData(Context context,String cmdDataIndex,int deviceType){
        //error
        if(context == null || TextUtils.isEmpty(cmdDataIndex)){
            final GetIrCmdDataPresView presView = getPresView();
            if (presView != null) {
                presView.onGetIrCmdDataFailure(201, "暂不支持此设备");
            }
            return;
        }

        //get cmd data index
        try {
            mCmdDataIndex = Integer.parseInt(cmdDataIndex);
        } catch (Exception e) {
            e.printStackTrace();
            final GetIrCmdDataPresView presView = getPresView();
            if (presView != null) {
                presView.onGetIrCmdDataFailure(201, "暂不支持此设备");
            }
            return;
        }

        //get cmd data
        mIsAll            = false;
        switch (deviceType){
            //空调
            case 64257:
                mIrCmdDataModel.getAirCmdData(context,this);
                break;
            //电视
            case 64258:
                mIrCmdDataModel.getTvCmdData(context,this);
                break;
            //机顶盒子
            case 64259:
                mIrCmdDataModel.getStbCmdData(context,this);
                break;
            //DVD
            case 64260:
                mIrCmdDataModel.getDvdCmdData(context,this);
                break;
            //风扇
            case 64261:
                mIrCmdDataModel.getFanCmdData(context,this);
                break;
            //IPTV机顶盒
            case 64262:
                mIrCmdDataModel.getIptvCmdData(context,this);
                break;
            //投影仪
            case 64263:
                mIrCmdDataModel.getPjtCmdData(context,this);
                break;
            //灯
            case 64264:
                mIrCmdDataModel.getLightCmdData(context,this);
                break;
            //错误
            default:
                //暂不支持此设备
                final GetIrCmdDataPresView presView = getPresView();
                if (presView != null) {
                    presView.onGetIrCmdDataFailure(201, "暂不支持该设备");
                }
                break;
        }
    }

    //ICmdData
    @Override
    public void loadCmdData(List<String> list) {
        // In whole-list mode a null list is replaced by an empty one, so the view never receives
        // null.
        if(mIsAll){
            final GetIrCmdDataPresView presView = getPresView();
            if (presView != null) {
                presView.onGetAllIrCmdDataSuccess(list == null ? new ArrayList<String>(0) : list);
            }
            return;
        }

        // The parsed index must fall inside the list. With 10 entries, index 12 reports failure,
        // while index 3 wraps entry 3 and its index in an IrCmdData.
        if(list == null || list.size() <= mCmdDataIndex){
            final GetIrCmdDataPresView presView = getPresView();
            if (presView != null) {
                presView.onGetIrCmdDataFailure(201, "暂不支持此设备");
            }
        }else{
            final GetIrCmdDataPresView presView = getPresView();
            if (presView != null) {
                IrCmdData cmdData = new IrCmdData();
                cmdData.setCmdData(list.get(mCmdDataIndex));
                cmdData.setCmdDataIndex(mCmdDataIndex);
                presView.onGetIrCmdDataSuccess(cmdData);
            }
        }
    }

    //IModel
    @Override
    public void loadModel(List<String> dataList, Map<String, List<List<String>>> subms) {
        // Null tables count as size 0, so the lookup loop is skipped and cmdDataIndex stays null.
        int len    = dataList == null ? 0 : dataList.size();
        int sublen = subms == null ? 0 : subms.size();

        // brand
        String brand        = mCurrBrand == null ? null : mCurrBrand.getName();
        String cmdDataIndex = null;
        if(!TextUtils.isEmpty(brand)){
            // The do-while(true) with a trailing break runs once; every break leaves cmdDataIndex
            // at its value so far.
            do{
                String tmp = null;
                List<List<String>> typeLists = null;
                List<String> indexList = null;
                // The first non-empty name equal to the brand gives position i. The same i selects
                // the row in "allIndexList", so the lists are parallel. For example, a brand at
                // position 2 with mModelIndex 1 reads allIndexList.get(2).get(1).
                for(int i = 0; i < len; i++) {
                    tmp = dataList.get(i);
                    if(TextUtils.isEmpty(tmp))continue;
                    if(!brand.equals(tmp))continue;

                    //read data
                    typeLists = sublen > 0 ? subms.get("allIndexList") : null;
                    // A missing row, a null row or a row shorter than the model index leaves
                    // cmdDataIndex null.
                    if((i >= (typeLists == null ? 0 : typeLists.size())))break;
                    indexList = typeLists.get(i);
                    if(indexList == null)break;
                    if(indexList.size() <= mModelIndex)break;
                    cmdDataIndex = indexList.get(mModelIndex);
                    break;
                }
                break;
            }while(true);
        }
        // Always called, even with no brand. A null index ends in the failure callback, so the
        // view hears back either way.
        doGetIrCmdData(mContext,cmdDataIndex,mIrDeviceType);
    }
}
