/*
 * Gives each config bean a reflective `toString`, so a subclass adding fields needs no `toString`
 * of its own.
 */
package com.tibco.embed.jetty.server.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the config beans. toString lists the instance fields, e.g. "ApplicationInfo[jarPath=..,
 * mainClass=..]", for the launcher's debug log.
 */
public class BaseObject {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('[');
        String sep = "";
        // Walks from the runtime class up to, but not including, `BaseObject`. A subclass's own
        // fields are printed first, e.g. the key store fields before the inherited port.
        for (Class<?> c = getClass(); c != BaseObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Needed because every bean field is private. If reading still fails, the value
                // shows as "?".
                field.setAccessible(true);
                try {
                    sb.append(sep).append(field.getName()).append('=').append(field.get(this));
                } catch (IllegalAccessException e) {
                    sb.append(sep).append(field.getName()).append("=?");
                }
                // The separator is set after the first field, so no leading comma appears.
                sep = ", ";
            }
        }
        return sb.append(']').toString();
    }
}
