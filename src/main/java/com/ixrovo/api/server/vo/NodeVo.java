/*
 * Node row with its name and coordinates. toDto copies every field into a NodeDto under snake_case
 * names such as node_name.
 */
package com.ixrovo.api.server.vo;

import com.ixrovo.api.server.dto.NodeDto;

import lombok.Data;

@Data
public class NodeVo {
	private Long nodeId;
	private String nodeName;
	private Double latitude;
	private Double longitude;

	public NodeDto toDto() {
		return NodeDto.builder().node_id(nodeId).node_name(nodeName).latitude(latitude).longitude(longitude).build();
	}
}
