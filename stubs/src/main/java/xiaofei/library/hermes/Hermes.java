// Stand-in for the Hermes IPC library, in-process: register(Class) serves a class, connect(Context)
// reports the connection on the main looper, and getInstance(Interface) answers with the instance
// given by the @GetInstance method of the registered class whose @ClassId (or name) matches the
// interface's; a class that does not implement the interface is reached through a proxy by
// @MethodId or method name.
package xiaofei.library.hermes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xiaofei.library.hermes.annotation.ClassId;
import xiaofei.library.hermes.annotation.GetInstance;
import xiaofei.library.hermes.annotation.MethodId;

public class Hermes {
    private static final List<Class<?>> registered = new CopyOnWriteArrayList<>();
    private static volatile HermesListener listener;
    private static volatile boolean connected;
    /** A connection reported while no listener was set; the next listener gets it. */
    private static volatile boolean pendingConnected;

    public static void register(Class<?> clazz) {
        if (!registered.contains(clazz)) {
            registered.add(clazz);
        }
    }

    /**
     * The context is ignored and no service is bound; the connection is only reported on the main
     * looper, whereas Hermes binds to HermesService in connect.
     */
    public static void connect(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                HermesListener current = listener;
                if (current != null) {
                    current.onHermesConnected(HermesService.class);
                } else {
                    pendingConnected = true;
                }
            }
        });
    }

    public static void setHermesListener(final HermesListener hermesListener) {
        listener = hermesListener;
        if (pendingConnected && hermesListener != null) {
            pendingConnected = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hermesListener.onHermesConnected(HermesService.class);
                }
            });
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> clazz) {
        Class<?> served = find(clazz);
        final Object instance;
        try {
            Method getter = null;
            for (Method method : served.getDeclaredMethods()) {
                if (method.isAnnotationPresent(GetInstance.class)) {
                    getter = method;
                }
            }
            if (getter == null) {
                throw new IllegalStateException(served.getName() + " has no @GetInstance method");
            }
            getter.setAccessible(true);
            instance = getter.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (clazz.isInstance(instance)) {
            return (T) instance;
        }
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(instance, args);
                }
                String id = methodId(method);
                for (Method target : instance.getClass().getMethods()) {
                    if (methodId(target).equals(id) && target.getParameterTypes().length == method.getParameterTypes().length) {
                        try {
                            return target.invoke(instance, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }
                throw new IllegalStateException("no method " + id + " in " + instance.getClass().getName());
            }
        });
    }

    private static Class<?> find(Class<?> clazz) {
        String id = classId(clazz);
        for (Class<?> served : registered) {
            if (classId(served).equals(id)) {
                return served;
            }
        }
        throw new IllegalStateException("no class registered for " + id);
    }

    private static String classId(Class<?> clazz) {
        ClassId classId = clazz.getAnnotation(ClassId.class);
        return classId != null ? classId.value() : clazz.getName();
    }

    private static String methodId(Method method) {
        MethodId methodId = method.getAnnotation(MethodId.class);
        return methodId != null ? methodId.value() : method.getName();
    }
}
