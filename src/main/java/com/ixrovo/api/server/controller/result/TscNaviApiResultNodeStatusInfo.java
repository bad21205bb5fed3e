/*
 * Response body for node status: the code and message go to the base class, and statusList holds
 * the node entries. The two-argument constructor leaves the list null, so callers fill it through
 * the setter, as the controller does before setting the inherited count.
 */
package com.ixrovo.api.server.controller.result;

import com.ixrovo.api.server.vo.NodeStatusVo;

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
 *   |_ TscNaviApiResultNodeStatusInfo.java
 * </pre>
 *
 */
@Getter
@Setter
@ToString
public class TscNaviApiResultNodeStatusInfo extends AbstractTscSsipApiResult {

    private static final long serialVersionUID = 1L;

    private List<NodeStatusVo> statusList;

    // 생성자
    public TscNaviApiResultNodeStatusInfo(int status, String message) {

        super(status, message);
        this.statusList = null;
    }

    // 생성자
	public TscNaviApiResultNodeStatusInfo(int status, String message, List<NodeStatusVo> statusList) {
		super(status, message);
		this.statusList = statusList;
	}
}
