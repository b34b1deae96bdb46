/*
 * Login session; its id is sent as the X-SESSION-ID header.
 */
package com.pribevan.xsb_core_net.basebean;

public class Session {
    public String id;
}
