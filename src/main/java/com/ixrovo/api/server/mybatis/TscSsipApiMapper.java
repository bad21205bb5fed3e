package com.ixrovo.api.server.mybatis;

import com.ixrovo.api.server.dto.SystemStatusDto;
import com.ixrovo.api.server.vo.ApiInvokeVo;
import com.ixrovo.api.server.vo.AuthorizedVo;
import com.ixrovo.api.server.vo.BrokerVo;
import com.ixrovo.api.server.vo.KafkaAuthorizedVo;
import com.ixrovo.api.server.vo.NodeVo;
import com.ixrovo.api.server.vo.SystemStatusVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TscSsipApiMapper
{
	//////////////////////////////////////////////////
	// tb_tsc_api_grant 테이블
	// - API 사용 인증 관리
	//////////////////////////////////////////////////
	
	/**
	 * <p>API ID/토큰키에 대한 승인 정보를 조회</p>
	 * @param apiId, apiToken
	 * @return
	 * @see com.ixrovo.api.server.vo.AuthorizedVo
	 */
	public AuthorizedVo getApiAuthorizedInfo(@Param("apiId") String apiId, @Param("apiToken") String apiToken);
	
	/**
	 * A single-row select returns null when no grant matches the token.
	 */
	public KafkaAuthorizedVo getApiKafkaAuthorizedInfo(@Param("apiToken") String apiToken);
	
	public List<NodeVo> getNodeInfoList();
	
	public BrokerVo getBrokerInfo(@Param("apiToken") String apiToken);
	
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
	// tb_tsc_system_status_hs 테이블
	// - 서버 시스템 부하 이력 
	//////////////////////////////////////////////////
	/**
	 * <p>시스템 부하 저장</p>
	 * @param dto
	 * @return
	 * @see com.ixrovo.api.server.dto.SystemStatusDto;
	 */
	public int insertSystemInfo(@Param("info") SystemStatusDto dto);
	
	/**
	 * The parameter is exposed as "info", the same key insertSystemInfo uses, so the statement
	 * must reference info.* rather than the bare field names.
	 */
	public int insertSystemStatusHs(@Param("info") SystemStatusVo info);
}
