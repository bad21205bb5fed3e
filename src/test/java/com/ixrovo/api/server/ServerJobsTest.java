/*
 * Runs server-wide jobs against the test database: rows written at startup, the health text and id
 * endpoints, and the minute job that reloads alarm settings. The scheduler is injected so that its
 * job can be called directly instead of waiting for its timer.
 */
package com.ixrovo.api.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.ixrovo.api.server.repository.TsiAlarmManager;
import com.ixrovo.api.server.scheduler.TsiScheduler;
import com.ixrovo.api.server.vo.TsiAlarmConfigVo;

import java.lang.management.ManagementFactory;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ServerJobsTest extends AbstractJobTest {

	@Autowired
	TsiScheduler scheduler;

	@Test
	void startRecordsRunningAlarmAndStartState() {
		// Startup rows must be no older than the JVM start. event_dt is compared as yyyyMMddHHmmss
		// text, and start_dt as a timestamp with a one-second margin.
		long jvmStart = ManagementFactory.getRuntimeMXBean().getStartTime();
		String since = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(jvmStart));

		assertThat(count("SELECT count(*) FROM tb_tsi_alarm_occr_hs WHERE alarm_code = 'SYS_00'"
				+ " AND alarm_target = 'tsi-api-server' AND alarm_value = 'Running' AND event_dt >= ?", since)).isPositive();
		// Exactly one state row for this process id may have started since then.
		assertThat(count("SELECT count(*) FROM tb_tsi_process_stus_hs WHERE process_id = 'tsi-api-server'"
				+ " AND start_dt >= ?", new Timestamp(jvmStart - 1000))).isEqualTo(1);
	}

	@Test
	void healthTextAndNewIds() throws Exception {
		mvc.perform(get("/test")).andExpect(content().string("TSC SSIP API"));

		String api = mvc.perform(get("/api/uuid")).andReturn().getResponse().getContentAsString();
		String app = mvc.perform(get("/app/uuid")).andReturn().getResponse().getContentAsString();
		// Each id is 32 upper-case hex characters, and the two endpoints return different values.
		assertThat(api).matches("[0-9A-F]{32}");
		assertThat(app).matches("[0-9A-F]{32}").isNotEqualTo(api);
	}

	@Test
	void minuteJobLoadsAlarmConfigAndSetsRunState() {
		db.update("DELETE FROM tb_tsc_alarm_config WHERE alarm_code = 'COMM_01'");
		// After the job, the threshold 77 and use flag 'N' must appear in the in-memory config as
		// value 77 and isUseYn false.
		db.update("INSERT INTO tb_tsc_alarm_config VALUES ('COMM_01', 'log', 77, 'N')");

		scheduler.jobLoadDatabase();

		TsiAlarmConfigVo config = TsiAlarmManager.getInstance().get(TsiAlarmConfigVo.COMM_01);
		assertThat(config.getValue()).isEqualTo(77);
		assertThat(config.isUseYn()).isFalse();
		// The same job also sets this server's process state to run, and exactly one such row is
		// expected.
		assertThat(count("SELECT count(*) FROM tb_tsi_process_stus_hs WHERE process_id = 'tsi-api-server'"
				+ " AND process_state = 'run'")).isEqualTo(1);
	}
}
