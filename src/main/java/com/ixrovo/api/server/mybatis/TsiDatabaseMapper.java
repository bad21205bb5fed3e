/*
 * Declares MyBatis operations that read alarm thresholds, insert alarm occurrence rows and update
 * process status rows. The @Param names vo and stts are the prefixes the mapped SQL must use to
 * reach each object's properties.
 */
package com.ixrovo.api.server.mybatis;

import com.ixrovo.api.server.mybatis.vo.AlarmConfigVo;
import com.ixrovo.api.server.mybatis.vo.AlarmOccrVo;
import com.ixrovo.api.server.mybatis.vo.ProcessStateVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TsiDatabaseMapper
{
	//////////////////////////////////////////////////
	// tb_tsc_alarm_config 테이블
	// - 시스템 알람 임계값 정보
	//////////////////////////////////////////////////
	
	public List<AlarmConfigVo> getAlarmConfig();
	
	//////////////////////////////////////////////////
	// tb_tsi_alarm_occr_hs 테이블
	//////////////////////////////////////////////////
	
	public int insertAlarmOccrHs(@Param("vo") AlarmOccrVo vo);
	
	/////////////////////////////////////////////////
	// tb_tsi_process_stus_hs 테이블
	/////////////////////////////////////////////////
	
	public int updateProcessStatusStart(@Param("stts") ProcessStateVo stts);
	
	/**
	 * Start, stop and run each take the same ProcessStateVo; TsiDatabaseService.updateProcessState
	 * picks one of them by its flag.
	 */
	public int updateProcessStatusStop(@Param("stts") ProcessStateVo stts);
	
	public int updateProcessStatusRun(@Param("stts") ProcessStateVo stts);
}
