// Stand-in for Firebase's DataSnapshot: a copy of the tree value at a path.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    // List for lists, Map for objects, Long for integers, null when nothing is stored
    public Object getValue() {
        return value;
    }

    // maps the stored object onto a new instance's public fields
    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        try {
            T object = type.getDeclaredConstructor().newInstance();
            Map<?, ?> map = (Map<?, ?>) value;
            for (Field field : type.getFields()) {
                Object fieldValue = map.get(field.getName());
                if (fieldValue == null || Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Exclude.class)) continue;
                if (field.getType() == int.class || field.getType() == Integer.class) fieldValue = ((Number) fieldValue).intValue();
                field.set(object, fieldValue);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
