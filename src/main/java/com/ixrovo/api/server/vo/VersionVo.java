package com.ixrovo.api.server.vo;

import lombok.Data;

/**
 * The current app version of an OS type, and the file under /app/download that holds it.
 */
@Data
public class VersionVo {
	private String osType;
	private String version;
	private String fileName;
}
