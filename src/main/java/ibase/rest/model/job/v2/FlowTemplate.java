/*
 * Describes a flow job as a project id plus a list of nodes and a list of links that join node
 * parameters, documented as a Swagger model. Both lists start empty and can be replaced whole or
 * grown one item at a time. Equality, hashing and text output all cover the project id and both
 * lists.
 */
package ibase.rest.model.job.v2;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "A job that executes linked algorithms.")
public class FlowTemplate {

    private String projectId = null;
    /**
     * The lists start as empty ArrayLists so addNodeListItem and addLinkListItem work on a new
     * object without any setup.
     */
    private List<FlowNodeTemplate> nodeList = new ArrayList<>();
    private List<FlowLinkTemplate> linkList = new ArrayList<>();

    public FlowTemplate() {
    }

    public FlowTemplate projectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    @ApiModelProperty("The project id associated with the flow.")
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later changes to that list show up
     * here; addNodeListItem then adds to it, which needs a non-null list that allows adding.
     */
    public FlowTemplate nodeList(List<FlowNodeTemplate> nodeList) {
        this.nodeList = nodeList;
        return this;
    }

    public FlowTemplate addNodeListItem(FlowNodeTemplate nodeListItem) {
        this.nodeList.add(nodeListItem);
        return this;
    }

    @ApiModelProperty("List of nodes.")
    public List<FlowNodeTemplate> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<FlowNodeTemplate> nodeList) {
        this.nodeList = nodeList;
    }

    public FlowTemplate linkList(List<FlowLinkTemplate> linkList) {
        this.linkList = linkList;
        return this;
    }

    public FlowTemplate addLinkListItem(FlowLinkTemplate linkListItem) {
        this.linkList.add(linkListItem);
        return this;
    }

    @ApiModelProperty("List of links between nodes.")
    public List<FlowLinkTemplate> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<FlowLinkTemplate> linkList) {
        this.linkList = linkList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowTemplate flowTemplate = (FlowTemplate) o;
        // List equality compares element by element in order, so the same nodes or links in a
        // different order make two flows unequal.
        return Objects.equals(projectId, flowTemplate.projectId) && Objects.equals(nodeList, flowTemplate.nodeList) && Objects.equals(linkList, flowTemplate.linkList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(projectId, nodeList, linkList);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class FlowTemplate {\n");
        sb.append("    projectId: ").append(toIndentedString(projectId)).append("\n");
        // The lists print through their own toString, and toIndentedString shifts any line breaks
        // in that text four spaces right so the elements nest under this label.
        sb.append("    nodeList: ").append(toIndentedString(nodeList)).append("\n");
        sb.append("    linkList: ").append(toIndentedString(linkList)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
