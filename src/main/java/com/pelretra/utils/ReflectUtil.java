/*
 * Finds a declared field of any visibility by walking from the given class up through its
 * superclasses, returning the first match or null.
 */
package com.pelretra.utils;

import java.lang.reflect.Field;

/**
 * 反射
 */
public class ReflectUtil {

    /**
     * 在类及其父类中查找字段，找不到返回 null
     */
    public static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // A field in the subclass wins over one of the same name higher up.
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
