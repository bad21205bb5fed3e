/*
 * Concrete subtype of AbstractTscSsipApiException that passes its error code straight up and adds
 * no state of its own.
 */
package com.ixrovo.api.server.exception;

import com.ixrovo.api.server.error.TscSsipApiErrorCode;

// 서비스 에러 처리
public class TscSsipApiServiceException extends AbstractTscSsipApiException
{
	public TscSsipApiServiceException(TscSsipApiErrorCode tscSsipApiErrorCode)
	{
		super(tscSsipApiErrorCode);
	}
}
