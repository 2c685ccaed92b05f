/*
 * Jersey configuration of the jobs service, plus a main method that serves it on Grizzly. The
 * constructor registers the jobs resource, a service class, JSON support and the bearer-token
 * filter. It also binds the platform's JobsServiceAdapter and AuthenticationService so they can be
 * injected, for example into the filter's @Context field.
 */
package ibase.rest.api.job.v2;

import ibase.common.v2.ServiceAdapter;
import ibase.rest.api.authentication.v2.AuthenticationFilter;
import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.job.v2.adapter.JobsServiceAdapter;
import ibase.rest.api.job.v2.impl.JobsRealTimeApiService;

import java.net.URI;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * The jobs application, and its start.
 *
 */
public class JobsApplication extends ResourceConfig {

    public JobsApplication() {
        register(JobsApi.class);
        register(JobsRealTimeApiService.class);
        register(JacksonFeature.class);
        register(AuthenticationFilter.class);
        register(new AbstractBinder() {
            @Override
            protected void configure() {
                // Each lookup goes through ServiceAdapter.getInstance, which caches per type and
                // throws InternalServiceException when no provider is registered, so a missing
                // provider stops startup when configure runs.
                bind(ServiceAdapter.getInstance(JobsServiceAdapter.class, null)).to(JobsServiceAdapter.class);
                bind(ServiceAdapter.getInstance(AuthenticationService.class, null)).to(AuthenticationService.class);
            }
        });
    }

    /**
     * Serves the application at the URI in the system property ibase.uri
     * until the process is stopped.
     */
    public static void main(String[] args) throws InterruptedException {
        // Uses the built-in local default when the system property ibase.uri is unset.
        URI uri = URI.create(System.getProperty("ibase.uri", "http://localhost:8080/"));
        HttpServer server = GrizzlyHttpServerFactory.createHttpServer(uri, new JobsApplication());
        // Stops the server at once, without waiting for open requests, when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        // Joins its own thread, which never ends, so main blocks until the process exits or the
        // thread is interrupted.
        Thread.currentThread().join();
    }
}
