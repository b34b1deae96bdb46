/*
 * Base for response payloads, carrying an optional notice of experience and points earned.
 */
package com.pribevan.xsb_core_net.basebean;

public class BaseResponse {
    /**
     * 操作获得的经验和积分，没有时为 null
     */
    public ScoreNotify score_notify;

    public static class ScoreNotify {
        public String name;
        public int experience;
        public int integral;
    }
}
