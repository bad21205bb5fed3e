package com.ixrovo.api.server.vo;

import lombok.Data;

/**
 * An app device as it registers itself.
 */
@Data
public class DeviceInfo {
	private String deviceId;
	private String deviceName;
	private String osType;
	private String osVersion;
	private String appVersion;
}
