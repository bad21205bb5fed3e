package com.ixrovo.api.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

class KafkaTokenJobsTest extends AbstractJobTest {

	/**
	 * This is the same secret the server signs with, so the test can build its own tokens that
	 * pass the signature check.
	 */
	@Value("${application.token.secret}")
	String secret;

	@BeforeEach
	void grants() {
		db.update("DELETE FROM tb_tsc_api_broker WHERE api_token LIKE 'KAFKA-%'");
		db.update("INSERT INTO tb_tsc_api_broker (api_token, broker_id, broker_pwd, is_authorized, access_ip_address) VALUES"
				+ " ('KAFKA-OK', 'user', 'pwd', 1, '127.0.0.1'), ('KAFKA-OTHER', 'user', 'pwd', 1, '*'),"
				+ " ('KAFKA-WAIT', 'user', 'pwd', 0, '*'), ('KAFKA-IP', 'user', 'pwd', 1, '10.0.0.1')");
	}

	@Test
	void tokenForGrantedApiTokenOr401() throws Exception {
		// History rows from earlier tests remain, so the test takes a baseline. Each of the four
		// calls below adds one row, whether it succeeds or fails.
		int history = count("SELECT count(*) FROM tb_tsc_api_invoke_hs WHERE api_token LIKE 'KAFKA-%'");

		// A granted token gets a signed accessToken string, and count is 1.
		mvc.perform(get("/api/kafka/token/KAFKA-OK")).andExpect(status().isOk())
				.andExpect(jsonPath("$.accessToken").isString()).andExpect(jsonPath("$.count").value(1));
		mvc.perform(get("/api/kafka/token/KAFKA-NONE")).andExpect(status().isUnauthorized())
				.andExpect(jsonPath("$.resultCode").value(1001));
		// An unauthorized grant (is_authorized 0) gives 1002 on this endpoint, not 1006.
		mvc.perform(get("/api/kafka/token/KAFKA-WAIT")).andExpect(status().isUnauthorized())
				.andExpect(jsonPath("$.resultCode").value(1002));
		mvc.perform(get("/api/kafka/token/KAFKA-IP")).andExpect(status().isUnauthorized())
				.andExpect(jsonPath("$.resultCode").value(1003));

		assertThat(count("SELECT count(*) FROM tb_tsc_api_invoke_hs WHERE api_token LIKE 'KAFKA-%'")).isEqualTo(history + 4);
	}

	@Test
	void checkOfValidToken() throws Exception {
		// A fresh token checked against its own API token gives the result text "200".
		auth("KAFKA-OK", token("KAFKA-OK")).andExpect(jsonPath("$.result").value("200"));
	}

	@Test
	void checkOfMissingTamperedOrExpiredToken() throws Exception {
		// This token is signed with the right key but expired one second ago, so only its expiry
		// makes it fail.
		String expired = Jwts.builder().claim("apiToken", "KAFKA-OK").claim("uid", "user").claim("pwd", "pwd")
				.setExpiration(new Date(System.currentTimeMillis() - 1000))
				.signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();

		// A missing token, a token with one extra character (which breaks the signature) and an
		// expired token all give "1002".
		auth("KAFKA-OK", null).andExpect(jsonPath("$.result").value("1002"));
		auth("KAFKA-OK", token("KAFKA-OK") + "x").andExpect(jsonPath("$.result").value("1002"));
		auth("KAFKA-OK", expired).andExpect(jsonPath("$.result").value("1002"));
	}

	@Test
	void checkOfTokenOfOtherApiTokenOrOldPassword() throws Exception {
		// A valid token issued for KAFKA-OTHER is refused for KAFKA-OK with "1001", so the
		// apiToken claim must match the request.
		auth("KAFKA-OK", token("KAFKA-OTHER")).andExpect(jsonPath("$.result").value("1001"));

		String token = token("KAFKA-OK");
		// Changing the stored password after the token is issued makes the token's pwd claim
		// stale, and the check then gives "404".
		db.update("UPDATE tb_tsc_api_broker SET broker_pwd = 'new' WHERE api_token = 'KAFKA-OK'");
		auth("KAFKA-OK", token).andExpect(jsonPath("$.result").value("404"));
	}

	@Test
	void checkOfUnknownOrUnapprovedApiToken() throws Exception {
		// A valid KAFKA-OK token sent with an unknown or unauthorized API token fails at the grant
		// step. It gets HTTP 401 and a numeric resultCode, not the result text seen above.
		String token = token("KAFKA-OK");
		auth("KAFKA-NONE", token).andExpect(status().isUnauthorized()).andExpect(jsonPath("$.resultCode").value(1001));
		auth("KAFKA-WAIT", token).andExpect(status().isUnauthorized()).andExpect(jsonPath("$.resultCode").value(1002));
	}

	private String token(String apiToken) throws Exception {
		// The status is not checked here. If the grant is refused, the body has no accessToken and
		// JsonPath.read throws.
		String body = mvc.perform(get("/api/kafka/token/" + apiToken)).andReturn().getResponse().getContentAsString();
		return JsonPath.read(body, "$.accessToken");
	}

	private ResultActions auth(String apiToken, String accessToken) throws Exception {
		// The body is built by string concatenation. The accessToken key is left out entirely when
		// the argument is null, to test the missing-token case.
		String body = "{\"apiToken\":\"" + apiToken + "\"" + (accessToken == null ? "" : ",\"accessToken\":\"" + accessToken + "\"") + "}";
		return mvc.perform(post("/api/kafka/auth").contentType(MediaType.APPLICATION_JSON).content(body));
	}
}
