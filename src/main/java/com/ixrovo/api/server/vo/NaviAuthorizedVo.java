package com.ixrovo.api.server.vo;

import lombok.Data;

/**
 * A registered app device: usable when useYn is "Y", approved when state is "C", valid while
 * expired is "N".
 */
@Data
public class NaviAuthorizedVo {
	private String deviceId;
	private String useYn;
	private String state;
	private String expired;
}
