// Stand-in for Forge 1.20.1, written from the mod's calls; not Forge's code.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Delivers posted events to the static listeners of the registered classes, by priority. */
public class EventBus {
    private final List<Method> listeners = new ArrayList<>();
    private final Set<Class<?>> registered = new HashSet<>();

    /** Registers the class's static {@code @SubscribeEvent} methods, once. */
    public synchronized void register(Class<?> subscriber) {
        if (!registered.add(subscriber)) {
            return;
        }
        for (Method method : subscriber.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                method.setAccessible(true);
                listeners.add(method);
            }
        }
        listeners.sort(Comparator.comparing(method -> method.getAnnotation(SubscribeEvent.class).priority()));
    }

    /** Delivers the event; true if it ended up cancelled. */
    public boolean post(Event event) {
        List<Method> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(listeners);
        }
        for (Method listener : snapshot) {
            if (listener.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException cause ? cause : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event.isCanceled();
    }
}
