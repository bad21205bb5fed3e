/*
 * Boots a Spring Boot server that writes its PID file, logs a startup banner and records start and
 * stop in the database. On startup, run stamps the process id into the shared TsiAlarmManager
 * state. It then inserts a SYS_00 alarm-history row with value "Running" and passes 0 to
 * updateProcessState. On context close, onApplicationEvent does the same with "Terminated" and 2.
 * Both paths fetch TsiDatabaseService through AppUtils rather than by injection, and neither lets
 * a database failure stop startup or shutdown.
 */
package com.ixrovo.api.server;

import com.ixrovo.api.server.mybatis.TsiDatabaseService;
import com.ixrovo.api.server.mybatis.vo.AbstractDbmsVo;
import com.ixrovo.api.server.mybatis.vo.AlarmOccrVo;
import com.ixrovo.api.server.repository.TsiAlarmManager;
import com.ixrovo.api.server.vo.TsiAlarmConfigVo;
import com.ixrovo.app.common.app.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.PostConstruct;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.Banner;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.event.ContextClosedEvent;

@SpringBootApplication
@MapperScan(basePackageClasses = TsiApiServerApplication.class)
@ComponentScan(basePackages = {"com.ixrovo.app.common" ,"com.ixrovo.api.server.config", "com.ixrovo.api.server"})
public class TsiApiServerApplication implements CommandLineRunner, ApplicationListener<ContextClosedEvent> , InitializingBean, DisposableBean {
	
	private static final Logger log = LoggerFactory.getLogger(TsiApiServerApplication.class);
	
	// Serves as the PID file base name, the process id and the alarm target, so changing it
	// changes all three.
	private static String applicationName = "tsi-api-server";
	
    @PostConstruct
    public void started(){
    }
	
	
	public static void main( final String[] args )
	{
		// The PID writer listener writes the process id to ./conf/tsi-api-server.pid, which
		// resolves against the working directory, so the conf directory is needed there.
		SpringApplication application = new SpringApplicationBuilder()
				.sources( TsiApiServerApplication.class )
				.listeners( new ApplicationPidFileWriter( "./conf/"+applicationName+".pid" ) )
				.build();
		application.setBannerMode( Banner.Mode.OFF );
		application.run( args );
		
	}
	
	// Spring Boot calls this once the context has fully started; the command-line arguments are
	// not used.
	@Override
	public void run( final String... arguments ) throws Exception
	{
		SimpleDateFormat sdfDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		

		log.info("");
		log.info("");
		log.info("************************************************************************************");
		log.info("**                                                                                **");
		log.info("**                               TSI CVIM System                                  **");
		log.info("**                           CVIM API Server Program.                             **");
		log.info("**                                                                                **");
		log.info("**                                                                   [ver.1.0]    **");
		log.info("** startup: {}", sdfDate.format(new Date()) );
		log.info("************************************************************************************");
		
		
		// Sets the process id on the singleton's shared state before the database calls that
		// record the process start.
		TsiAlarmManager.getInstance().getProcessStateVo().setProcessId(applicationName);
		

			// Any exception in this block, such as a missing bean or a database error, is caught
			// and dropped, so the server keeps running even when its start cannot be recorded.
			try {
				//DB 서비스 생성
				TsiDatabaseService tsiDatabaseService = AppUtils.getBean(TsiDatabaseService.class);
				//Alarm  정보를 가지고 있는 AlarmOccrVo 생성
				AlarmOccrVo alarm = new AlarmOccrVo(AbstractDbmsVo.DBMS_ALARM_OCCR_HS);
				alarm.setAlarmCode(TsiAlarmConfigVo.SYS_00);
				alarm.setAlarmTarget(applicationName);
				alarm.setAlarmValue("Running" );
				//DB Insert 
				tsiDatabaseService.insertAlarmOccrHs(alarm);
				
				//프로세스 상태 update
				tsiDatabaseService.updateProcessState(0);
			} catch (Exception e) {
				//에러 무시 처리
			}
			


	}

	
	@Override
	public void destroy() throws Exception {
		
	}


	@Override
	public void afterPropertiesSet() throws Exception {
		
	}
	
	

	// Spring publishes ContextClosedEvent before it destroys singletons, so the database service
	// bean can still be looked up here.
	@Override
	public void onApplicationEvent( final ContextClosedEvent event )
	{
		SimpleDateFormat sdfDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		
		TsiDatabaseService tsiDatabaseService = AppUtils.getBean(TsiDatabaseService.class);
		
 		try {
 			
			//Alarm  정보를 가지고 있는 AlarmOccrVo 생성
			AlarmOccrVo alarm = new AlarmOccrVo(AbstractDbmsVo.DBMS_ALARM_OCCR_HS);
			alarm.setAlarmCode(TsiAlarmConfigVo.SYS_00);
			alarm.setAlarmTarget(applicationName);
			alarm.setAlarmValue("Terminated" );
			//DB Insert 
			tsiDatabaseService.insertAlarmOccrHs(alarm);
			
			//프로세스 상태 update
			tsiDatabaseService.updateProcessState(2);
			
		} catch (Exception e1) {
		}

		// Runs whether or not the termination insert and state update succeeded, because their
		// exceptions are caught above.
		log.error( "Application Terminated: {}, {}", sdfDate.format( new Date() ), event.toString() );

	}

	


}
