/*
 * Swagger-described model of one flow node: an integer id plus algorithm and version ids, each
 * null until set. Fluent methods and setters write the same fields, and equals, hashCode and
 * toString all cover all three.
 */
package ibase.rest.model.job.v2;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "A node of a flow, running an algorithm.")
public class FlowNodeTemplate {

    private Integer id = null;
    private String algorithmId = null;
    private String versionId = null;

    public FlowNodeTemplate() {
    }

    /**
     * Fluent form of setId that returns this so calls chain, e.g. new
     * FlowNodeTemplate().id(1).algorithmId("a").
     */
    public FlowNodeTemplate id(Integer id) {
        this.id = id;
        return this;
    }

    @ApiModelProperty("Node identifier.")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public FlowNodeTemplate algorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
        return this;
    }

    @ApiModelProperty("Algorithm identifier.")
    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public FlowNodeTemplate versionId(String versionId) {
        this.versionId = versionId;
        return this;
    }

    @ApiModelProperty("Algorithm version identifier.")
    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    /**
     * Equal only to an object of exactly this class with equal fields; a subclass instance never
     * matches because getClass must be the same, and two nulls in a field count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowNodeTemplate flowNodeTemplate = (FlowNodeTemplate) o;
        return Objects.equals(id, flowNodeTemplate.id) && Objects.equals(algorithmId, flowNodeTemplate.algorithmId) && Objects.equals(versionId, flowNodeTemplate.versionId);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal objects get equal hashes.
        return Objects.hash(id, algorithmId, versionId);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class FlowNodeTemplate {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    algorithmId: ").append(toIndentedString(algorithmId)).append("\n");
        sb.append("    versionId: ").append(toIndentedString(versionId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns "null" for null, otherwise the value's text with four spaces after every line break,
     * so "a\nb" becomes "a\n    b" and a nested value lines up under its field.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
