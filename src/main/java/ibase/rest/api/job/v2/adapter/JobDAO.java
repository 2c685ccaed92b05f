/*
 * Declares storage operations for jobs and job sessions: existence checks, listing, lookup by id
 * or by session, a session-and-size query, and inserting or updating jobs and inserting sessions.
 */
package ibase.rest.api.job.v2.adapter;

import ibase.rest.model.job.v2.Job;
import ibase.rest.model.job.v2.JobSession;

import java.util.List;

/**
 * Data Access object for persistent job support
 *
 */
public interface JobDAO {

    boolean containsJob(String jobId);

    List<Job> findAllJobs();

    Job findJobById(String jobId);

    List<Job> findJobsBySession(String jobSession);

    List<Job> findJobs(String jobSessionId, Long size);

    boolean insertJob(Job job);

    boolean updateJob(Job job);

    boolean containsJobSession(String jobSessionName);

    List<JobSession> findAllJobSessions();

    JobSession findJobSessionById(String jobSessionId);

    void insertJobSession(JobSession jobSession);
}
