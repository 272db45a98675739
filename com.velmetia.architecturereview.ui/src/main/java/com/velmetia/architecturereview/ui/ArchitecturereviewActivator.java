/*
 * Plug-in activator that keeps the running instance in a static field for getDefault and holds a
 * thread-safe map of shared objects keyed by id. start sets and stop clears that instance, and
 * both call the superclass only for a non-null context.
 */
package com.velmetia.architecturereview.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ArchitecturereviewActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.velmetia.architecturereview.ui"; //$NON-NLS-1$

    private static ArchitecturereviewActivator plugin;

    private Map<String, Object> contextMap = new ConcurrentHashMap<String, Object>();

    @Override
    public void start(BundleContext context) throws Exception {
        if (context != null) {
            super.start(context);
        }
        plugin = this;
    }

    public static ArchitecturereviewActivator getDefault() {
        return plugin;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        if (context != null) {
            super.stop(context);
        }
    }

    /**
     * A null object removes the id, since the map holds no null values.
     */
    public void addToContext(String id, Object object) {
        if (object == null) {
            contextMap.remove(id);
        } else {
            contextMap.put(id, object);
        }
    }

    /**
     * Returns null when the id is absent or its value is not an instance of the requested class;
     * for example, a String stored under an id and read back as Integer.class gives null.
     */
    public <T> T getFromContext(String id, Class<T> expectedResultClass) {
        Object result = contextMap.get(id);
        if (result != null && expectedResultClass.isAssignableFrom(result.getClass())) {
            return (T) result;
        } else {
            return null;
        }
    }

}
