package com.ixrovo.api.server;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The whole server on the test database (see application.properties), shared by the job tests.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class AbstractJobTest {

	@Autowired
	protected MockMvc mvc;

	@Autowired
	protected JdbcTemplate db;

	protected int count(String sql, Object... args) {
		return db.queryForObject(sql, Integer.class, args);
	}
}
