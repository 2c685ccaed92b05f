/*
 * JAX-RS resource rooted at /jobs whose methods each map one HTTP method and path to the
 * JobsApiService method of the same name. Each passes the query, path and body values plus locale
 * and SecurityContext in the same order, and returns that method's Response unchanged. Responses
 * default to JSON, and methods with their own @Produces override that. No checks are added here,
 * and any NotFoundException from the delegate is thrown on.
 */
package ibase.rest.api.job.v2;

import ibase.rest.api.job.v2.factories.JobsApiServiceFactory;
import ibase.rest.model.job.v2.JobTemplate;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * The jobs API: each call is passed to the shared {@link JobsApiService}.
 *
 */
@Path("/jobs")
@Produces({ MediaType.APPLICATION_JSON })
@Api(description = "the Jobs API")
public class JobsApi {
    // Fetched from JobsApiServiceFactory each time a JobsApi is constructed; under the default
    // JAX-RS per-request lifecycle that is once per request.
    private final JobsApiService delegate = JobsApiServiceFactory.getJobsApi();

    // POST /jobs: the JSON body becomes the JobTemplate, while jobSessionId and locale come from
    // the query and are null when absent; the reply is plain text.
    @POST
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.TEXT_PLAIN })
    @ApiOperation(value = "Submit a job.", response = String.class, tags = { "Jobs" })
    public Response jobsPost(@QueryParam("jobSessionId") String jobSessionId, JobTemplate jobTemplate,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsPost(jobSessionId, jobTemplate, locale, securityContext);
    }

    // GET /jobs: cacheOnly is a boxed Boolean, so an omitted parameter reaches the delegate as
    // null rather than false; q is passed as given.
    @GET
    @ApiOperation(value = "List jobs.", tags = { "Jobs" })
    public Response jobsGet(@QueryParam("q") String q, @QueryParam("cacheOnly") Boolean cacheOnly,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsGet(q, cacheOnly, locale, securityContext);
    }

    // GET /jobs/jobsession: JAX-RS ranks this literal path above the /{jobId} template, so the
    // request never reaches jobsJobIdGet with jobId "jobsession".
    @GET
    @Path("/jobsession")
    @ApiOperation(value = "List job sessions.", tags = { "Jobs" })
    public Response jobsJobsessionGet(@QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobsessionGet(locale, securityContext);
    }

    // POST /jobs/jobsession: the session name arrives as a query parameter, not in a body.
    @POST
    @Path("/jobsession")
    @ApiOperation(value = "Create a job session.", tags = { "Jobs" })
    public Response jobsJobsessionPost(@QueryParam("name") String name,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobsessionPost(name, locale, securityContext);
    }

    // The session name is taken from the path segment after /jobsession.
    @GET
    @Path("/jobsession/{jobSessionName}")
    @ApiOperation(value = "Get a job session.", tags = { "Jobs" })
    public Response jobsJobsessionJobSessionNameGet(@PathParam("jobSessionName") String jobSessionName,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobsessionJobSessionNameGet(jobSessionName, locale, securityContext);
    }

    // POST /jobs/operation/cancel: the JSON body is read as a list of strings, for example
    // ["a","b"].
    @POST
    @Path("/operation/cancel")
    @Consumes({ MediaType.APPLICATION_JSON })
    @ApiOperation(value = "Cancel jobs.", tags = { "Jobs" })
    public Response jobsOperationCancelPost(List<String> cancelJobs,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsOperationCancelPost(cancelJobs, locale, securityContext);
    }

    // GET /jobs/{jobId}: matches any single segment except the literal jobsession, which the path
    // above takes.
    @GET
    @Path("/{jobId}")
    @ApiOperation(value = "Get a job.", tags = { "Jobs" })
    public Response jobsJobIdGet(@PathParam("jobId") String jobId,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobIdGet(jobId, locale, securityContext);
    }

    // Plain text, overriding the class-level JSON.
    @GET
    @Path("/{jobId}/log")
    @Produces({ MediaType.TEXT_PLAIN })
    @ApiOperation(value = "Get the log of a job.", tags = { "Jobs" })
    public Response jobsJobIdLogGet(@PathParam("jobId") String jobId,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobIdLogGet(jobId, locale, securityContext);
    }

    // The fileId segment is passed on exactly as received; nothing here decodes it.
    @GET
    @Path("/{jobId}/log/{fileId}")
    @Produces({ MediaType.TEXT_PLAIN })
    @ApiOperation(value = "Get a log file of a job, named in Base64.", tags = { "Jobs" })
    public Response jobsJobIdLogFileIdGet(@PathParam("jobId") String jobId, @PathParam("fileId") String fileId,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobIdLogFileIdGet(jobId, fileId, locale, securityContext);
    }

    // Both flags are boxed Booleans and reach the delegate as null when omitted.
    @GET
    @Path("/{jobId}/parameters")
    @ApiOperation(value = "Get the parameters of a job.", tags = { "Jobs" })
    public Response jobsJobIdParametersGet(@PathParam("jobId") String jobId, @QueryParam("jsonFormat") Boolean jsonFormat,
            @QueryParam("valuesOnly") Boolean valuesOnly,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobIdParametersGet(jobId, jsonFormat, valuesOnly, locale, securityContext);
    }

    @GET
    @Path("/{jobId}/flow/nodes")
    @ApiOperation(value = "Get the flow nodes of a job.", tags = { "Jobs" })
    public Response jobsJobIdFlowNodesGet(@PathParam("jobId") String jobId,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobIdFlowNodesGet(jobId, locale, securityContext);
    }

    // Declared as application/octet-stream, so the delegate's entity is not written as JSON.
    @GET
    @Path("/{jobId}/flow/raw")
    @Produces({ MediaType.APPLICATION_OCTET_STREAM })
    @ApiOperation(value = "Get the flow of a job as it was submitted.", tags = { "Jobs" })
    public Response jobsJobIdFlowRawGet(@PathParam("jobId") String jobId,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsJobIdFlowRawGet(jobId, locale, securityContext);
    }
}
