/*
 * Response body carrying an access token string alongside the status code and message held by the
 * base class. The two-argument constructor leaves accessToken null; the three-argument one stores
 * the given token as is.
 */
package com.ixrovo.api.server.controller.result;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * API 응답을 정의
 *
 * <pre>
 * com.ixrovo.api.server.controller.result
 *   |_ TscSsipApiResultKafkaTokenInfo.java
 * </pre>
 *
 */
@Getter
@Setter
@ToString
public class TscSsipApiResultKafkaTokenInfo extends AbstractTscSsipApiResult {

    private static final long serialVersionUID = 1L;

    private String accessToken;

    // 생성자
    public TscSsipApiResultKafkaTokenInfo(int status, String message) {
        super(status, message);
        this.accessToken = null;
    }

    // 생성자
	public TscSsipApiResultKafkaTokenInfo(int status, String message, String jwtToken) {
		super(status, message);
		this.accessToken = jwtToken;
	}
}
