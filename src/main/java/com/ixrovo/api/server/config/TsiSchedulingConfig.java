/*
 * Supplies the thread pool that runs the application's scheduled tasks. The pool size comes from
 * the application.scheduling.poolCore property. init replaces an unset value with a default,
 * configureTasks builds and registers the scheduler from it, and destroy shuts the scheduler down
 * when the context closes.
 */
package com.ixrovo.api.server.config;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Data
@Configuration
@ConfigurationProperties(prefix = "application.scheduling")
public class TsiSchedulingConfig implements SchedulingConfigurer {
	
	private static final Logger log = LoggerFactory.getLogger(TsiSchedulingConfig.class) ;
	
	/**
	 * Zero means not configured; with no property set, for example, init changes it to 10 before
	 * configureTasks reads it.
	 */
	private int poolCore = 0 ;
	
	private final int SCHEDULE_THREAD_POOL_SIZE = 10; 
	
	private ThreadPoolTaskScheduler threadPoolTaskScheduler ;
	
	/**
	 * Runs after property binding, so it sees the configured value.
	 */
	@PostConstruct
	private void init() {
		
		log.info("[{}] ------------", this.getClass().getSimpleName());
		
		if(this.poolCore == 0) {
			log.warn("[{}] poolCore size set as default: {} EA.",this.getClass().getSimpleName(), SCHEDULE_THREAD_POOL_SIZE);
			
			this.poolCore = SCHEDULE_THREAD_POOL_SIZE ;
		}
		log.info("[{}] poolCore: {} EA.",this.getClass().getSimpleName(),this.poolCore);
	}
	
	@Override
	public void configureTasks(ScheduledTaskRegistrar scheduledTaskRegistrar) {
		
		threadPoolTaskScheduler = new ThreadPoolTaskScheduler() ;
		// poolCore threads, named scheduler-1, scheduler-2 and so on.
		threadPoolTaskScheduler.setPoolSize(this.poolCore);
		threadPoolTaskScheduler.setThreadNamePrefix("scheduler-");
		// Built outside the Spring context, so initialize() must be called here before the
		// registrar uses it, and destroy() shuts it down.
		threadPoolTaskScheduler.initialize();
		
		scheduledTaskRegistrar.setTaskScheduler(threadPoolTaskScheduler);
		
	}
	
	@PreDestroy
	private void destroy() {
		// The scheduler is set only once configureTasks has run, hence the null check.
		if(this.threadPoolTaskScheduler != null) {
			this.threadPoolTaskScheduler.shutdown();
		}
	}
}
