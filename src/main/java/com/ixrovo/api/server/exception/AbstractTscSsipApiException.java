/*
 * Unchecked exception whose only payload is a TscSsipApiErrorCode; no message or cause reaches
 * RuntimeException, so getMessage returns null.
 */
package com.ixrovo.api.server.exception;

import com.ixrovo.api.server.error.TscSsipApiErrorCode;

public class AbstractTscSsipApiException extends RuntimeException
{
	private TscSsipApiErrorCode tscSsipApiErrorCode;
	
	public AbstractTscSsipApiException(TscSsipApiErrorCode tscSsipApiErrorCode)
	{
		this.tscSsipApiErrorCode = tscSsipApiErrorCode;
	}
	
	public TscSsipApiErrorCode getErrorCode()
	{
		return this.tscSsipApiErrorCode;
	}
}
