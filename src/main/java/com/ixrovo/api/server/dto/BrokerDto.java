/*
 * Broker address sent to API clients. The snake_case field names give the JSON keys broker_ip and
 * broker_port.
 */
package com.ixrovo.api.server.dto;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class BrokerDto implements Serializable {

    private final static long serialVersionUID=1L;

    private String  broker_ip;
    private Integer broker_port;
}
