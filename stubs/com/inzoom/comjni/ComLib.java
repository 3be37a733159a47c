/*
 * Stand-in for the Java-to-COM bridge (com.inzoom.comjni), which no registry serves. It keeps a
 * table of live COM objects, counted by reference, and a class-id table standing in for the
 * Windows registry, where the OLE server stand-in is installed. Members are called by name, and
 * servers raise events to the sinks advised on their objects.
 */
package com.inzoom.comjni;

import com.inzoom.util.Guid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import marvinoleserver.MarvinOLEServer;

public class ComLib {
    private static final Map<Guid, Supplier<Object>> classes = new HashMap<>();
    private static final Map<Integer, Object> objects = new HashMap<>();
    private static final Map<Integer, Integer> references = new HashMap<>();
    private static final Map<Object, Map<Integer, Object>> sinks = new IdentityHashMap<>();
    private static int nextPtr = 1;
    private static int nextCookie = 1;

    static {
        MarvinOLEServer.install();
    }

    /** Registers a COM class under its class id. */
    public static synchronized void register(Guid classID, Supplier<Object> factory) {
        classes.put(classID, factory);
    }

    public static int coCreateInstance(Guid classID, Guid iid) throws ComJniException {
        return coCreateInstance(classID, iid, (short) 1);
    }

    /** Creates an object of the registered class and returns its pointer. */
    public static synchronized int coCreateInstance(Guid classID, Guid iid, short clsContext) throws ComJniException {
        Supplier<Object> factory = classes.get(classID);
        if (factory == null) {
            throw new ComJniException("Class not registered");
        }
        objects.put(nextPtr, factory.get());
        references.put(nextPtr, 1);
        return nextPtr++;
    }

    static synchronized Object object(int ptr) throws ComJniException {
        Object object = objects.get(ptr);
        if (object == null) {
            throw new ComJniException("No COM object at " + ptr);
        }
        return object;
    }

    static synchronized void addRef(int ptr) throws ComJniException {
        object(ptr);
        references.merge(ptr, 1, Integer::sum);
    }

    static synchronized void release(int ptr) {
        if (references.containsKey(ptr) && references.merge(ptr, -1, Integer::sum) == 0) {
            references.remove(ptr);
            sinks.remove(objects.remove(ptr));
        }
    }

    /** Connects an event sink to the source's object; returns the connection's cookie. */
    public static synchronized int advise(IUnknown source, Guid eventsIID, Object sink) throws ComJniException {
        sinks.computeIfAbsent(object(((Dispatch) source).ptr), k -> new HashMap<>()).put(nextCookie, sink);
        return nextCookie++;
    }

    public static synchronized void unAdvise(IUnknown source, int cookie) throws ComJniException {
        Map<Integer, Object> connections = sinks.get(object(((Dispatch) source).ptr));
        if (connections == null || connections.remove(cookie) == null) {
            throw new ComJniException("Not connected: " + cookie);
        }
    }

    /** Raises an event of a server object: calls the member of that name on each of its sinks. */
    public static void fire(Object server, String event, Object... args) throws ComJniException {
        Map<Integer, Object> connections;
        synchronized (ComLib.class) {
            connections = sinks.get(server);
        }
        if (connections != null) {
            for (Object sink : new ArrayList<>(connections.values())) {
                call(sink, event, args);
            }
        }
    }

    static Object call(Object target, String member, Object[] args) throws ComJniException {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(member) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw new ComJniException(member + ": " + e.getCause());
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new ComJniException(member + ": " + e);
                }
            }
        }
        throw new ComJniException("Unknown member " + member);
    }
}
