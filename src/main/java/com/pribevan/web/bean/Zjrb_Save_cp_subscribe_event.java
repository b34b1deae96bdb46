package com.pribevan.web.bean;

import java.util.List;

/**
 * What a web page subscribed to through the JavaScript bridge: the events, and the name of the
 * page's JavaScript function that receives them.
 */
public class Zjrb_Save_cp_subscribe_event {
    public List<Zjrb_cp_subscribe_event> events;
    public String _cp_event;
}
