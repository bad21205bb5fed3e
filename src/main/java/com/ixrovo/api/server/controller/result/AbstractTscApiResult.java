package com.ixrovo.api.server.controller.result;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 
 * API 응답을 정의
 *
 * <pre>
 * com.ixrovo.api.server.controller.result
 *   |_ AbstractTscApiResult.java
 * </pre>
 *
 */
@Getter
@Setter
@ToString
public abstract class AbstractTscApiResult {

	/**
	 * 결과 코드
	 */
	protected int resultCode;
	
	/**
	 * 결과 메시지
	 */
	protected String resultDesc;
	
	/**
	 * 생성자
	 * @param result
	 */
	public AbstractTscApiResult(final TscApiResultCode result) {
		this.resultCode = result.getValue();
		this.resultDesc = result.toString();
	}
}
