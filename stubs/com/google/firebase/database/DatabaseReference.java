// Stand-in for Firebase's DatabaseReference: a path into the in-process JSON tree, with its single-value listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseReference {
    private static final Map<String, Object> root = new LinkedHashMap<>();
    // single-value listeners not yet called
    private static final Set<ValueEventListener> pending = new HashSet<>();
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        // A name with slashes stays one key here, while Firebase splits it into nested children
        // and rejects illegal keys.
        childPath.add(name);
        return new DatabaseReference(childPath);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (root) {
            Map<String, Object> node = root;
            // On the root reference the path is empty and this throws, whereas Firebase lets a
            // value replace the whole tree.
            for (String name : path.subList(0, path.size() - 1)) {
                if (!(node.get(name) instanceof Map)) node.put(name, new LinkedHashMap<String, Object>());
                node = (Map<String, Object>) node.get(name);
            }
            Object tree = toTree(value);
            // Removing the last child leaves an empty map in its parent, and empty lists or maps
            // are stored as they are, so a later read can give an empty Map or List where Firebase
            // gives null.
            if (tree == null) node.remove(path.get(path.size() - 1));
            else node.put(path.get(path.size() - 1), tree);
        }
    }

    // the value is read when the callback runs on the main thread, as a copy
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (root) {
            pending.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value;
            synchronized (root) {
                if (!pending.remove(listener)) return;
                Object node = root;
                for (String name : path) node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
                value = toTree(node);
            }
            listener.onDataChange(new DataSnapshot(value));
        });
    }

    // a listener removed before it is called is not called
    public void removeEventListener(ValueEventListener listener) {
        synchronized (root) {
            pending.remove(listener);
        }
    }

    static void reset() {
        synchronized (root) {
            root.clear();
            pending.clear();
        }
    }

    // plain values as they are (integers as Long), lists as lists, maps and objects' public fields as maps
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(toTree(item));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) putIfSet(map, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            return map;
        }
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) putIfSet(map, field.getName(), toTree(field.get(value)));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }
}
