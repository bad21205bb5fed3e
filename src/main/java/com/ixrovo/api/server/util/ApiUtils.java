package com.ixrovo.api.server.util;

import javax.servlet.http.HttpServletRequest;

public class ApiUtils {

	/**
	 * The address of the client that sent the request, as the grants' allowed IP lists hold it.
	 */
	public static String getRemoteIP(HttpServletRequest request) {
		return request.getRemoteAddr();
	}
}
