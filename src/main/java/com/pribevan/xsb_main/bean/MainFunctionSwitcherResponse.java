/*
 * Wraps the client feature-switch configuration returned by the server.
 */
package com.pribevan.xsb_main.bean;

/**
 * 功能开关
 */
public class MainFunctionSwitcherResponse {
    public MainFunctionSwitcher app_feature;//客户端功能配置
}
