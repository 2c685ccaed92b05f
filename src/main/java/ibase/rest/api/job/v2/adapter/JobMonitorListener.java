/*
 * Callbacks for one job's status change or several jobs' info changes.
 */
package ibase.rest.api.job.v2.adapter;

import ibase.rest.model.job.v2.Job;

import java.util.List;

public interface JobMonitorListener {

    void statusChanged(Job job);

    void infoChanged(List<Job> jobs);
}
