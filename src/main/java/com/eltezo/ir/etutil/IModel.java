/*
 * Filled by JsonUtil.getModelList; IrBrandModel calls loadModel with both arguments null when the
 * table can't be read.
 */
package com.eltezo.ir.etutil;

import java.util.List;
import java.util.Map;

/**
 * Receives a device type's brand names and, parallel to them, the model names ("allTypeList")
 * and command-data indexes ("allIndexList") of each brand.
 */
public interface IModel {

    void loadModel(List<String> dataList, Map<String, List<List<String>>> subms);
}
