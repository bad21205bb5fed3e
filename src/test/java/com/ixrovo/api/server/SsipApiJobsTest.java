/*
 * Runs the SSIP API: node and broker info for granted tokens, the grant failure codes, and host
 * status posts that are kept in memory and written to history with threshold alarms. Before each
 * test, grants reseeds per-endpoint grants keyed by URL pattern and API token. Their IP lists
 * include a comma list with a space and the wildcard. loadAlarmConfig is called after alarm rows
 * change, so the cached thresholds match the database before the request.
 */
package com.ixrovo.api.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ixrovo.api.server.mybatis.TsiDatabaseService;
import com.ixrovo.api.server.repository.TsiSystemStatusManager;
import com.ixrovo.api.server.vo.SystemStatusVo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

class SsipApiJobsTest extends AbstractJobTest {

	@Autowired
	TsiDatabaseService tsiDatabaseService;

	@BeforeEach
	void grants() {
		db.update("DELETE FROM tb_tsc_api_grant WHERE api_token LIKE 'SSIP-%'");
		db.update("DELETE FROM tb_tsc_api_broker WHERE api_token LIKE 'SSIP-%'");
		// SSIP-OK's nodeinfo list has a space after the comma and must still match 127.0.0.1.
		// SSIP-NOBROKER has a brokerinfo grant but no broker row.
		db.update("INSERT INTO tb_tsc_api_grant VALUES ('/api/nodeinfo/{apiToken}', 'SSIP-OK', 1, '10.0.0.1, 127.0.0.1'),"
				+ " ('/api/brokerinfo/{apiToken}', 'SSIP-OK', 1, '*'), ('/api/brokerinfo/{apiToken}', 'SSIP-NOBROKER', 1, '*'),"
				+ " ('/api/nodeinfo/{apiToken}', 'SSIP-WAIT', 0, '*'), ('/api/nodeinfo/{apiToken}', 'SSIP-IP', 1, '10.0.0.1')");
		db.update("INSERT INTO tb_tsc_api_broker (api_token, broker_ip, broker_port) VALUES ('SSIP-OK', 'kafka.local', 9092)");
	}

	@Test
	void nodeListForGrantedTokenWithHistoryAndAlarm() throws Exception {
		db.update("DELETE FROM tb_tsc_node");
		db.update("INSERT INTO tb_tsc_node VALUES (1, 'N1', 37.5, 127.0), (2, 'N2', 37.6, 127.1)");
		db.update("DELETE FROM tb_tsc_alarm_config WHERE alarm_code = 'API_01'");
		db.update("INSERT INTO tb_tsc_alarm_config VALUES ('API_01', 'api', 0, 'Y')");
		// The config is reloaded so the enabled API_01 alarm with threshold 0 applies without
		// waiting for the minute job.
		tsiDatabaseService.loadAlarmConfig();
		int history = count("SELECT count(*) FROM tb_tsc_api_invoke_hs WHERE api_token = 'SSIP-OK'");
		// Baselines are taken because history and alarm rows from earlier tests remain.
		int alarms = count("SELECT count(*) FROM tb_tsi_alarm_occr_hs WHERE alarm_code = 'API_01' AND alarm_value = 'SSIP-OK, 200'");

		// Success on this API is 1000, not the enum's 200. The test expects nodes in insert order,
		// so N2 is second.
		mvc.perform(post("/api/nodeinfo/SSIP-OK")).andExpect(jsonPath("$.resultCode").value(1000))
				.andExpect(jsonPath("$.resultData[1].node_name").value("N2"))
				.andExpect(jsonPath("$.resultData[1].latitude").value(37.6));
		// The camel-case nodeInfo path with GET reaches the same two-node list.
		mvc.perform(get("/api/nodeInfo/SSIP-OK")).andExpect(jsonPath("$.resultData.length()").value(2));

		// Both calls, POST and GET, add one history row and one API_01 alarm each, with the value
		// 'SSIP-OK, 200'.
		assertThat(count("SELECT count(*) FROM tb_tsc_api_invoke_hs WHERE api_token = 'SSIP-OK'")).isEqualTo(history + 2);
		assertThat(count("SELECT count(*) FROM tb_tsi_alarm_occr_hs WHERE alarm_code = 'API_01' AND alarm_value = 'SSIP-OK, 200'"))
				.isEqualTo(alarms + 2);
	}

	@Test
	void authFailuresOfUnknownUnapprovedAndOtherIp() throws Exception {
		// The failure codes are 9911 for an unknown token, 9912 for an unapproved token and 9913
		// for an address not in the list.
		mvc.perform(post("/api/nodeinfo/SSIP-NONE")).andExpect(jsonPath("$.resultCode").value(9911));
		mvc.perform(post("/api/nodeinfo/SSIP-WAIT")).andExpect(jsonPath("$.resultCode").value(9912));
		mvc.perform(post("/api/nodeinfo/SSIP-IP")).andExpect(jsonPath("$.resultCode").value(9913));
		// SSIP-IP has a grant only for nodeinfo, so brokerinfo treats it as unknown. Grants apply
		// per endpoint.
		mvc.perform(post("/api/brokerinfo/SSIP-IP")).andExpect(jsonPath("$.resultCode").value(9911));
		// isPositive is used because history rows from earlier runs stay.
		assertThat(count("SELECT count(*) FROM tb_tsc_api_invoke_hs WHERE api_token = 'SSIP-IP' AND error = 9913")).isPositive();
	}

	@Test
	void brokerOfGrantedTokenOrNotFound() throws Exception {
		mvc.perform(post("/api/brokerinfo/SSIP-OK")).andExpect(jsonPath("$.resultCode").value(1000))
				.andExpect(jsonPath("$.resultData.broker_ip").value("kafka.local"))
				.andExpect(jsonPath("$.resultData.broker_port").value(9092));
		mvc.perform(get("/api/brokerInfo/SSIP-OK")).andExpect(jsonPath("$.resultData.broker_ip").value("kafka.local"));
		// A granted token with no broker row gives 9914.
		mvc.perform(post("/api/brokerinfo/SSIP-NOBROKER")).andExpect(jsonPath("$.resultCode").value(9914));
	}

	@Test
	void hostMetricsAreComputedAndKept() throws Exception {
		// The expected values fit used memory 8000 − 2000 − 1000 = 5000, a rate of 5000 / 8000 =
		// 62.5 %, disk 950 / 1000 = 95 %, and sizes divided by 1024.
		postStatus("ssip-host-1", 70, 950);
		SystemStatusVo vo = TsiSystemStatusManager.getInstance().get("ssip-host-1");
		assertThat(vo.getUseDiskRate()).isEqualTo(95.0f);
		assertThat(vo.getUseMemRate()).isEqualTo(62.5f);
		assertThat(vo.getTotalMem()).isEqualTo(8000 / 1024.0f);
		assertThat(vo.getUseMem()).isEqualTo(5000 / 1024.0f);

		// The second status form takes ready percentages: memoryUsage 10, disUsage 20 and cpuLoad
		// 30 become the memory, disk and CPU rates.
		mvc.perform(post("/api/system-status2").contentType(MediaType.APPLICATION_JSON)
				.content("{\"hostName\":\"ssip-host-2\",\"memoryUsage\":10,\"disUsage\":20,\"cpuLoad\":30}"))
				.andExpect(jsonPath("$.result").value("ok"));
		vo = TsiSystemStatusManager.getInstance().get("ssip-host-2");
		assertThat(new float[] { vo.getUseMemRate(), vo.getUseDiskRate(), vo.getUseCpuRate() })
				.containsExactly(10f, 20f, 30f);
	}

	@Test
	void statusHistoryWithAlarmsAboveEnabledThresholds() throws Exception {
		String host = "ssip-host-3";
		db.update("DELETE FROM tb_tsi_alarm_occr_hs WHERE alarm_target = ?", host);
		db.update("DELETE FROM tb_tsc_alarm_config WHERE alarm_code IN ('SYS_01', 'SYS_02', 'SYS_03')");
		// CPU 70 above 50; memory 62.5 above a disabled 10; disk 90 equal to 90
		db.update("INSERT INTO tb_tsc_alarm_config VALUES ('SYS_01', 'cpu', 50, 'Y'), ('SYS_02', 'mem', 10, 'N'), ('SYS_03', 'disk', 90, 'Y')");
		tsiDatabaseService.loadAlarmConfig();
		// usedDisk 900 of 1000 gives 90 %, which only equals SYS_03's threshold. The test expects
		// an alarm only above a threshold, so SYS_01 alone fires.
		postStatus(host, 70, 900);

		// Writes the cached statuses to history. The row is looked up by the collection time held
		// in memory.
		tsiDatabaseService.updateSystemStatus();

		String clctDt = TsiSystemStatusManager.getInstance().get(host).getClctDt();
		assertThat(count("SELECT count(*) FROM tb_tsc_system_status_hs WHERE host_name = ? AND clct_dt = ?", host, clctDt)).isEqualTo(1);
		assertThat(db.queryForList("SELECT DISTINCT alarm_code FROM tb_tsi_alarm_occr_hs WHERE alarm_target = ?", String.class, host))
				.containsExactly("SYS_01");
	}

	@Test
	void staleHostIsNotWrittenAgain() throws Exception {
		String host = "ssip-host-4";
		postStatus(host, 1, 1);
		SystemStatusVo vo = TsiSystemStatusManager.getInstance().get(host);
		// The entry is marked as not updated, with its last update 20001 ms ago, so the next write
		// must skip this host.
		vo.setUpdate(false);
		vo.setUpdateTm(System.currentTimeMillis() - 20001);
		int rows = count("SELECT count(*) FROM tb_tsc_system_status_hs WHERE host_name = ?", host);

		tsiDatabaseService.updateSystemStatus();

		// The row count is unchanged, so no history row was added for the stale host.
		assertThat(count("SELECT count(*) FROM tb_tsc_system_status_hs WHERE host_name = ?", host)).isEqualTo(rows);
	}

	/**
	 * Sends fixed memory values with totalDisk 1000, so usedDisk divided by ten is the expected
	 * disk percent (for example, 950 gives 95 %).
	 */
	private void postStatus(String host, int cpu, int usedDisk) throws Exception {
		mvc.perform(post("/api/system-status").contentType(MediaType.APPLICATION_JSON)
				.content("{\"hostName\":\"" + host + "\",\"totalMem\":8000,\"freeMem\":2000,\"cacheMem\":1000,\"swapMem\":1000,"
						+ "\"usedSwap\":250,\"totalDisk\":1000,\"usedDisk\":" + usedDisk + ",\"useCpuRate\":" + cpu + "}"))
				.andExpect(jsonPath("$.result").value("ok"));
	}
}
