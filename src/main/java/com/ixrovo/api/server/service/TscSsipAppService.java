/*
 * Serves device-based app callers: node status and version lookups, device registration, device
 * authorization checks and call-history logging. Authorization reads one device record by API ID
 * and device ID and tests its flags in a fixed order. Logging stamps the call time and, when asked
 * to, writes an API_01 alarm occurrence before the history row.
 */
package com.ixrovo.api.server.service;

import com.ixrovo.api.server.error.TscSsipApiErrorCode;
import com.ixrovo.api.server.mybatis.TscSsipAppMapper;
import com.ixrovo.api.server.mybatis.TsiDatabaseMapper;
import com.ixrovo.api.server.mybatis.vo.AbstractDbmsVo;
import com.ixrovo.api.server.mybatis.vo.AlarmOccrVo;
import com.ixrovo.api.server.repository.TsiAlarmManager;
import com.ixrovo.api.server.vo.ApiInvokeVo;
import com.ixrovo.api.server.vo.DeviceInfo;
import com.ixrovo.api.server.vo.NaviAuthorizedVo;
import com.ixrovo.api.server.vo.NodeStatusVo;
import com.ixrovo.api.server.vo.TsiAlarmConfigVo;
import com.ixrovo.api.server.vo.VersionVo;
import com.ixrovo.app.common.app.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class TscSsipAppService {
	private static final Logger log = LoggerFactory.getLogger(TscSsipAppService.class);
	private final TscSsipAppMapper tscSsipAppMapper;
	private final TsiDatabaseMapper tsiDatabaseMapper;

	public TscSsipAppService(TsiDatabaseMapper tsiDatabaseMapper) {
		this.tsiDatabaseMapper = tsiDatabaseMapper;
		// The app mapper is fetched through AppUtils.getBean while this bean is being built, so it
		// must already be available in the context at that moment.
		this.tscSsipAppMapper = AppUtils.getBean(TscSsipAppMapper.class);
	}

	@Transactional(readOnly = true)
	public List<NodeStatusVo> getNodeStatusList() {
		return tscSsipAppMapper.getNodeStatusList();
	}

	@Transactional(readOnly = true)
	public NaviAuthorizedVo getApiAuthorizedInfo(String apiId, String deviceId) {
		return tscSsipAppMapper.getDeviceAuthorizedInfo(apiId, deviceId);
	}

	/**
	 * Checks run in order and the first failing one returns: use flag must be "Y", state must be
	 * "C", expired must be "N". For example, use "Y" with state "P" returns PENDING_REGISTRATION
	 * before expiry is looked at.
	 */
	public TscSsipApiErrorCode getAuthorizedInfo(String apiId, String deviceId, String remoteIP) {
		NaviAuthorizedVo authorized = getApiAuthorizedInfo(apiId, deviceId);

		if (authorized == null) {
			return TscSsipApiErrorCode.UNREGISTERED_APITOKEN;

		} else {
			// Each found device record is written in full to the info log.
			log.info("{}", authorized.toString());
			if (!authorized.getUseYn().equals("Y")) {
				return TscSsipApiErrorCode.NOT_AVAILABLE;
			}

			if (!authorized.getState().equals("C")) {
				return TscSsipApiErrorCode.PENDING_REGISTRATION;
			}

			if (!authorized.getExpired().equals("N")) {
				return TscSsipApiErrorCode.APITOKEN_EXPIRED;
			}

		}
		return TscSsipApiErrorCode.SUCCESS;
	}

	public int registerDevice(DeviceInfo deviceInfo) {
		return tscSsipAppMapper.registerDevice(deviceInfo);
	}

	public List<VersionVo> getVersion() {
		return tscSsipAppMapper.getVersion();
	}

	public int insertInvokeHs(ApiInvokeVo invokeVo, boolean isAlarm) {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Event time is formatted in GMT+9 as year/month/day hour:minute:second.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));

		invokeVo.setEventDt(sdf.format(date));

		if (isAlarm) {

			// Unlike the API service, every alarm here uses API_01, whatever the API ID is; a row
			// is written only if that code is in the cache.
			TsiAlarmConfigVo alarmConfig = TsiAlarmManager.getInstance().get(TsiAlarmConfigVo.API_01);

			if (alarmConfig != null) {
				AlarmOccrVo alarm = new AlarmOccrVo(AbstractDbmsVo.DBMS_ALARM_OCCR_HS);
				alarm.setAlarmCode(TsiAlarmConfigVo.API_01);
				alarm.setAlarmTarget(invokeVo.getApiId());
				alarm.setAlarmValue(invokeVo.getApiToken() + ", " + invokeVo.getError());
				tsiDatabaseMapper.insertAlarmOccrHs(alarm);
			}
		}

		// The call history is inserted whether or not an alarm was written, in the same
		// transaction as the alarm row.
		return tscSsipAppMapper.insertInvokeHs(invokeVo);
	}

}
