/*
 * Holds one snapshot of a host's identity and resource usage; Lombok's @Data generates its
 * getters, setters, equals, hashCode and toString.
 */
package com.ixrovo.api.server.vo;

import com.ixrovo.app.common.utils.TimeUtils;

import lombok.Data;

@Data
public class SystemStatusVo {

	/**
	 * Set once when the object is created, so it records when the snapshot was built, not when its
	 * fields were later filled.
	 */
	private String clctDt = TimeUtils.getCurrentTimeString();
	
	// base data
	private String hostName;
	private String osType;
	private String osName;
	private String osVersion;
	private String osArch;
	private String kernelRelease;
	private String internalIp;
	private String externalIp;
	private long swapMem = 0;
	private int cpuCnt = 0;
	private String upTimes;
	
	// status data
	private float totalMem = 0;
	private float useMem = 0;
	private float totalDisk = 0;
	private float useDisk = 0;
	private float useMemRate = 0;
	private float useCpuRate = 0;
	private float useDiskRate = 0;
	private float useSwapRate = 0;
	private int tasks = 0;
	private int threads = 0;
	
	private float loadAvg = 0f;

	private long updateTm;
	/**
	 * Each new instance starts flagged as updated.
	 */
	private boolean update = true;
}
