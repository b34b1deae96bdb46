package com.pribevan.xsb_main.bean;

/**
 * 客户端功能开关
 */
public class MainFunctionSwitcher {
    /**
     * 黑白（灰度）模式
     */
    public boolean whiteblack;
}
