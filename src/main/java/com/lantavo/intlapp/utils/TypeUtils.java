package com.lantavo.intlapp.utils;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflection helpers for generic types.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * Resolves the index-th type argument of target, starting from type (usually a class's
     * generic superclass) and walking up the superclass chain. Type variables are replaced by the
     * arguments bound on the way, e.g. for {@code new Sub<Foo>(){}} with
     * {@code Sub<T> extends Base<T>}, resolving Base's argument 0 gives Foo. A variable left
     * unbound gives its first bound (Object when it has none); a target never reached gives
     * Object.
     */
    public static Type resolve(Type type, Class<?> target, int index) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Type current = type;
        while (current != null) {
            Class<?> raw;
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            if (current instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) current;
                raw = (Class<?>) parameterized.getRawType();
                Type[] arguments = parameterized.getActualTypeArguments();
                TypeVariable<?>[] variables = raw.getTypeParameters();
                for (int i = 0; i < variables.length && i < arguments.length; i++) {
                    next.put(variables[i], substitute(arguments[i], bindings));
                }
            } else if (current instanceof Class) {
                raw = (Class<?>) current;
            } else {
                return Object.class;
            }
            bindings = next;
            if (raw == target) {
                TypeVariable<?>[] variables = raw.getTypeParameters();
                if (index < 0 || index >= variables.length) {
                    return Object.class;
                }
                Type resolved = bindings.get(variables[index]);
                return resolved == null ? boundOf(variables[index]) : resolved;
            }
            current = raw.getGenericSuperclass();
        }
        return Object.class;
    }

    private static Type substitute(Type type, Map<TypeVariable<?>, Type> bindings) {
        if (type instanceof TypeVariable) {
            Type bound = bindings.get(type);
            return bound != null ? bound : boundOf((TypeVariable<?>) type);
        }
        return type;
    }

    private static Type boundOf(TypeVariable<?> variable) {
        Type[] bounds = variable.getBounds();
        if (bounds.length == 0) {
            return Object.class;
        }
        Type bound = bounds[0];
        if (bound instanceof ParameterizedType) {
            return ((ParameterizedType) bound).getRawType();
        }
        if (bound instanceof Class || bound instanceof GenericArrayType) {
            return bound;
        }
        return Object.class;
    }
}
