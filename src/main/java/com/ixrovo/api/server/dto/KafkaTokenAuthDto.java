/*
 * Mutable holder pairing an API token with an access token, with Lombok-generated accessors.
 */
package com.ixrovo.api.server.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class KafkaTokenAuthDto {
    private String apiToken;
    private String accessToken;
}
