/*
 * Request body carrying a push client id, serialized under the field name client_id.
 */
package com.pribevan.xsb_main.bean;

/**
 * 绑定推送 client id 的请求体
 */
public class BindPushClientIdRequest {
    public String client_id;

    public BindPushClientIdRequest(String clientId) {
        this.client_id = clientId;
    }
}
