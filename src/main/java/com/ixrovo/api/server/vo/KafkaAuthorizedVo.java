package com.ixrovo.api.server.vo;

import com.ixrovo.api.server.error.TscSsipApiErrorCode;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A token's Kafka grant with its broker account; errorCode holds the outcome of the check.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class KafkaAuthorizedVo extends AuthorizedVo {
	private String brokerId;
	private String brokerPwd;
	private TscSsipApiErrorCode errorCode;
}
