/*
 * Marks a host method that CreateTaskFactory invokes by reflection to deliver one network result,
 * matched by request code and by outcome.
 */
package com.pribevan.xsb_core_net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络结果回调：成功方法参数为 (data[, extra...])，失败方法为 (String message, int code[, extra...])
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MvpNetResult {
    int netRequestCode() default 0;

    boolean isSuccess() default true;
}
