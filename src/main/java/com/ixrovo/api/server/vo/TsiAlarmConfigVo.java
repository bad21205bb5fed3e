package com.ixrovo.api.server.vo;

import lombok.Data;

/**
 * Lombok generates accessors and equality only for the four instance fields, not for the static
 * code constants.
 */
@Data
public class TsiAlarmConfigVo {

	public static String SYS_00 = "SYS_00"; // 정상
	public static String SYS_01 = "SYS_01"; // CPU 사용량
	public static String SYS_02 = "SYS_02"; // 메모리 사용량
	public static String SYS_03 = "SYS_03"; // 디스크 사용량
	
	public static String COMM_01 = "COMM_01"; // 공통 로그 사용량
	public static String COMM_02 = "COMM_02"; // API 로그 사용량
	
	public static String KAFKA_03 = "KAFKA_03"; // 카프카 메시지 인입 지연으로 인한 DB 처리 지연 - 전 토픽 합계
	
	public static String API_01 = "API_01"; // API 사용량
	
	private String alarmCode;
	private String desc;
	private int value;
	private boolean useYn;
	
}
