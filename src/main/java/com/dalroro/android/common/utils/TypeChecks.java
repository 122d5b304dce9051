/*
 * Static predicates that classify a Class object for generic type handling. Each returns false for
 * null. Otherwise it tests with isAssignableFrom, so a primitive matches only itself, a boxed type
 * matches exactly, and reference checks also accept subclasses and implementations.
 */
package com.dalroro.android.common.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

/**
 * All type checking utils.
 */
public class TypeChecks {
    public static boolean isShortType(Class<?> clazz) {
        if (clazz == null) return false;
        // A primitive class object is assignable only from itself, so this matches exactly
        // short.class; the next line covers Short.
        if (short.class.isAssignableFrom(clazz)) return true;
        return Short.class.isAssignableFrom(clazz);
    }

    public static boolean isIntType(Class<?> clazz) {
        if (clazz == null){
            return false;
        }
        if (int.class.isAssignableFrom(clazz)) {
            return true;
        }
        return Integer.class.isAssignableFrom(clazz);
    }

    public static boolean isLongType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        if (long.class.isAssignableFrom(clazz)) {
            return true;
        }
        return Long.class.isAssignableFrom(clazz);
    }

    public static boolean isFloatType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        if (float.class.isAssignableFrom(clazz)) {
            return true;
        }

        return Float.class.isAssignableFrom(clazz);
    }

    public static boolean isDoubleType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        if (double.class.isAssignableFrom(clazz)) {
            return true;
        }

        return Double.class.isAssignableFrom(clazz);
    }

    /**
     * 判断是否为byte[]类型
     */
    public static boolean isByteArrayType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // byte[] matches. Byte[] does not, because its component type is Byte. byte[][] does not
        // either, because its component type is byte[].
        if (clazz.isArray() && byte.class.isAssignableFrom(clazz.getComponentType())) {
            return true;
        }

        return false;
    }

    /**
     * 是否为数值类型
     */
    public static boolean isNumberType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // Number covers every boxed numeric type, including Byte, plus types such as BigDecimal.
        // The primitive list omits byte, so byte.class returns false while Byte.class returns
        // true.
        if (short.class.isAssignableFrom(clazz)
                || int.class.isAssignableFrom(clazz)
                || long.class.isAssignableFrom(clazz)
                || float.class.isAssignableFrom(clazz)
                || double.class.isAssignableFrom(clazz) // primitive
                || Number.class.isAssignableFrom(clazz)) { // Object
            return true;
        }
        return false;
    }

    /**
     * 是否为字符类型
     */
    public static boolean isStringType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // Single characters count as string types, so both char.class and Character.class return
        // true.
        return String.class.isAssignableFrom(clazz)
                || char.class.isAssignableFrom(clazz)
                || Character.class.isAssignableFrom(clazz);
    }

    public static boolean isBooleanType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        return boolean.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz);
    }

    /**
     * 判断是否为列表或数组，增加对JsonArray的支持
     */
    public static boolean isListType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // Accepts arrays of any component type, any Collection including a Set, and JSONArray.
        return clazz.isArray()
                || Collection.class.isAssignableFrom(clazz)
                || JSONArray.class.isAssignableFrom(clazz);
    }

    public static boolean isJsonArrayType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        return JSONArray.class.isAssignableFrom(clazz);
    }

    /**
     * 判断类型是否是数组或者字典类型
     */
    public static boolean isMapOrArrayType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // Collections are not included. ArrayList.class returns false here, while HashMap.class
        // and int[].class return true.
        return clazz.isArray() || Map.class.isAssignableFrom(clazz);
    }
}
