package ibase.rest.api.job.v2.factories;

import ibase.common.v2.DAOFactory;
import ibase.rest.api.job.v2.adapter.JobDAO;

/**
 * A factory to provide the data access object for jobs.
 *
 */
public interface JobsDAOFactory extends DAOFactory {

    /**
     * Returns a data access object for jobs.
     *
     * @return Data access object for jobs.
     */
    JobDAO getJobDAO();
}
