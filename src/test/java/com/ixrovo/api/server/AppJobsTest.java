/*
 * Runs the app-device endpoints against the test database: self-registration, the auth check and
 * its result codes, node status, and file download. Each test seeds rows through JdbcTemplate and
 * calls the server through MockMvc. clean runs before each test, so rows with APP- ids left by
 * earlier tests never change the codes and counts checked here.
 */
package com.ixrovo.api.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class AppJobsTest extends AbstractJobTest {

	@BeforeEach
	void clean() {
		// Removes every device whose id starts with APP-, which covers all the ids that these
		// tests insert.
		db.update("DELETE FROM tb_tsc_device WHERE device_id LIKE 'APP-%'");
	}

	@Test
	void registeredDeviceIsPendingUntilApproved() throws Exception {
		// Clears all versions so that ANDROID 1.2.0 is the only row; versions[0] below can then
		// only be this row.
		db.update("DELETE FROM tb_tsc_app_version");
		db.update("INSERT INTO tb_tsc_app_version VALUES ('ANDROID', '1.2.0', 'app.apk')");

		// The device registers itself with the older app version 1.1.0. The reply only says ok and
		// does not approve the device.
		mvc.perform(post("/app/devices").contentType(MediaType.APPLICATION_JSON)
				.content("{\"deviceId\":\"APP-1\",\"deviceName\":\"phone\",\"osType\":\"ANDROID\",\"appVersion\":\"1.1.0\"}"))
				.andExpect(jsonPath("$.result").value("ok"));
		assertThat(count("SELECT count(*) FROM tb_tsc_device WHERE device_id = 'APP-1' AND os_type = 'ANDROID'")).isEqualTo(1);
		// A freshly registered device gets 1006, pending registration, until its state is changed.
		mvc.perform(get("/app/auth/APP-1")).andExpect(jsonPath("$.resultCode").value(1006));

		// State 'C' marks the device approved, so the same call now returns 200 together with the
		// version list.
		db.update("UPDATE tb_tsc_device SET state = 'C' WHERE device_id = 'APP-1'");
		mvc.perform(get("/app/auth/APP-1")).andExpect(jsonPath("$.resultCode").value(200))
				.andExpect(jsonPath("$.versions[0].version").value("1.2.0"));
	}

	@Test
	void authCodesOfUnknownDisabledAndExpiredDevices() throws Exception {
		// APP-OFF is approved but has use_yn 'N', so it is expected to give 1005. APP-OLD is
		// approved but expired 'Y', so it is expected to give 1002.
		db.update("INSERT INTO tb_tsc_device (device_id, use_yn, state) VALUES ('APP-OFF', 'N', 'C')");
		db.update("INSERT INTO tb_tsc_device (device_id, state, expired) VALUES ('APP-OLD', 'C', 'Y')");

		// Old history rows for this id are deleted first, because queryForObject below throws
		// unless exactly one row matches.
		db.update("DELETE FROM tb_tsc_api_invoke_hs WHERE api_token = 'APP-NONE'");
		mvc.perform(get("/app/auth/APP-NONE")).andExpect(jsonPath("$.resultCode").value(1001));
		// A failed check still writes a history row, with its result code in error.
		assertThat(db.queryForObject("SELECT error FROM tb_tsc_api_invoke_hs WHERE api_token = 'APP-NONE'", Integer.class)).isEqualTo(1001);
		mvc.perform(get("/app/auth/APP-OFF")).andExpect(jsonPath("$.resultCode").value(1005));
		mvc.perform(get("/app/auth/APP-OLD")).andExpect(jsonPath("$.resultCode").value(1002));
	}

	@Test
	void nodeStatusForApprovedDeviceOnly() throws Exception {
		db.update("DELETE FROM tb_tsc_node_status");
		db.update("INSERT INTO tb_tsc_node_status VALUES (1, 'NORMAL'), (2, 'FAULT')");
		// APP-OK is approved ('C'). APP-WAIT has state 'R', so it is not yet approved.
		db.update("INSERT INTO tb_tsc_device (device_id, state) VALUES ('APP-OK', 'C'), ('APP-WAIT', 'R')");

		// count equals the two status rows, and the test expects them in insert order, with FAULT
		// second.
		mvc.perform(get("/app/nodes/APP-OK")).andExpect(status().isOk()).andExpect(jsonPath("$.count").value(2))
				.andExpect(jsonPath("$.statusList[1].status").value("FAULT"));
		// Unlike the auth endpoint, the nodes endpoint answers an unapproved or unknown device
		// with HTTP 401, still carrying the result code.
		mvc.perform(get("/app/nodes/APP-WAIT")).andExpect(status().isUnauthorized()).andExpect(jsonPath("$.resultCode").value(1006));
		mvc.perform(get("/app/nodes/APP-NONE")).andExpect(status().isUnauthorized()).andExpect(jsonPath("$.resultCode").value(1001));
	}

	@Test
	void downloadFromDownloadFolderOnly() throws Exception {
		// Files are served from a download folder under the working directory. made records
		// whether this test created that folder.
		Path dir = Paths.get(System.getProperty("user.dir"), "download");
		boolean made = Files.notExists(dir);
		// The content is five bytes, which matches the expected Content-Length of 5.
		Path file = Files.write(Files.createDirectories(dir).resolve("app-test.txt"), "hello".getBytes());
		try {
			mvc.perform(get("/app/download/app-test.txt")).andExpect(status().isOk())
					.andExpect(header().string("Content-Disposition", "attachment; filename=\"app-test.txt\""))
					.andExpect(header().longValue("Content-Length", 5)).andExpect(content().string("hello"));
			// URI.create keeps %2F encoded, so the server sees ..%2Fpom.xml as a single file name.
			// A name that leaves the folder must be refused with 400.
			mvc.perform(get(URI.create("/app/download/..%2Fpom.xml"))).andExpect(status().isBadRequest());
		} finally {
			Files.delete(file);
			// Only a folder that this test created is deleted, so an existing download folder with
			// other files stays in place.
			if (made) {
				Files.delete(dir);
			}
		}
	}
}
