/*
 * Stand-in for the maker's account SDK bean (com.xsb.bean, not published): the answer of the daily
 * sign-in request, a response that may carry the points it earned (score_notify).
 */
package com.xsb.bean;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

public class SignedBean extends BaseResponse {
}
