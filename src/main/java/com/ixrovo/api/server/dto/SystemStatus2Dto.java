/*
 * Mutable snapshot of host memory, disk and CPU load, with Lombok accessors.
 */
package com.ixrovo.api.server.dto;

import lombok.Data;

@Data
public class SystemStatus2Dto {
    private String hostName;
    private float memoryUsage;
    private float disUsage;
    private float cpuLoad;


    public SystemStatus2Dto(){


    }
}
