/*
 * Status text of one node, keyed by its numeric node id.
 */
package com.ixrovo.api.server.vo;

import lombok.Data;

@Data
public class NodeStatusVo {
	private Long nodeId;
	private String status;
}
