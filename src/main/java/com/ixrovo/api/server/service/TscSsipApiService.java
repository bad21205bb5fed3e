/*
 * Checks API callers and logs their calls through the mapper layer. Token checks look up the
 * stored record, then test the approval flag, then the allowed IP list. The plain route returns an
 * error code, getTscAuthorizedInfo turns that into a route result code, and the Kafka route writes
 * the code onto the record it returns. insertInvokeHs stamps the call time, may record an alarm
 * occurrence, and then stores the call history.
 */
package com.ixrovo.api.server.service;

import com.ixrovo.api.server.controller.result.TscApiResultCode;
import com.ixrovo.api.server.dto.SystemStatusDto;
import com.ixrovo.api.server.error.TscSsipApiErrorCode;
import com.ixrovo.api.server.mybatis.TscSsipApiMapper;
import com.ixrovo.api.server.mybatis.TsiDatabaseMapper;
import com.ixrovo.api.server.mybatis.vo.AbstractDbmsVo;
import com.ixrovo.api.server.mybatis.vo.AlarmOccrVo;
import com.ixrovo.api.server.repository.TsiAlarmManager;
import com.ixrovo.api.server.vo.ApiInvokeVo;
import com.ixrovo.api.server.vo.AuthorizedVo;
import com.ixrovo.api.server.vo.BrokerVo;
import com.ixrovo.api.server.vo.KafkaAuthorizedVo;
import com.ixrovo.api.server.vo.NodeVo;
import com.ixrovo.api.server.vo.SystemStatusVo;
import com.ixrovo.api.server.vo.TsiAlarmConfigVo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Methods run in one transaction each by default, and any Exception, checked ones included, rolls
 * it back.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class TscSsipApiService {
	private final TscSsipApiMapper tscSsipApiMapper;
	private final TsiDatabaseMapper tsiDatabaseMapper;

	public TscSsipApiService(TscSsipApiMapper tscSsipApiMapper, TsiDatabaseMapper tsiDatabaseMapper) {
		this.tscSsipApiMapper = tscSsipApiMapper;
		this.tsiDatabaseMapper = tsiDatabaseMapper;
	}

	@Transactional(readOnly = true)
	public List<NodeVo> getNodeInfoList() {
		return tscSsipApiMapper.getNodeInfoList();
	}

	@Transactional(readOnly = true)
	public AuthorizedVo getApiAuthorizedInfo(String apiId, String apiToken) {
		return tscSsipApiMapper.getApiAuthorizedInfo(apiId, apiToken);
	}

	/**
	 * Checks run in order and the first failure wins: unknown token/ID pair, then a zero approval
	 * flag, then the caller IP.
	 */
	public TscSsipApiErrorCode getAuthorizedInfo(String apiId, String apiToken, String remoteIP) {
		AuthorizedVo authorized = getApiAuthorizedInfo(apiId, apiToken);
		if (authorized == null) {
			return TscSsipApiErrorCode.UNREGISTERED_APITOKEN;

		} else {
			if (authorized.getIsAuthorized() == 0) { // 승인 여부
				// 승인되지 않은 경우
				return TscSsipApiErrorCode.APITOKEN_EXPIRED;
			} else {
				String[] ipAddrs = authorized.getAccessIpAddress().replaceAll(" ", "").split(",");
				Set<String> setIpAddrs = new HashSet<>(Arrays.asList(ipAddrs));
				if (!setIpAddrs.contains("*")) {
					if (!setIpAddrs.contains(remoteIP)) {
						return TscSsipApiErrorCode.DENIED_IPADDR;
					}
				}
			}
		}

		return TscSsipApiErrorCode.SUCCESS;
	}

	/**
	 * getAuthorizedInfo in the result codes of the node and broker routes.
	 */
	public TscApiResultCode getTscAuthorizedInfo(String apiId, String apiToken, String remoteIP) {
		// Turns the service error code into the result code used by the node and broker routes;
		// any code not listed maps to FAIL_UNDEFINED.
		switch (getAuthorizedInfo(apiId, apiToken, remoteIP)) {
		case SUCCESS:
			return TscApiResultCode.SUCCESS;
		case UNREGISTERED_APITOKEN:
			return TscApiResultCode.FAIL_APITOKEN_AUTH;
		case APITOKEN_EXPIRED:
			return TscApiResultCode.FAIL_APITOKEN_EXPIRED;
		case DENIED_IPADDR:
			return TscApiResultCode.FAIL_UNREGI_IPADDR;
		default:
			return TscApiResultCode.FAIL_UNDEFINED;
		}
	}

	public KafkaAuthorizedVo getApiKafkaAuthorizedInfo(String apiToken) {
		return tscSsipApiMapper.getApiKafkaAuthorizedInfo(apiToken);
	}

	/**
	 * Always returns a record whose error code holds the outcome. An unknown token gets a new
	 * empty record with UNREGISTERED_APITOKEN.
	 */
	public KafkaAuthorizedVo getKafkaAuthorizedInfo(String apiToken, String remoteIP, boolean checkIpAddr) {
		KafkaAuthorizedVo authorized = getApiKafkaAuthorizedInfo(apiToken);
		if (authorized == null) {
			authorized = new KafkaAuthorizedVo();
			authorized.setErrorCode(TscSsipApiErrorCode.UNREGISTERED_APITOKEN);
		} else {
			if (authorized.getIsAuthorized() == 0) { // 승인 여부
				// 승인되지 않은 경우
				authorized.setErrorCode(TscSsipApiErrorCode.APITOKEN_EXPIRED);
			} else {
				// When checkIpAddr is false, an approved token succeeds without the IP list being
				// read.
				if (!checkIpAddr) {
					authorized.setErrorCode(TscSsipApiErrorCode.SUCCESS);
				} else {
					// Same rule as getAuthorizedInfo: spaces removed, split on commas, "*" allows
					// all, otherwise an exact match is needed.
					String[] ipAddrs = authorized.getAccessIpAddress().replaceAll(" ", "").split(",");
					Set<String> setIpAddrs = new HashSet<>(Arrays.asList(ipAddrs));
					if (!setIpAddrs.contains("*")) {
						if (!setIpAddrs.contains(remoteIP)) {
							authorized.setErrorCode(TscSsipApiErrorCode.DENIED_IPADDR);
						} else {
							authorized.setErrorCode(TscSsipApiErrorCode.SUCCESS);
						}
					} else {
						authorized.setErrorCode(TscSsipApiErrorCode.SUCCESS);
					}
				}
			}
		}

		return authorized;
	}

	public BrokerVo getBrokerInfo(String apiToken) {
		return tscSsipApiMapper.getBrokerInfo(apiToken);
	}

	public int insertInvokeHs(ApiInvokeVo invokeVo, boolean isAlarm) {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Event time is written in GMT+9, whatever the server's time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));

		invokeVo.setEventDt(sdf.format(date));

		if (isAlarm) {
			// apiId 로 kafka 의 경우와 api 일 경우 구분함

			TsiAlarmConfigVo alarmConfig = null;
			String alarmCode = TsiAlarmConfigVo.API_01;

			// An API ID containing "kafka" anywhere is logged under KAFKA_03; any other ID falls
			// back to API_01.
			if (invokeVo.getApiId().contains("kafka")) {
				alarmConfig = TsiAlarmManager.getInstance().get(TsiAlarmConfigVo.KAFKA_03);
				alarmCode = TsiAlarmConfigVo.KAFKA_03;
			} else {
				alarmConfig = TsiAlarmManager.getInstance().get(TsiAlarmConfigVo.API_01);
			}

			// The alarm row is written only when the code is in the cached configuration; its use
			// flag is not checked here. The value joins token and error as "token, error".
			if (alarmConfig != null) {
				AlarmOccrVo alarm = new AlarmOccrVo(AbstractDbmsVo.DBMS_ALARM_OCCR_HS);
				alarm.setAlarmCode(alarmCode);
				alarm.setAlarmTarget(invokeVo.getApiId());
				alarm.setAlarmValue(invokeVo.getApiToken() + ", " + invokeVo.getError());
				tsiDatabaseMapper.insertAlarmOccrHs(alarm);
			}
		}

		// The call history is inserted whether or not an alarm was written. Since both inserts
		// share one transaction, a failure here also rolls back the alarm row.
		return tscSsipApiMapper.insertInvokeHs(invokeVo);
	}

	public int updateSystemInfo(SystemStatusDto info) {
		return tscSsipApiMapper.insertSystemInfo(info);
	}

	public int insertSystemStatusHs(SystemStatusVo info) {
		return tscSsipApiMapper.insertSystemStatusHs(info);
	}
}
