/*
 * Holds one alarm configuration row: a code, description, numeric value and use flag, with
 * accessors, equals, hashCode and toString generated by Lombok.
 */
package com.ixrovo.api.server.mybatis.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Data
@EqualsAndHashCode(callSuper = false)
public class AlarmConfigVo {
	// code, description, value, use_yn
	@Getter @Setter
	private String alarmCode;
	@Getter @Setter
	private String desc;
	@Getter @Setter
	private int value;
	@Getter @Setter
	private String useYn;

}
