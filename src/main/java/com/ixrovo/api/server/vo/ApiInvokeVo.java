package com.ixrovo.api.server.vo;

import lombok.Builder;
import lombok.Data;

/**
 * One row of the API invoke history.
 */
@Data
@Builder
public class ApiInvokeVo {
	private String eventDt;
	private String apiId;
	private String apiToken;
	private String ipAddr;
	private int error;
}
