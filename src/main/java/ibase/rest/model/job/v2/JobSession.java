/*
 * Swagger-described model of a job session identified only by its name, with a fluent name method,
 * a setter, and name-based equals, hashCode and toString.
 */
package ibase.rest.model.job.v2;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "A session that groups jobs.")
public class JobSession {

    private String name = null;

    public JobSession() {
    }

    /**
     * Fluent setter returning this, as in new JobSession().name("s1").
     */
    public JobSession name(String name) {
        this.name = name;
        return this;
    }

    @ApiModelProperty("Name of the session, which identifies it.")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JobSession jobSession = (JobSession) o;
        // Sessions with the same name are equal, and two unnamed sessions are also equal to each
        // other.
        return Objects.equals(name, jobSession.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class JobSession {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null prints as "null"; other values get four spaces after each line break.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
