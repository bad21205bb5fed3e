/*
 * Serializable node record holding an id, a name and coordinates; Lombok @Data adds accessors,
 * equals, hashCode and toString, and @Builder creates instances through the constructor below.
 */
package com.ixrovo.api.server.dto;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class NodeDto implements Serializable {

    private final static long serialVersionUID=1L;

    private Long    node_id;
    private String  node_name;
    private Double  latitude;
    private Double  longitude;

    /**
     * Package-private, so code outside this package gets instances from the builder.
     */
    NodeDto(final Long node_id, final String node_name, final Double latitude, final Double longitude) {
        this.node_id=node_id;
        this.node_name=node_name;
        this.latitude=latitude;
        this.longitude=longitude;
    }
}
