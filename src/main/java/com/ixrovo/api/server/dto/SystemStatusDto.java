package com.ixrovo.api.server.dto;

import lombok.Data;

@Data
public class SystemStatusDto {
    /**
     * Numbered comments 01–20 follow field order; externalIp and the rate fields carry no number.
     */
    private String  hostName;           // 01 hostName
    private String  osType;             // 02 osType - linux, windows,..
    private String  osName;             // 03 osName - RHEL, CentOS,..
    private String  osVersion;          // 04 osVersion - 7.0, ..
    private String  osArch;             // 05 osArchX86, x64
    private String  kernelRelease;      // 06 osKernel 버전 3.10.0-229.el7,..
    private String  internalIp;         // 07 ip
    private String  externalIp;
    private long    totalMem;           // 08 실제설치된 메모리
    private long    swapMem;            // 09 스왑메모리
    private long    totalDisk;          // 10 디스크전체건량 (GB)
    private int     cpuCnt;             // 11 CPU개수
    private String  upTimes;            // 12 서버구동시간
    private long    usedDisk;           // 13 전체디스크 사용량(GB)
    /**
     * These MB counts are int, while totalMem and swapMem above are long.
     */
    private int     usedMem;            // 14 사용중인 메모리(MB)
    private int     freeMem;            // 15 미사용 메모리(MB)

    private int     cacheMem;           // 16 캐쉬 메모리(MB)
    private int     availableMem;       // 17 사용가능한 메모리(MB)
    private int     usedSwap;           // 18 사용중인 스왑메모리(MB)

    private int     tasks;              // 19 tasks
    private int     threads;            // 20 threads

    private float   useDiskRate;        // 100GB / 121.93GB, 87.5928 계산값
    private float   useMemRate;
    private float   realMemRate;
    private float   useSwapRate;

    private float  useCpuRate;
    private float  loadAvg;

    public SystemStatusDto() {

    }

}
