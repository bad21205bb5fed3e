/*
 * Answers GET /test with a fixed text string, independent of any service or request data.
 */
package com.ixrovo.api.server.controller;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TscSsipTestController {

	@GetMapping(value = "/test")
    public String index() {
        return "TSC SSIP API";
    }
}
