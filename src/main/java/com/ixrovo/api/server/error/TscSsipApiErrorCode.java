/*
 * Fixed code and message pairs for API outcomes. The HTTP-like values 200, 404 and 500 sit beside
 * the 1001 to 1006 authorization outcomes.
 */
package com.ixrovo.api.server.error;

/**
 * API 오류 코드 enum
 */
public enum TscSsipApiErrorCode {

	SUCCESS(200, "Success"),
	NOTFOUND_URL(404, "Not found URL"),
	ERROR_INTERNAL_DATA(500, "Internal data error"),
	UNREGISTERED_APITOKEN(1001, "Unregistered API token"),
	APITOKEN_EXPIRED(1002, "API token expired"),
	DENIED_IPADDR(1003, "Denied IP address"),
	NOTFOUND_BROKER_INFO(1004, "Not found broker information"),
	NOT_AVAILABLE(1005, "Not available"),
	/**
	 * In the app tests, 1006 is returned for a device whose registration has not yet been
	 * approved.
	 */
	PENDING_REGISTRATION(1006, "Pending registration");

	private final int code;
	private final String message;

	TscSsipApiErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() { return code; }

	public String getMessage() { return message; }
}
