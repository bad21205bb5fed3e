package com.ixrovo.api.server.controller.result;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 
 * API 응답을 정의
 *
 * <pre>
 * com.ixrovo.api.server.controller.result
 *   |_ AbstractTscSsipApiResult.java
 * </pre>
 *
 */
@Getter
@Setter
@ToString
public abstract class AbstractTscSsipApiResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 결과 코드
	 */
	protected int resultCode;

	/**
	 * 결과 메시지
	 */
	protected String resultDesc;

	/**
	 * 결과 건수
	 */
	protected int count;

	/**
	 * 생성자
	 * @param resultCode
	 * @param resultDesc
	 */
	public AbstractTscSsipApiResult(int resultCode, String resultDesc) {
		this.resultCode = resultCode;
		this.resultDesc = resultDesc;
	}
}
