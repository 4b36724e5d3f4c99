// Part of the Cloud Firestore stand-in (not served by any registry here): how the store keeps values, and the
// mapping between documents and beans through getters and setters.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Values {
    /** What field() gives for a path that leads nowhere. */
    static final Object MISSING = new Object();

    private Values() {
    }

    /**
     * A value as the store keeps it: strings, booleans and null as they are, whole numbers as Long, other numbers
     * as Double, maps as LinkedHashMap and collections as ArrayList (both copied), any other object as the map
     * of its getters' properties.
     */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            // A non-String key fails here with ClassCastException, while Firestore rejects such
            // maps with IllegalArgumentException.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) map.put((String) entry.getKey(), encode(entry.getValue()));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(encode(item));
            return list;
        }
        // Any other type, such as an enum, an array, a Character or a Date, becomes a map of its
        // getters here, while Firestore stores enums by name and Dates as Timestamps, and rejects
        // arrays and Characters; public fields and annotations such as @Exclude are not looked at
        // here, unlike Firestore's mapper.
        Map<String, Object> bean = new LinkedHashMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (getter.getParameterCount() != 0 || Modifier.isStatic(getter.getModifiers())
                    || getter.getDeclaringClass() == Object.class) continue;
            String property;
            if (name.startsWith("get") && name.length() > 3) property = name.substring(3);
            else if (name.startsWith("is") && name.length() > 2
                    && (getter.getReturnType() == boolean.class || getter.getReturnType() == Boolean.class)) property = name.substring(2);
            else continue;
            bean.put(decapitalize(property), encode(invoke(getter, value)));
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> data) {
        return (Map<String, Object>) encode(data);
    }

    /** The data a document holds for a map or a bean given to set(). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toDocument(Object data) {
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) throw new IllegalArgumentException("A document must be a map or a bean: " + data);
        return (Map<String, Object>) encoded;
    }

    /** The value at a dotted path ("favlist.abc"), or MISSING. */
    static Object field(Map<String, Object> data, String path) {
        Object value = data;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) return MISSING;
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    /** Sets the value at a dotted path, making the maps on the way. */
    @SuppressWarnings("unchecked")
    static void put(Map<String, Object> data, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = data;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        map.put(parts[parts.length - 1], encode(value));
    }

    /** Order of stored values: null, booleans, numbers, strings, then the rest. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) return rank;
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable) return ((Comparable<Object>) a).compareTo(b);
        return 0;
    }

    static boolean same(Object a, Object b) {
        return rank(a) < 4 ? compare(a, b) == 0 : Objects.equals(a, b);
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    /** A bean made by the class's no-argument constructor, its setters given the document's fields. */
    @SuppressWarnings("unchecked")
    static <T> T toBean(Map<String, Object> data, Class<T> type) {
        T bean;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("No no-argument constructor in " + type.getName(), e);
        }
        for (Method setter : type.getMethods()) {
            String name = setter.getName();
            if (!name.startsWith("set") || name.length() <= 3 || setter.getParameterCount() != 1
                    || Modifier.isStatic(setter.getModifiers())) continue;
            String property = decapitalize(name.substring(3));
            // A stored field with no setter is skipped silently, while Firestore's mapper logs a
            // warning for it.
            if (!data.containsKey(property)) continue;
            Object value = convert(data.get(property), setter.getGenericParameterTypes()[0]);
            if (value == null && setter.getParameterTypes()[0].isPrimitive()) continue;
            invoke(setter, bean, value);
        }
        return bean;
    }

    /** A stored value as the given type: numbers converted, maps and lists copied, maps into beans. */
    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Type type) {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value instanceof Map) {
            if (raw != Object.class && !raw.isAssignableFrom(LinkedHashMap.class)) return toBean((Map<String, Object>) value, raw);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) map.put((String) entry.getKey(), convert(entry.getValue(), typeArgument(type, 1)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(convert(item, typeArgument(type, 0)));
            return list;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (raw == int.class || raw == Integer.class) return number.intValue();
            if (raw == long.class || raw == Long.class) return number.longValue();
            if (raw == double.class || raw == Double.class) return number.doubleValue();
            if (raw == float.class || raw == Float.class) return number.floatValue();
        }
        return value;
    }

    private static Type typeArgument(Type type, int index) {
        if (!(type instanceof ParameterizedType)) return Object.class;
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        return index < arguments.length ? arguments[index] : Object.class;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Object invoke(Method method, Object target, Object... arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Could not map " + method.getName() + ": " + e.getCause(), e.getCause());
        }
    }
}
