package com.ixrovo.api.server.vo;

import lombok.Data;

/**
 * A token's grant: approved when isAuthorized is not 0; accessIpAddress is a comma list or "*".
 */
@Data
public class AuthorizedVo {
	private int isAuthorized;
	private String accessIpAddress;
}
