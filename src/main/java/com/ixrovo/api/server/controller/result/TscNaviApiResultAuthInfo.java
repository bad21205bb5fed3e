/*
 * Response body for device authorization: the status code and message go to the shared base class,
 * and versions holds the version entries or null. Lombok's generated toString covers only
 * versions, since it does not call the superclass version.
 */
package com.ixrovo.api.server.controller.result;

import com.ixrovo.api.server.vo.VersionVo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 
 * API 응답을 정의
 *
 * <pre>
 * com.ixrovo.api.server.controller.result
 *   |_ TscNaviApiResultAuthInfo.java
 * </pre>
 *
 */
@Getter
@Setter
@ToString
public class TscNaviApiResultAuthInfo extends AbstractTscSsipApiResult {

    private static final long serialVersionUID = 1L;

    private List<VersionVo> versions;

    // 생성자
    public TscNaviApiResultAuthInfo(int status, String message) {
        super(status, message);
        this.versions = null;
    }

    // 생성자
	public TscNaviApiResultAuthInfo(int status, String message, List<VersionVo> versionList) {
		super(status, message);
		this.versions = versionList;
	}
}
