/*
 * Stand-in for figlib's Fig (com.halfhp.fig:figlib, not served here), which androidplot calls to apply
 * "androidplot.*" layout attributes and formatter XML configurations: each entry is a dotted property path
 * (getters followed from the object) whose last part names a setter; the value is converted to its type.
 */
package com.halfhp.fig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.TypedValue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * Sets properties on an object by reflection from path-to-string entries. Each key has its leading
 * dots dropped and is followed through no-argument getters, and its last part names a one-argument
 * setter. That setter's parameter type decides the conversion: "@" resource ids, booleans,
 * upper-cased enum names, colors or integers, and dimensions, with a number without a unit read as
 * px. The XML overload gathers the root element's attributes first, and every failure becomes a
 * FigException.
 */
public final class Fig {
    private Fig() {
    }

    /** Applies the attributes of the root element of the XML resource [xmlId] to [obj]. */
    public static void configure(Context ctx, Object obj, int xmlId) throws FigException {
        HashMap<String, String> params = new HashMap<>();
        try (XmlResourceParser xml = ctx.getResources().getXml(xmlId)) {
            while (xml.next() != XmlResourceParser.START_TAG) {
                if (xml.getEventType() == XmlResourceParser.END_DOCUMENT) return;
            }
            for (int i = 0; i < xml.getAttributeCount(); i++) params.put(xml.getAttributeName(i), xml.getAttributeValue(i));
        } catch (Exception e) {
            throw new FigException("Error reading configuration " + xmlId, e);
        }
        configure(ctx, obj, params);
    }

    /** Applies each path-to-value entry of [params] to [obj]. */
    public static void configure(Context ctx, Object obj, HashMap<String, String> params) throws FigException {
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            String[] path = e.getKey().replaceAll("^\\.+", "").split("\\.");
            try {
                Object target = obj;
                for (int i = 0; i < path.length - 1; i++) target = method(target, "get" + cap(path[i]), 0).invoke(target);
                Method setter = method(target, "set" + cap(path[path.length - 1]), 1);
                setter.invoke(target, value(ctx, setter.getParameterTypes()[0], e.getValue()));
            } catch (Exception ex) {
                throw new FigException("Error applying " + e.getKey() + "=" + e.getValue(), ex);
            }
        }
    }

    private static String cap(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static Method method(Object target, String name, int params) throws NoSuchMethodException {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == params) return m;
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Context ctx, Class<?> type, String v) {
        int res = v.startsWith("@") ? Integer.parseInt(v.substring(1)) : 0; // compiled XML gives "@<id>"
        if (type == String.class || type == CharSequence.class) return res != 0 ? ctx.getString(res) : v;
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(v);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, v.toUpperCase(Locale.ROOT));
        if (type == int.class || type == Integer.class) {
            if (res != 0) return ctx.getResources().getColor(res, null);
            return v.startsWith("#") ? Color.parseColor(v) : Integer.parseInt(v);
        }
        if (type == float.class || type == Float.class) {
            if (res != 0) return ctx.getResources().getDimension(res);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("([-0-9.]+)(dp|dip|sp|px)?").matcher(v);
            if (!m.matches()) throw new IllegalArgumentException(v);
            int unit = "sp".equals(m.group(2)) ? TypedValue.COMPLEX_UNIT_SP : "px".equals(m.group(2)) || m.group(2) == null
                    ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_DIP;
            return TypedValue.applyDimension(unit, Float.parseFloat(m.group(1)), ctx.getResources().getDisplayMetrics());
        }
        throw new IllegalArgumentException("Unsupported type " + type.getName());
    }
}
