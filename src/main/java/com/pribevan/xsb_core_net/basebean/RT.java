/*
 * Envelope parsed by CreateTaskFactory; only data reaches success handlers.
 */
package com.pribevan.xsb_core_net.basebean;

/**
 * 接口返回的外层结构，code 为 0 表示成功
 */
public class RT<T> {
    public int code;
    public String message;
    public T data;
}
