/*
 * Serves the REST jobs API by handing each endpoint to a JobsServiceAdapter, fetched on every call
 * from ServiceAdapter.getInstance with the request locale, and wrapping the adapter result in a
 * JAX-RS Response. Most handlers first log a message looked up in the resource bundle for that
 * locale. Most handlers turn InternalServiceException into 500, and cancel also turns
 * PermissionException into 403. The log and raw-flow endpoints stream bytes through
 * StreamingOutput; the log endpoint rethrows any failure as InternalServerErrorException, while
 * raw flow maps IllegalArgumentException to 400 and other exceptions to 404.
 */
package ibase.rest.api.job.v2.impl;

import ibase.common.v2.ServiceAdapter;
import ibase.common.v2.ServiceUtil;
import ibase.exception.v2.InternalServiceException;
import ibase.exception.v2.PermissionException;
import ibase.rest.api.job.v2.JobsApiService;
import ibase.rest.api.job.v2.NotFoundException;
import ibase.rest.api.job.v2.adapter.JobsServiceAdapter;
import ibase.rest.model.job.v2.InlineResponse200;
import ibase.rest.model.job.v2.Job;
import ibase.rest.model.job.v2.JobSession;
import ibase.rest.model.job.v2.JobTemplate;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

/**
 * <p>
 * About the JobsApi
 * </p>
 * <p>
 * The API to provide job service.
 * </p>
 *
 */
public class JobsApiServiceImpl extends JobsApiService {

    /**
     * Base name of the message bundle, loaded through this class's class loader in getBundle.
     */
    static final public String RESOURCE_BUNDLE = "language.v2.JobsApi";
    private final static Logger logger = Logger.getLogger("JobsApi");

    /**
     * Turns the locale string into a Locale with ServiceUtil.getLocale and loads the bundle for
     * it; handlers call this again for each message, relying on ResourceBundle's own cache.
     */
    private ResourceBundle getBundle(String locale) {
        Locale preferedLocale = ServiceUtil.getLocale(locale);
        ResourceBundle bundle = ResourceBundle.getBundle(
                RESOURCE_BUNDLE, preferedLocale, getClass().getClassLoader());
        return bundle;
    }

    /**
     * @return The job id
     */
    @Override
    public Response jobsPost(String jobSessionId, JobTemplate jobTemplate, String locale, SecurityContext securityContext) throws NotFoundException {
        // This lookup sits outside the try, so any exception from it skips the 500 mapping below.
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsPost.info"));
        try {
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            // The adapter returns the new job's id, which becomes the plain-text response body.
            String jobId = service.runJob(jobSessionId, jobTemplate);
            return Response.ok().entity(jobId).type("text/plain").build();
        } catch (InternalServiceException e) {
            // Only InternalServiceException is mapped here; other runtime exceptions propagate to
            // the framework.
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * @return The job sessions.
     */
    @Override
    public Response jobsJobsessionGet(String locale, SecurityContext securityContext) throws NotFoundException {
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsJobsessionGet.info"));
        try {
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            List<JobSession> jobSessions = service.getAllJobSessions();
            // The session list goes out as the entity unchanged.
            return Response.ok().entity(jobSessions).build();
        } catch (InternalServiceException e) {
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * @return The job session.
     */
    @Override
    public Response jobsJobsessionJobSessionNameGet(String jobSessionName, String locale, SecurityContext securityContext) throws NotFoundException {
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsJobsessionJobSessionNameGet.info"));
        try {
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            // The path value named jobSessionName is passed as the session id; if the adapter
            // returns null, the response is 200 with no entity.
            JobSession jobSession = service.getJobSession(jobSessionName);
            return Response.ok().entity(jobSession).build();
        } catch (InternalServiceException e) {
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * @return The job session.
     */
    @Override
    public Response jobsJobsessionPost(String name, String locale, SecurityContext securityContext) throws NotFoundException {
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsJobsessionPost.info"));
        try {
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            // The created session from the adapter is the response entity.
            JobSession jobSession = service.createJobSession(name);
            return Response.ok().entity(jobSession).build();
        } catch (InternalServiceException e) {
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * @param cancelJobs The jobs to cancel
     * @return OK
     */
    @Override
    public Response jobsOperationCancelPost(List<String> cancelJobs, String locale, SecurityContext securityContext) throws NotFoundException {
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("jobsOperationCancelPost.info"));
        try {
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            // The adapter receives the id list exactly as the client sent it.
            service.cancelJobs(cancelJobs);
            return Response.ok().build();
        } catch (PermissionException e) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger, e);
        } catch (InternalServiceException e) {
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * @return A list of jobs for the query parameter "q"
     */
    @Override
    public Response jobsGet(String q, Boolean cacheOnly, String locale, SecurityContext securityContext) throws NotFoundException {
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsGet.info"));
        try {
            // A missing cacheOnly defaults to false, so jobs are included unless the client asks
            // otherwise.
            if (cacheOnly == null) {
                cacheOnly = false;
            }
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            // The query runs even when cacheOnly is true; in that case the jobs are just not set
            // on the response.
            List<Job> jobs = service.getJobs(q);
            InlineResponse200 response = new InlineResponse200();
            // Processing date is the server clock in epoch milliseconds, set whether or not jobs
            // are included; e.g. with cacheOnly=true the response carries only this date.
            response.setProcessingDate(System.currentTimeMillis());
            if (!cacheOnly) {
                response.setJobs(jobs);
            }
            return Response.ok().entity(response).build();
        } catch (InternalServiceException e) {
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * Returns a json structure representing the flow nodes
     */
    @Override
    public Response jobsJobIdFlowNodesGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException {
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsJobIdFlowNodesGet.info"));
        try {
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            // Each map in the list describes one flow node and is serialized as is.
            List<Map<String, Object>> nodesData = service.getFlowNodes(jobId);
            return Response.ok().entity(nodesData).build();
        } catch (InternalServiceException e) {
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * @return The job with the id
     */
    @Override
    public Response jobsJobIdGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException {
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsJobIdGet.info"));
        try {
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            // A null job from the adapter gives a 200 response with no entity, not a 404.
            Job job = service.getJob(jobId);
            return Response.ok().entity(job).build();
        } catch (InternalServiceException e) {
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * @return A file
     */
    @Override
    public Response jobsJobIdLogGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException {
        // Default request is resolved by jobsJobIdLogFileIdGet without a file id
        return jobsJobIdLogFileIdGet(jobId, null, locale, securityContext);
    }

    /**
     * Returns a job's parameters, filling absent flags with defaults before calling the adapter.
     */
    @Override
    public Response jobsJobIdParametersGet(String jobId, Boolean jsonFormat, Boolean valuesOnly, String locale, SecurityContext securityContext) throws NotFoundException {
        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsJobIdParametersGet.info"));
        try {
            // Without jsonFormat the adapter is asked for the non-JSON form.
            if (jsonFormat == null) {
                jsonFormat = false;
            }
            // Without valuesOnly the adapter is asked for values only, so a bare request equals
            // jsonFormat=false, valuesOnly=true.
            if (valuesOnly == null) {
                valuesOnly = true;
            }
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            Map<String, Object> params = service.getJobParameters(jobId, jsonFormat, valuesOnly);
            return Response.ok().entity(params).build();
        } catch (InternalServiceException e) {
            return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger, e);
        }
    }

    /**
     * @return A file
     */
    @SuppressWarnings("resource")
    @Override
    public Response jobsJobIdLogFileIdGet(String jobId, String fileId, String locale, SecurityContext securityContext) throws NotFoundException {
        // The whole body is guarded by a Throwable catch, so any failure, including errors, ends
        // as a logged 500.
        try {
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("JobsJobIdLogGet"));
            JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
            // A null id or an id the adapter cannot find yields 400; this getJob call also
            // confirms the job exists before reading logs.
            if (jobId == null || service.getJob(jobId) == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("job.id.invalid"));
            }
            // A null file name, as sent by jobsJobIdLogGet, asks the adapter for the default log.
            String fileName = null;
            if (fileId != null) {
                // The file id is a Base64-encoded file name, decoded here.
                fileName = ServiceUtil.decodeFromBase64(fileId);
            }
            final StringBuffer stringBuffer = service.getLogFile(jobId, fileName);
            // A null buffer means no such log, answered with 404.
            if (stringBuffer == null) {
                return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger, ServiceUtil.getTranslator(getBundle(locale)).message("job.log.not.found"));
            }
            // The buffer is encoded as UTF-8 only when the framework writes the body, after this
            // method returned, so write errors there are outside the catch below.
            StreamingOutput output = new StreamingOutput() {
                @Override
                public void write(OutputStream out) throws IOException {
                    out.write(stringBuffer.toString().getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // The stream is flushed and then closed once the whole log is written.
                    out.close();
                }
            };
            return Response.ok(output).build();
        } catch (Throwable e) {
            // Logs the cause at SEVERE before rethrowing it wrapped as a 500.
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("user.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Unlike the other handlers this one logs nothing, and getInstance runs outside the try, so
     * its failures are not mapped.
     */
    @Override
    public Response jobsJobIdFlowRawGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException {
        JobsServiceAdapter service = ServiceAdapter.getInstance(JobsServiceAdapter.class, locale);
        ByteBuffer buffer;
        try {
            // buffer is assigned only here and both catches return, so it is effectively final and
            // the anonymous writer below can capture it.
            buffer = service.getFlowRaw(jobId);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the adapter becomes 400 with a translated message;
            // any other exception becomes 404.
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("jobsJobIdFlowRawGet.flow.error"));
        } catch (Exception e) {
            return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger, e);
        }

        StreamingOutput output = new StreamingOutput() {
            @Override
            public void write(OutputStream out) throws IOException {
                // array() writes the entire backing array, ignoring position and limit, and throws
                // for buffers without an accessible array.
                out.write(buffer.array());
                out.flush();
                out.close();
            }
        };

        return Response.ok(output).build();
    }
}
