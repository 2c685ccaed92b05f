/*
 * Swagger-described response model pairing a processing time in milliseconds with a list of Job,
 * both null until set; equals, hashCode and toString cover both fields.
 */
package ibase.rest.model.job.v2;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

@ApiModel(description = "Jobs and the date they were processed.")
public class InlineResponse200 {

    private Long processingDate = null;
    private List<Job> jobs = null;

    public InlineResponse200() {
    }

    public InlineResponse200 processingDate(Long processingDate) {
        this.processingDate = processingDate;
        return this;
    }

    @ApiModelProperty("Date of the processing, in milliseconds.")
    public Long getProcessingDate() {
        return processingDate;
    }

    public void setProcessingDate(Long processingDate) {
        this.processingDate = processingDate;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through this
     * response.
     */
    public InlineResponse200 jobs(List<Job> jobs) {
        this.jobs = jobs;
        return this;
    }

    @ApiModelProperty("List of jobs.")
    public List<Job> getJobs() {
        return jobs;
    }

    public void setJobs(List<Job> jobs) {
        this.jobs = jobs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InlineResponse200 inlineResponse200 = (InlineResponse200) o;
        // Lists compare element by element in order, so the same jobs in another order make the
        // objects unequal.
        return Objects.equals(processingDate, inlineResponse200.processingDate) && Objects.equals(jobs, inlineResponse200.jobs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(processingDate, jobs);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class InlineResponse200 {\n");
        sb.append("    processingDate: ").append(toIndentedString(processingDate)).append("\n");
        // A standard list's toString calls each Job's multi-line toString, and toIndentedString
        // indents those lines by four spaces.
        sb.append("    jobs: ").append(toIndentedString(jobs)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Gives "null" for a missing value, otherwise its text with four spaces after each line break.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
