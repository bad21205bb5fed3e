/*
 * Database value object naming a process by processId. The dbms_type value is passed straight to
 * AbstractDbmsVo.
 */
package com.ixrovo.api.server.mybatis.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class ProcessStateVo extends AbstractDbmsVo {
	@Getter @Setter
	protected String processId;

	public ProcessStateVo(int dbms_type) {
		super(dbms_type);
	}
}
