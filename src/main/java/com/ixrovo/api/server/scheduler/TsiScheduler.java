/*
 * Runs two timed database jobs through the shared database service. Once a minute it reloads the
 * alarm configuration and then updates the process state. Every ten seconds it updates system
 * status. Both jobs log how many rows were handled, how long the call took and which thread ran
 * it.
 */
package com.ixrovo.api.server.scheduler;

import com.ixrovo.api.server.mybatis.TsiDatabaseService;
import com.ixrovo.app.common.utils.TimeUtils;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@EnableScheduling
@Component
public class TsiScheduler {
	private static final Logger log = LoggerFactory.getLogger(TsiScheduler.class);
	private final TsiDatabaseService tsiDatabaseService;

	public TsiScheduler(TsiDatabaseService tsiDatabaseService) {
		this.tsiDatabaseService = tsiDatabaseService;
	}

	@PreDestroy
	public void onShutDown() {

	}

	@Async
	@Scheduled(cron = "0 * * * * *")
	public void jobLoadDatabase() {
	
		long startTime = System.nanoTime();
		int res = tsiDatabaseService.loadAlarmConfig();
		// Runs after the reload, so the process state is updated only once loadAlarmConfig has
		// returned.
		tsiDatabaseService.updateProcessState(1);
		log.info("      loadAlarmConfig: {} EA, {} {}.", res, TimeUtils.elapsedTime(startTime),
				Thread.currentThread().getName());
		
	}

	@Async
	@Scheduled(cron = "0/10 * * * * *")
	public void jobUpdateSystemStatus() {
		long startTime = System.nanoTime();

		int res = tsiDatabaseService.updateSystemStatus();
		log.info("jobUpdateSystemStatus: {} EA, {} {}.", res, TimeUtils.elapsedTime(startTime),
				Thread.currentThread().getName());
	}
}
