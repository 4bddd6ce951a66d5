/*
 * Turns loosely typed values into primitives and strings, with a fallback chosen by the caller.
 * Each numeric method first rejects null or blank text. It then tries the exact parser for its
 * type, then falls back to parsing a double and narrowing it. It returns the default only when
 * both parsers throw.
 */
package com.jalnolia.hpwheels;

/**
 * 转换类，可以将其他类型的参数转换为指定类型。
 */
public class ConvertUtil {
    /**
     * 转换为浮点型
     */
    public static final float convertToFloat(Object o, float defaultValue) {
        if(o==null || "".equals(o.toString().trim())) {
            return defaultValue;
        }
        try {
            float value = Float.valueOf(o.toString());
            return value;
        } catch(Exception e) {
            try {
                int t = Double.valueOf(o.toString()).intValue();
                return t;
            } catch(Exception e1) {
                return defaultValue;
            }
        }
    }

    /**
     * 转换为整型
     */
    public static final int convertToInt(Object o, int defaultValue) {
        if(o==null || "".equals(o.toString().trim())) {
            return defaultValue;
        }
        try {
            // Integer.valueOf rejects decimals and surrounding spaces, so "12.7" and " 5 " reach
            // the double fallback below, which trims and truncates them to 12 and 5.
            int value = Integer.valueOf(o.toString());
            return value;
        } catch(Exception e) {
            try {
                int t = Double.valueOf(o.toString()).intValue();
                return t;
            } catch(Exception e1) {
                return defaultValue;
            }
        }
    }

    /**
     * 转换为字节
     */
    public static final byte convertToByte(Object o, byte defaultValue) {
        if(o==null || "".equals(o.toString().trim())) {
            return defaultValue;
        }
        try {
            int value = Integer.valueOf(o.toString());
            // The cast keeps only the low eight bits, so "300" gives 44 rather than the default.
            return (byte)value;
        } catch(Exception e) {
            try {
                byte t = Double.valueOf(o.toString()).byteValue();
                return t;
            } catch(Exception e1) {
                return defaultValue;
            }
        }
    }

    /**
     * 转换为长整型
     */
    public static final long convertToLong(Object o, long defaultValue) {
        if(o==null || "".equals(o.toString().trim())) {
            return defaultValue;
        }
        try {
            long value = Long.valueOf(o.toString());
            return value;
        } catch(Exception e) {
            try {
                // Accepts forms that Long.valueOf refuses, so "1.5e3" becomes 1500.
                long t = Double.valueOf(o.toString()).longValue();
                return t;
            } catch(Exception e1) {
                return defaultValue;
            }
        }
    }

    /**
     * 转换为字符串
     *
     * @return 如果是null 为空字符串。
     */
    public static final String convertToString(Object o) {
        if(o==null) {
            return "";
        }
        return o.toString();
    }

    public static final boolean convertToBoolean(Object o, boolean defaultValue) {
        if(o==null) {
            return defaultValue;
        }
        try {
            // Boolean.valueOf never throws and is true only for "true" in any letter case; unlike
            // the numeric methods, an empty or other string yields false, not defaultValue.
            return Boolean.valueOf(o.toString());
        }catch(Exception e) {
            return defaultValue;
        }
    }
}
