package ibase.rest.api.job.v2.adapter;

import ibase.common.v2.ServiceAdapter;
import ibase.rest.model.job.v2.Job;
import ibase.rest.model.job.v2.JobSession;
import ibase.rest.model.job.v2.JobTemplate;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The REST layer obtains an instance per request through ServiceAdapter.getInstance, passing the
 * caller's locale.
 */
public interface JobsServiceAdapter extends ServiceAdapter {
    JobSession createJobSession(String name);

    JobSession getJobSession(String jobSessionId);

    List<JobSession> getAllJobSessions();

    /**
     * The returned id goes back to the client unchanged as a plain text body.
     */
    String runJob(String jobSessionId, JobTemplate jobTemplate);

    Job getJob(String jobId);

    /**
     *
     * @param jobId job id
     * @param fileName name of the log file
     * @return  LogFile Content
     */
    StringBuffer getLogFile(String jobId, String fileName);

    List<Job> getJobs(String query);

    Collection<Job> getLastJobs(Long date, String projectId, String jobId);

    void addJobMonitorListener(JobMonitorListener listener);

    void removeJobMonitorListener(JobMonitorListener listener);

    /**
     * Returns path to server side log directory
     *
     * @return Path to log file directory
     */
    String getLogDir(String jobSessionId) throws IOException;

    void cancelJobs(List<String> jobIds);

    Map<String, Object> getJobParameters(String jobId, boolean jsonFormat, boolean valuesOnly);

    List<Map<String, Object>> getFlowNodes(String jobId);

    /**
     * The REST layer writes the buffer's whole backing array, so it must be array-backed and
     * writable, with no bytes beyond the content.
     */
    ByteBuffer getFlowRaw(String jobId);
}
