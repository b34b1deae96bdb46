/*
 * Wraps one notice under the account_notice_dto key, one element of MessageResponse.notice_list.
 */
package com.pribevan.xsb_mine.bean;

public class MessageWrapper {
    public Message account_notice_dto;
}
