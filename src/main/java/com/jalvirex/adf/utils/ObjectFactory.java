package com.jalvirex.adf.utils;

import com.jalvirex.adf.log.Logger;

import java.lang.reflect.Constructor;

/**
 * Creates an object of a class named at run time, through its public constructor taking the
 * given arguments; null when there is no such class or constructor.
 */
public class ObjectFactory {

    public static Object getInstance(String className, Object... args) {
        try {
            for (Constructor<?> constructor : Class.forName(className).getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == args.length && accepts(types, args)) {
                    return constructor.newInstance(args);
                }
            }
        } catch (Exception e) {
            Logger.info(ObjectFactory.class, "cannot create " + className, e);
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
