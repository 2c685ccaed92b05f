package ibase.rest.api.job.v2.factories;

import ibase.rest.api.job.v2.JobsApiService;
import ibase.rest.api.job.v2.impl.JobsApiServiceImpl;

public class JobsApiServiceFactory {
    /**
     * Created once when the class loads; every caller shares it, so it holds no per-request state.
     */
    private final static JobsApiService service = new JobsApiServiceImpl();

    /**
     * Returns the shared service of jobs API.
     *
     * @return The shared instance of the jobs API service.
     */
    public static JobsApiService getJobsApi() {
        return service;
    }

}
