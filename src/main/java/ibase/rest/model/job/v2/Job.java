/*
 * Swagger-described model of a submitted job with five text fields: job, session and project ids,
 * a state and a last-change time, each null until set. Each field has a fluent method returning
 * this and a plain setter that write the same value. equals, hashCode and toString all use all
 * five fields.
 */
package ibase.rest.model.job.v2;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "A submitted job.")
public class Job {

    private String jobId = null;
    private String jobSessionId = null;
    private String projectId = null;
    private String state = null;
    /**
     * Held as text, not a date; the documented form is not checked here, so values are compared
     * and printed exactly as stored.
     */
    private String lastModifiedTime = null;

    public Job() {
    }

    /**
     * Fluent setter for chaining, e.g. new Job().jobId("j1").state("s").
     */
    public Job jobId(String jobId) {
        this.jobId = jobId;
        return this;
    }

    @ApiModelProperty("Job identifier.")
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public Job jobSessionId(String jobSessionId) {
        this.jobSessionId = jobSessionId;
        return this;
    }

    @ApiModelProperty("Identifier of the job session.")
    public String getJobSessionId() {
        return jobSessionId;
    }

    public void setJobSessionId(String jobSessionId) {
        this.jobSessionId = jobSessionId;
    }

    public Job projectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    @ApiModelProperty("The project id associated with the job.")
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Any text is accepted as the state; this class enforces no set of allowed states.
     */
    public Job state(String state) {
        this.state = state;
        return this;
    }

    @ApiModelProperty("State of the job.")
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Job lastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
        return this;
    }

    @ApiModelProperty("Date of the last change, in the form yyyy-MM-dd'T'HH:mm:ss.SSS.")
    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Job job = (Job) o;
        // Equal only when both are exactly this class and all five fields match, so the same job
        // id with another state or time counts as a different job.
        return Objects.equals(jobId, job.jobId) && Objects.equals(jobSessionId, job.jobSessionId) && Objects.equals(projectId, job.projectId) && Objects.equals(state, job.state) && Objects.equals(lastModifiedTime, job.lastModifiedTime);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so a job whose state changes gets a new hash;
        // changing a job while it is in a hash set or used as a map key makes it unfindable there.
        return Objects.hash(jobId, jobSessionId, projectId, state, lastModifiedTime);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class Job {\n");
        sb.append("    jobId: ").append(toIndentedString(jobId)).append("\n");
        sb.append("    jobSessionId: ").append(toIndentedString(jobSessionId)).append("\n");
        sb.append("    projectId: ").append(toIndentedString(projectId)).append("\n");
        sb.append("    state: ").append(toIndentedString(state)).append("\n");
        sb.append("    lastModifiedTime: ").append(toIndentedString(lastModifiedTime)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents continuation lines by four spaces; null becomes the text "null".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
