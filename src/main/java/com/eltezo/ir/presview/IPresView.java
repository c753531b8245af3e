package com.eltezo.ir.presview;

/**
 * IPresView 作为VIew的基类
 */
public interface IPresView {
}
