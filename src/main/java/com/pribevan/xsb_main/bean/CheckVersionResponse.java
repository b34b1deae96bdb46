package com.pribevan.xsb_main.bean;

/**
 * 检查升级接口的返回，目前没有读取其中的字段
 */
public class CheckVersionResponse {
}
