/*
 * Logged-in user profile, stored as JSON by XSBCoreApplication.setLogin.
 */
package com.pribevan.xsb_core_net.basebean;

public class Account {
    public String nick_name;
    public String image_url;
    public boolean invitation_switch;
}
