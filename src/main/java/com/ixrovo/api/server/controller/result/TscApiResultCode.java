package com.ixrovo.api.server.controller.result;

/**
 * API 결과 코드 enum
 *
 * <pre>
 * com.ixrovo.api.server.controller.result
 *   |_ TscApiResultCode.java
 * </pre>
 *
 */
public enum TscApiResultCode {
	
	/**
     * API 성공 코드.
     */
	SUCCESS(1000),
	
	/**
	 * 실패, 정의 되지 않은 오류
	 */
    FAIL_UNDEFINED(9900),
    
    /**
	 * 실패, 내부 오류
	 */
	FAIL_INTERNAL_ERROR(9901),
	
	/**
     * 실패, API 토큰인증 오류
     */
	FAIL_APITOKEN_AUTH(9911),
	
	/**
     * 실패, 만료된 API 토큰
     */
	FAIL_APITOKEN_EXPIRED(9912),
	
	/**
     * 실패, 미등록된 IP
     */
	FAIL_UNREGI_IPADDR(9913),
	
	/**
     * 실패, 조회되는 데이터 없음
     */
	DATA_NOT_FOUND(9914);
	
    private final int value;
    
    TscApiResultCode(int value) { this.value = value; }
    
    public int getValue() { return value; }
}
