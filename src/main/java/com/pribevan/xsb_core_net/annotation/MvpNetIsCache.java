/*
 * Runtime method annotation choosing how a request uses the cache; AFTER is the only mode
 * declared.
 */
package com.pribevan.xsb_core_net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口缓存策略
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MvpNetIsCache {
    CacheMode cacheMode();

    enum CacheMode {
        /**
         * 先请求网络并缓存成功的结果，网络失败时再返回缓存
         */
        AFTER
    }
}
