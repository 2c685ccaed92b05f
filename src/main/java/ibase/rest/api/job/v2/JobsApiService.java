/*
 * Abstract contract that JobsApi forwards each request to, with one method per endpoint taking the
 * same parameters. Each method returns the complete Response sent to the client and may throw
 * NotFoundException.
 */
package ibase.rest.api.job.v2;

import ibase.rest.model.job.v2.JobTemplate;

import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * The service behind the jobs API.
 *
 */
public abstract class JobsApiService {

    /**
     * jobTemplate is the deserialized request body; jobSessionId and locale are null when their
     * query parameters are absent.
     */
    public abstract Response jobsPost(String jobSessionId, JobTemplate jobTemplate, String locale, SecurityContext securityContext) throws NotFoundException;

    public abstract Response jobsJobsessionGet(String locale, SecurityContext securityContext) throws NotFoundException;

    public abstract Response jobsJobsessionJobSessionNameGet(String jobSessionName, String locale, SecurityContext securityContext) throws NotFoundException;

    public abstract Response jobsJobsessionPost(String name, String locale, SecurityContext securityContext) throws NotFoundException;

    public abstract Response jobsOperationCancelPost(List<String> cancelJobs, String locale, SecurityContext securityContext) throws NotFoundException;

    /**
     * cacheOnly is null, not false, when the client omits it.
     */
    public abstract Response jobsGet(String q, Boolean cacheOnly, String locale, SecurityContext securityContext) throws NotFoundException;

    public abstract Response jobsJobIdFlowNodesGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException;

    public abstract Response jobsJobIdGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException;

    public abstract Response jobsJobIdLogGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException;

    /**
     * jsonFormat and valuesOnly can each be true, false or null, null meaning the parameter was
     * omitted.
     */
    public abstract Response jobsJobIdParametersGet(String jobId, Boolean jsonFormat, Boolean valuesOnly, String locale, SecurityContext securityContext) throws NotFoundException;

    /**
     * fileId arrives exactly as the path segment, still Base64-encoded if the client sent it that
     * way.
     */
    public abstract Response jobsJobIdLogFileIdGet(String jobId, String fileId, String locale, SecurityContext securityContext) throws NotFoundException;

    public abstract Response jobsJobIdFlowRawGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException;
}
