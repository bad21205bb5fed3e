/*
 * Response body for the Kafka access check. It holds the inherited code, description and count,
 * plus an outcome text in result.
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
 *   |_ TscSsipApiResultKafkaAuth.java
 * </pre>
 *
 */
@Getter
@Setter
@ToString
public class TscSsipApiResultKafkaAuth extends AbstractTscSsipApiResult {

    private static final long serialVersionUID = 1L;

    private String result;

    // 생성자
    public TscSsipApiResultKafkaAuth(int status, String message) {
        // The check outcome is passed up as resultCode and resultDesc; result stays null until a
        // setter fills it.
        super(status, message);
    }
}
