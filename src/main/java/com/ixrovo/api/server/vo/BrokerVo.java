/*
 * Broker address row from the database. toDto copies it into the snake_case BrokerDto that clients
 * receive.
 */
package com.ixrovo.api.server.vo;

import com.ixrovo.api.server.dto.BrokerDto;

import lombok.Data;

@Data
public class BrokerVo {
	private String brokerIp;
	private Integer brokerPort;

	public BrokerDto toDto() {
		return BrokerDto.builder().broker_ip(brokerIp).broker_port(brokerPort).build();
	}
}
