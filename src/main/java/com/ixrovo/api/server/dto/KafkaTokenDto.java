/*
 * Mutable holder for credentials and a token pair, with Lombok accessors and toString; the
 * two-argument constructor sets only token and refreshToken and leaves the rest null.
 */
package com.ixrovo.api.server.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class KafkaTokenDto {
    private String apiToken;
    private String uid;
    private String pwd;
    private String token;
    private String refreshToken;


    public KafkaTokenDto(){

    }
    public KafkaTokenDto(String token,String refreshToken){
        this.token=token;
        this.refreshToken=refreshToken;
    }
}
