/*
 * Wraps a list of node records with a result enum; the code and description come from the enum's
 * number and constant name, so SUCCESS yields 1000 and "SUCCESS".
 */
package com.ixrovo.api.server.controller.result;

import com.ixrovo.api.server.dto.NodeDto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 노드 조회 API 응답을 정의
 *
 * <pre>
 * com.ixrovo.api.server.controller.result
 *   |_ TscSsipApiResultNodeInfo.java
 * </pre>
 *
 */
@Getter
@Setter
@ToString
public class TscSsipApiResultNodeInfo extends AbstractTscApiResult {

	private static final long serialVersionUID = 1L;

	private List<NodeDto> resultData;

	// 생성자
	public TscSsipApiResultNodeInfo(TscApiResultCode result, List<NodeDto> resultData) {
		super(result);
		this.resultData = resultData;
	}
}
