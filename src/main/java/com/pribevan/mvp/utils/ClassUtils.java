package com.pribevan.mvp.utils;

import com.pribevan.mvp.presenter.IBasePresenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates a screen's presenter from the type argument its class gives to the base screen.
 */
public class ClassUtils {

    /**
     * Walks up the host's superclasses and takes the first type argument that is a concrete
     * presenter class (raw supertypes, unused type parameters and IBasePresenter itself are
     * skipped). It is built with a constructor taking the host when there is one, else with the
     * no-argument one. Null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <P> P getPresenter(Object host) {
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                if (raw instanceof Class && raw != IBasePresenter.class
                        && IBasePresenter.class.isAssignableFrom((Class<?>) raw)
                        && !((Class<?>) raw).isInterface()
                        && !java.lang.reflect.Modifier.isAbstract(((Class<?>) raw).getModifiers())) {
                    return (P) create((Class<?>) raw, host);
                }
            }
        }
        return null;
    }

    private static Object create(Class<?> presenterClass, Object host) {
        try {
            for (Constructor<?> constructor : presenterClass.getDeclaredConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(host)) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(host);
                }
            }
            Constructor<?> constructor = presenterClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create presenter " + presenterClass.getName(), e);
        }
    }
}
