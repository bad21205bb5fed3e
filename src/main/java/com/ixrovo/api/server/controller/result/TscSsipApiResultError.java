package com.ixrovo.api.server.controller.result;

/**
 * API 응답을 정의
 *
 * <pre>
 * com.ixrovo.api.server.controller.result
 *   |_ TscSsipApiResultError.java
 * </pre>
 *
 */
public class TscSsipApiResultError extends AbstractTscSsipApiResult {

    /**
     * 생성자
     *
     * @param resultCode
     * @param resultDesc
     */
    public TscSsipApiResultError(int resultCode, String resultDesc) {
        super(resultCode, resultDesc);
    }
}
