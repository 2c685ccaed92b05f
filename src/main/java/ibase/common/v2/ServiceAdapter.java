package ibase.common.v2;

import ibase.exception.v2.InternalServiceException;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service implemented by the platform, found through
 * {@link ServiceLoader} (a file in META-INF/services).
 *
 */
public interface ServiceAdapter {

    /**
     * The service found for each type, shared by every caller.
     */
    Map<Class<?>, ServiceAdapter> INSTANCES = new ConcurrentHashMap<>();

    /**
     * Returns the service registered for the type, the same one on every call.
     *
     * @param type The service type.
     * @param locale The locale of the caller.
     * @return The service.
     * @throws InternalServiceException When no service is registered for the type.
     */
    static <T extends ServiceAdapter> T getInstance(Class<T> type, String locale) {
        ServiceAdapter instance = INSTANCES.computeIfAbsent(type, t -> {
            Iterator<T> services = ServiceLoader.load(type, type.getClassLoader()).iterator();
            return services.hasNext() ? services.next() : null;
        });
        if (instance == null) {
            throw new InternalServiceException("No service registered for " + type.getName());
        }
        return type.cast(instance);
    }
}
