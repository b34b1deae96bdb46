/*
 * Stand-in for the maker's account SDK bean (com.xsb.bean, not published): the answer of the daily
 * sign-in request; the project reads none of its fields.
 */
package com.xsb.bean;

public class SignedBean {
}
