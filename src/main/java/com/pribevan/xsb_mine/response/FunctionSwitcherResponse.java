/*
 * Response of the app_feature endpoint; it reuses the feature-flag type nested in
 * MineFragmentResponse.
 */
package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

public class FunctionSwitcherResponse extends BaseResponse {
    public MineFragmentResponse.AppFeature app_feature;
}
