/*
 * Carries the settings of one job submission: what to run, its arguments, and scheduling and
 * notification options, as a plain data object whose getters are documented for Swagger.
 * remoteCommand, args and extraProperties are typed Object, so their shape is not checked here;
 * the annotation text ties the form of remoteCommand to remoteCommandType, but nothing in this
 * class enforces it. Every field starts null except the two string lists, which start empty, and
 * each field has a chaining method, a void setter and a getter. equals, hashCode and toString all
 * walk the same thirteen fields in the same order.
 */
package ibase.rest.model.job.v2;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class JobTemplate {

    /**
     * Left null when unset; the getter then returns null rather than substituting ALGORITHM, so
     * the default named in its annotation is applied only by whoever reads it.
     */
    private JobType remoteCommandType = null;
    /**
     * Typed Object so one field can hold either form described on its getter; equals on it relies
     * on the equals of whatever object is stored.
     */
    private Object remoteCommand = null;
    private Object args = null;
    private String description = null;
    private Integer priority = null;
    private String groupId = null;
    /**
     * Starts as an empty ArrayList so addEmailItem works on a new object without first calling
     * email or setEmail.
     */
    private List<String> email = new ArrayList<>();
    /**
     * Boxed Boolean, so unset stays null and is told apart from an explicit false; the boxed
     * Integer and Boolean fields below follow the same rule.
     */
    private Boolean emailOnTerminated = null;
    private Boolean useRawParameterValues = null;
    private String platform = null;
    private List<String> candidateMachines = new ArrayList<>();
    private Integer numberOfJobs = null;
    private Object extraProperties = null;

    public JobTemplate() {
    }

    public JobTemplate remoteCommandType(JobType remoteCommandType) {
        this.remoteCommandType = remoteCommandType;
        return this;
    }

    @ApiModelProperty("Type of execution - FLOW or ALGORITHM (default is ALGORITHM).")
    public JobType getRemoteCommandType() {
        return remoteCommandType;
    }

    public void setRemoteCommandType(JobType remoteCommandType) {
        this.remoteCommandType = remoteCommandType;
    }

    public JobTemplate remoteCommand(Object remoteCommand) {
        this.remoteCommand = remoteCommand;
        return this;
    }

    @ApiModelProperty("If the type is ALGORITHM, an object containing algorithmId, versionId and projectId. Otherwise, if the type is FLOW, an object with FlowTemplate format.")
    public Object getRemoteCommand() {
        return remoteCommand;
    }

    public void setRemoteCommand(Object remoteCommand) {
        this.remoteCommand = remoteCommand;
    }

    public JobTemplate args(Object args) {
        this.args = args;
        return this;
    }

    @ApiModelProperty("")
    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public JobTemplate description(String description) {
        this.description = description;
        return this;
    }

    @ApiModelProperty("")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JobTemplate priority(Integer priority) {
        this.priority = priority;
        return this;
    }

    @ApiModelProperty("")
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public JobTemplate groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    @ApiModelProperty("The job's group identification in Base64 (default to the the job's identification when omitted)")
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it show here, and
     * addEmailItem then appends to that same list, which needs a non-null list that allows adding.
     */
    public JobTemplate email(List<String> email) {
        this.email = email;
        return this;
    }

    public JobTemplate addEmailItem(String emailItem) {
        this.email.add(emailItem);
        return this;
    }

    @ApiModelProperty("")
    public List<String> getEmail() {
        return email;
    }

    public void setEmail(List<String> email) {
        this.email = email;
    }

    public JobTemplate emailOnTerminated(Boolean emailOnTerminated) {
        this.emailOnTerminated = emailOnTerminated;
        return this;
    }

    @ApiModelProperty("")
    public Boolean getEmailOnTerminated() {
        return emailOnTerminated;
    }

    public void setEmailOnTerminated(Boolean emailOnTerminated) {
        this.emailOnTerminated = emailOnTerminated;
    }

    public JobTemplate useRawParameterValues(Boolean useRawParameterValues) {
        this.useRawParameterValues = useRawParameterValues;
        return this;
    }

    @ApiModelProperty("")
    public Boolean getUseRawParameterValues() {
        return useRawParameterValues;
    }

    public void setUseRawParameterValues(Boolean useRawParameterValues) {
        this.useRawParameterValues = useRawParameterValues;
    }

    public JobTemplate platform(String platform) {
        this.platform = platform;
        return this;
    }

    @ApiModelProperty("")
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public JobTemplate candidateMachines(List<String> candidateMachines) {
        this.candidateMachines = candidateMachines;
        return this;
    }

    /**
     * Appends to whatever list candidateMachines holds, the initial empty one or one passed
     * through candidateMachines or setCandidateMachines, so that list must be non-null and allow
     * adding.
     */
    public JobTemplate addCandidateMachinesItem(String candidateMachinesItem) {
        this.candidateMachines.add(candidateMachinesItem);
        return this;
    }

    @ApiModelProperty("")
    public List<String> getCandidateMachines() {
        return candidateMachines;
    }

    public void setCandidateMachines(List<String> candidateMachines) {
        this.candidateMachines = candidateMachines;
    }

    public JobTemplate numberOfJobs(Integer numberOfJobs) {
        this.numberOfJobs = numberOfJobs;
        return this;
    }

    @ApiModelProperty("")
    public Integer getNumberOfJobs() {
        return numberOfJobs;
    }

    public void setNumberOfJobs(Integer numberOfJobs) {
        this.numberOfJobs = numberOfJobs;
    }

    public JobTemplate extraProperties(Object extraProperties) {
        this.extraProperties = extraProperties;
        return this;
    }

    @ApiModelProperty("")
    public Object getExtraProperties() {
        return extraProperties;
    }

    public void setExtraProperties(Object extraProperties) {
        this.extraProperties = extraProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // JobTemplate, keeping equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JobTemplate jobTemplate = (JobTemplate) o;
        // Fields compare with Objects.equals, so two nulls match; the list fields match only with
        // the same elements in the same order, e.g. email [a, b] differs from [b, a].
        return Objects.equals(remoteCommandType, jobTemplate.remoteCommandType) &&
                Objects.equals(remoteCommand, jobTemplate.remoteCommand) &&
                Objects.equals(args, jobTemplate.args) &&
                Objects.equals(description, jobTemplate.description) &&
                Objects.equals(priority, jobTemplate.priority) &&
                Objects.equals(groupId, jobTemplate.groupId) &&
                Objects.equals(email, jobTemplate.email) &&
                Objects.equals(emailOnTerminated, jobTemplate.emailOnTerminated) &&
                Objects.equals(useRawParameterValues, jobTemplate.useRawParameterValues) &&
                Objects.equals(platform, jobTemplate.platform) &&
                Objects.equals(candidateMachines, jobTemplate.candidateMachines) &&
                Objects.equals(numberOfJobs, jobTemplate.numberOfJobs) &&
                Objects.equals(extraProperties, jobTemplate.extraProperties);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal templates give equal hash
        // codes; lists and Object fields are hashed through their own hashCode.
        return Objects.hash(remoteCommandType, remoteCommand, args, description, priority, groupId, email, emailOnTerminated, useRawParameterValues, platform, candidateMachines, numberOfJobs, extraProperties);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class JobTemplate {\n");
        sb.append("    remoteCommandType: ").append(toIndentedString(remoteCommandType)).append("\n");
        // When remoteCommand holds an object with multi-line text, such as a FlowTemplate,
        // toIndentedString indents each of its later lines four spaces so it nests under this
        // label.
        sb.append("    remoteCommand: ").append(toIndentedString(remoteCommand)).append("\n");
        sb.append("    args: ").append(toIndentedString(args)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    priority: ").append(toIndentedString(priority)).append("\n");
        sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
        sb.append("    email: ").append(toIndentedString(email)).append("\n");
        sb.append("    emailOnTerminated: ").append(toIndentedString(emailOnTerminated)).append("\n");
        sb.append("    useRawParameterValues: ").append(toIndentedString(useRawParameterValues)).append("\n");
        sb.append("    platform: ").append(toIndentedString(platform)).append("\n");
        sb.append("    candidateMachines: ").append(toIndentedString(candidateMachines)).append("\n");
        sb.append("    numberOfJobs: ").append(toIndentedString(numberOfJobs)).append("\n");
        sb.append("    extraProperties: ").append(toIndentedString(extraProperties)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Puts four spaces after each line break, e.g. "x\ny" becomes "x\n    y", so nested output
        // shifts one level; a null value prints as null instead of throwing.
        return o.toString().replace("\n", "\n    ");
    }
}
