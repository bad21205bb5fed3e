/*
 * Wraps one broker record with a result enum; the base stores the enum's number and its constant
 * name, so FAIL_INTERNAL_ERROR gives code 9901 and description "FAIL_INTERNAL_ERROR".
 */
package com.ixrovo.api.server.controller.result;

import com.ixrovo.api.server.dto.BrokerDto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * API 응답을 정의
 *
 * <pre>
 * com.ixrovo.api.server.controller.result
 *   |_ TscSsipApiResultBrokerInfo.java
 * </pre>
 *
 */
@Getter
@Setter
@ToString
public class TscSsipApiResultBrokerInfo extends AbstractTscApiResult {

	private static final long serialVersionUID = 1L;

	private BrokerDto resultData;

	// 생성자
	public TscSsipApiResultBrokerInfo(TscApiResultCode result, BrokerDto resultData) {
		super(result);
		this.resultData = resultData;
	}
}
