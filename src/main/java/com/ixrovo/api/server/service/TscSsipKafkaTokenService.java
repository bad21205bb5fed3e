/*
 * The constructor turns the configured secret into one HMAC key and builds a parser bound to that
 * key. generateToken signs the API token and broker account with the key and sets expiry to issue
 * time plus the configured lifetime. verifyToken and decode both read tokens through parse, so
 * signature and expiry are checked the same way in each. verifyToken turns any failure into false,
 * while decode lets the failure reach the caller.
 */
package com.ixrovo.api.server.service;

import com.ixrovo.api.server.dto.KafkaTokenDto;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Issues and checks the signed access tokens (JWT) that carry a token's Kafka broker account.
 */
@Service
public class TscSsipKafkaTokenService {
	private static final String API_TOKEN = "apiToken";
	private static final String UID = "uid";
	private static final String PWD = "pwd";

	private final Key key;
	private final JwtParser parser;
	private final long lifetimeMillis;

	public TscSsipKafkaTokenService(@Value("${application.token.secret}") String secret,
			@Value("${application.token.lifetime-seconds}") long lifetimeSeconds) {
		// Keys.hmacShaKeyFor throws WeakKeyException for a secret under 256 bits, that is under 32
		// UTF-8 bytes, so a short secret stops the service from being created.
		this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
		this.parser = Jwts.parserBuilder().setSigningKey(key).build();
		// Seconds are turned into milliseconds here, so 3600 gives 3,600,000. This is added to the
		// issue time to give the expiration date.
		this.lifetimeMillis = lifetimeSeconds * 1000;
	}

	public KafkaTokenDto generateToken(String apiToken, String uid, String pwd, String subject) {
		Date now = new Date();
		String token = Jwts.builder()
				.setSubject(subject)
				.claim(API_TOKEN, apiToken)
				.claim(UID, uid)
				.claim(PWD, pwd)
				.setIssuedAt(now)
				.setExpiration(new Date(now.getTime() + lifetimeMillis))
				.signWith(key)
				.compact();
		return new KafkaTokenDto(token, null);
	}

	/**
	 * True only for a token signed with this server's key and not expired.
	 */
	public boolean verifyToken(String token) {
		try {
			// parseClaimsJws throws a JwtException subtype for an expired, tampered, malformed or
			// unsigned token. It throws IllegalArgumentException for a null or empty string. Both
			// are caught and give false.
			parse(token);
			return true;
		} catch (JwtException | IllegalArgumentException e) {
			return false;
		}
	}

	public KafkaTokenDto decode(String token) {
		// Unlike verifyToken, this lets any parse failure escape to the caller. Missing claims
		// come back as null fields.
		Claims claims = parse(token);
		KafkaTokenDto dto = new KafkaTokenDto();
		dto.setApiToken(claims.get(API_TOKEN, String.class));
		dto.setUid(claims.get(UID, String.class));
		dto.setPwd(claims.get(PWD, String.class));
		return dto;
	}

	private Claims parse(String token) {
		// Fails unless the token carries a valid signature made with this key and its expiration
		// is still in the future.
		return parser.parseClaimsJws(token).getBody();
	}
}
