package com.ixrovo.api.server.mybatis;

import com.ixrovo.api.server.mybatis.vo.AlarmConfigVo;
import com.ixrovo.api.server.vo.ApiInvokeVo;
import com.ixrovo.api.server.vo.DeviceInfo;
import com.ixrovo.api.server.vo.NaviAuthorizedVo;
import com.ixrovo.api.server.vo.NodeStatusVo;
import com.ixrovo.api.server.vo.VersionVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for the app-facing queries. Statements are bound by method name.
 */
@Mapper
public interface TscSsipAppMapper
{
	//////////////////////////////////////////////////
	// tb_tsc_api_grant 테이블
	// - API 사용 인증 관리
	//////////////////////////////////////////////////
	
	public List<NodeStatusVo> getNodeStatusList();
	
	/**
	 * Both keys must match for a grant row. When none matches, the result is null.
	 */
	public NaviAuthorizedVo getDeviceAuthorizedInfo(@Param("apiId") String apiId, @Param("deviceId") String deviceId);
	
	public List<VersionVo> getVersion();
	
	/**
	 * Returns the affected row count, as MyBatis inserts do.
	 */
	public int registerDevice(DeviceInfo info);
	
	//////////////////////////////////////////////////
	// tb_tsc_api_invoke_hs 테이블
	// - API 사용 이력 정보
	//////////////////////////////////////////////////
	
	/**
	 * <p>API 사용 이력 등록</p>
	 * @param vo
	 * @return
	 * @see com.ixrovo.api.server.vo.ApiInvokeVo;
	 */
	public int insertInvokeHs(ApiInvokeVo vo);
	
	//////////////////////////////////////////////////
	// tb_tsc_alarm_config 테이블
	// - 시스템 알람 임계값 정보
	//////////////////////////////////////////////////
	
	public List<AlarmConfigVo> getAlarmConfig();
}
