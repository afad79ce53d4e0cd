// Stand-in for the chat SDK's DaoCore (com.braunster.chatsdk.dao.core.DaoCore, the greenDAO access
// layer over the local chat database): entities are kept in memory in this process, each with a
// Long id given on first save; queries read the getter named by a Property. Only the members the
// app calls (obfuscated names as the app calls them).
package com.braunster.chatsdk.dao.core;

import android.content.Context;

import de.greenrobot.dao.Property;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoCore {
    public static boolean chatDaoInit = false;

    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<Class<?>, List<Object>>();
    private static long nextId = 1;
    /** The application the tables belong to: like the database file, they start empty for a new install. */
    private static Object owner;

    private static Map<Class<?>, List<Object>> tables() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            app = null;
        }
        if (app != owner) {
            owner = app;
            TABLES.clear();
        }
        return TABLES;
    }

    /** Opens the local chat database. */
    public static void a(Context context) {
        // Only the flag is set in this stub, and no database is opened. The real DaoCore creates
        // its greenDAO database and session here, so entities saved before this call still land in
        // the in-memory tables.
        chatDaoInit = true;
    }

    /** The entity with this entity id, created and stored when there is none. */
    public static synchronized <T> T a(Class<T> type, String entityId) {
        T entity = a(type, (Object) entityId);
        if (entity == null) {
            try {
                entity = type.newInstance();
                type.getMethod("setEntityID", String.class).invoke(entity, entityId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            c(entity);
        }
        return entity;
    }

    /** The entity with this entity id, or null. */
    public static synchronized <T> T a(Class<T> type, Object entityId) {
        return a(type, new Property[]{new Property(0, String.class, "EntityID", false, "ENTITY_ID")}, entityId);
    }

    /** All entities of the type ordered by the property: order 1 descending, 0 ascending. */
    public static synchronized <T> List<T> a(Class<T> type, Property property, int order) {
        List<T> all = b(type, new Property[0]);
        sortBy(all, property, order);
        return all;
    }

    /** The first entity whose property has this value, or null. */
    public static synchronized <T> T a(Class<T> type, Property property, Object value) {
        return a(type, new Property[]{property}, value);
    }

    /** The first entity whose properties have these values, or null. */
    public static synchronized <T> T a(Class<T> type, Property[] properties, Object... values) {
        List<T> found = b(type, properties, values);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The entities whose properties have these values. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> b(Class<T> type, Property[] properties, Object... values) {
        List<T> found = new ArrayList<T>();
        List<Object> table = tables().get(type);
        if (table == null) {
            return found;
        }
        for (Object entity : table) {
            boolean match = true;
            for (int i = 0; i < properties.length && match; i++) {
                match = same(read(entity, properties[i]), values[i]);
            }
            if (match) {
                found.add((T) entity);
            }
        }
        return found;
    }

    /** Deletes the entity. */
    public static synchronized void b(Object entity) {
        if (entity == null) {
            return;
        }
        List<Object> table = tables().get(entity.getClass());
        if (table != null) {
            table.remove(entity);
        }
    }

    /** Stores the entity (insert or replace), giving it an id first when it has none. */
    public static synchronized <T> T c(T entity) {
        if (entity == null) {
            return null;
        }
        List<Object> table = tables().get(entity.getClass());
        if (table == null) {
            table = new ArrayList<Object>();
            TABLES.put(entity.getClass(), table);
        }
        try {
            if (entity.getClass().getMethod("getId").invoke(entity) == null) {
                // One counter hands out ids to every entity type, and it is not reset when the
                // tables are cleared. A greenDAO table instead numbers its own rows.
                entity.getClass().getMethod("setId", Long.class).invoke(entity, nextId++);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (!table.contains(entity)) {
            table.add(entity);
        }
        return entity;
    }

    /** The entity with this Long id, or null (the entities' relation getters use it). */
    public static synchronized <T> T byId(Class<T> type, Long id) {
        return a(type, new Property[]{new Property(0, Long.class, "Id", true, "ID")}, id);
    }

    /** Sorts by the property: order 1 descending, 0 ascending; nulls last. */
    public static <T> void sortBy(List<T> entities, final Property property, final int order) {
        Collections.sort(entities, new Comparator<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(T left, T right) {
                Comparable<Object> a = (Comparable<Object>) read(left, property);
                Comparable<Object> b = (Comparable<Object>) read(right, property);
                if (a == null || b == null) {
                    return a == b ? 0 : (a == null ? 1 : -1);
                }
                return order == 1 ? b.compareTo(a) : a.compareTo(b);
            }
        });
    }

    private static Object read(Object entity, Property property) {
        try {
            Method getter = entity.getClass().getMethod("get" + property.name);
            return getter.invoke(entity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return String.valueOf(stored).equals(String.valueOf(wanted));
    }
}
