/*
 * Holds one connection in a flow, from a parameter of a source node to a parameter of a target
 * node, as a plain data object documented for Swagger. Each of the four fields starts null, is set
 * through a chaining method that returns this object or through a void setter, and is read through
 * a getter; nothing checks the values. equals, hashCode and toString all use the same four fields.
 */
package ibase.rest.model.job.v2;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "A link between nodes of a flow.")
public class FlowLinkTemplate {

    /**
     * Node ids are boxed Integer so an unset id stays null instead of defaulting to 0, and equals
     * treats two nulls as matching.
     */
    private Integer sourceNodeId = null;
    private String sourceParameterId = null;
    private Integer targetNodeId = null;
    private String targetParameterId = null;

    public FlowLinkTemplate() {
    }

    /**
     * Chaining form of setSourceNodeId, e.g. new
     * FlowLinkTemplate().sourceNodeId(1).sourceParameterId("out") fills two fields in one
     * expression.
     */
    public FlowLinkTemplate sourceNodeId(Integer sourceNodeId) {
        this.sourceNodeId = sourceNodeId;
        return this;
    }

    @ApiModelProperty("Source node identifier.")
    public Integer getSourceNodeId() {
        return sourceNodeId;
    }

    public void setSourceNodeId(Integer sourceNodeId) {
        this.sourceNodeId = sourceNodeId;
    }

    public FlowLinkTemplate sourceParameterId(String sourceParameterId) {
        this.sourceParameterId = sourceParameterId;
        return this;
    }

    @ApiModelProperty("Parameter identifier of the source node.")
    public String getSourceParameterId() {
        return sourceParameterId;
    }

    public void setSourceParameterId(String sourceParameterId) {
        this.sourceParameterId = sourceParameterId;
    }

    public FlowLinkTemplate targetNodeId(Integer targetNodeId) {
        this.targetNodeId = targetNodeId;
        return this;
    }

    @ApiModelProperty("Target node identifier.")
    public Integer getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(Integer targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    public FlowLinkTemplate targetParameterId(String targetParameterId) {
        this.targetParameterId = targetParameterId;
        return this;
    }

    @ApiModelProperty("Parameter identifier of the target node.")
    public String getTargetParameterId() {
        return targetParameterId;
    }

    public void setTargetParameterId(String targetParameterId) {
        this.targetParameterId = targetParameterId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact runtime classes, so a subclass instance never equals a plain
        // FlowLinkTemplate even with matching fields, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowLinkTemplate flowLinkTemplate = (FlowLinkTemplate) o;
        return Objects.equals(sourceNodeId, flowLinkTemplate.sourceNodeId) && Objects.equals(sourceParameterId, flowLinkTemplate.sourceParameterId) && Objects.equals(targetNodeId, flowLinkTemplate.targetNodeId) && Objects.equals(targetParameterId, flowLinkTemplate.targetParameterId);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal links always give equal hash
        // codes.
        return Objects.hash(sourceNodeId, sourceParameterId, targetNodeId, targetParameterId);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class FlowLinkTemplate {\n");
        sb.append("    sourceNodeId: ").append(toIndentedString(sourceNodeId)).append("\n");
        sb.append("    sourceParameterId: ").append(toIndentedString(sourceParameterId)).append("\n");
        sb.append("    targetNodeId: ").append(toIndentedString(targetNodeId)).append("\n");
        sb.append("    targetParameterId: ").append(toIndentedString(targetParameterId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Puts four spaces after every line break so nested text lines up under its field label,
        // e.g. "a\nb" becomes "a\n    b"; a null field prints as the word null.
        return o.toString().replace("\n", "\n    ");
    }
}
