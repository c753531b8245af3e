/*
 * Callback for brand names and, at the same position, each brand's model names.
 */
package com.eltezo.ir.etutil;

import java.util.List;

/**
 * Receives a device type's brand names with each brand's model names.
 */
public interface IBrand {

    void loadBrand(List<String> brandList, List<List<String>> allTypeList);
}
