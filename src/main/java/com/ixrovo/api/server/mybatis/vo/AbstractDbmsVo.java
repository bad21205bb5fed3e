/*
 * Base for records headed to the database: each one carries a numeric type code, chosen by the
 * subclass, and an event time stamped when the object is created.
 */
package com.ixrovo.api.server.mybatis.vo;

import com.ixrovo.app.common.utils.TimeUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public abstract class AbstractDbmsVo {
	/**
	 * Type codes a subclass passes to the constructor to mark which kind of record it is; for
	 * example, alarm occurrences use DBMS_ALARM_OCCR_HS.
	 */
	public static final int DBMS_NODE_STATUS = 1;
	public static final int DBMS_TPMS_STAT_1S = 2;
	public static final int DBMS_KAFKA_TRANS_HS = 3;
	public static final int DBMS_ALARM_OCCR_HS = 4;
	public static final int DBMS_PROCESS_STATE = 5;

	@Getter @Setter
	protected int dbmsType;
	@Getter @Setter
	protected String eventDt;
	
	public AbstractDbmsVo(int dbms_type) {
		this.dbmsType = dbms_type;
		// The time is taken at construction, so it records when the object was built, not when it
		// is written.
		this.eventDt = TimeUtils.getCurrentTimeString();
		}
		
}
