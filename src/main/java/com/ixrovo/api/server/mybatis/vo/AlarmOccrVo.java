/*
 * Carries one alarm occurrence (code, target and value text), plus the type code and creation time
 * stamped by its base class.
 */
package com.ixrovo.api.server.mybatis.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class AlarmOccrVo extends AbstractDbmsVo {
	@Getter @Setter
	protected String alarmCode;
	@Getter @Setter
	protected String alarmTarget;
	@Getter @Setter
	protected String alarmValue;

	public AlarmOccrVo(int dbms_type) {
		super(dbms_type);
	}
}
