/*
 * Serves a JSON HTTP API that checks a caller's token and client IP, then returns node lists,
 * broker details or Kafka access tokens, and records each such call through the service's
 * invocation history. The node and broker handlers answer every outcome with HTTP 200 and put the
 * result code in the body. The Kafka handlers answer rejected authorization with 401, and internal
 * errors with 500 or with 200 and a result code. Two system-status endpoints take metrics pushed
 * by hosts, with no token check or history, and fold them into a SystemStatusVo held per host name
 * by the TsiSystemStatusManager singleton.
 */
package com.ixrovo.api.server.controller;

import com.ixrovo.api.server.controller.result.AbstractTscSsipApiResult;
import com.ixrovo.api.server.controller.result.TscApiResultCode;
import com.ixrovo.api.server.controller.result.TscSsipApiResultBrokerInfo;
import com.ixrovo.api.server.controller.result.TscSsipApiResultError;
import com.ixrovo.api.server.controller.result.TscSsipApiResultKafkaAuth;
import com.ixrovo.api.server.controller.result.TscSsipApiResultKafkaTokenInfo;
import com.ixrovo.api.server.controller.result.TscSsipApiResultNodeInfo;
import com.ixrovo.api.server.controller.result.TscSsipApiResultSystemStatus;
import com.ixrovo.api.server.dto.KafkaTokenAuthDto;
import com.ixrovo.api.server.dto.KafkaTokenDto;
import com.ixrovo.api.server.dto.NodeDto;
import com.ixrovo.api.server.dto.SystemStatus2Dto;
import com.ixrovo.api.server.dto.SystemStatusDto;
import com.ixrovo.api.server.error.TscSsipApiErrorCode;
import com.ixrovo.api.server.repository.TsiSystemStatusManager;
import com.ixrovo.api.server.service.TscSsipApiService;
import com.ixrovo.api.server.service.TscSsipKafkaTokenService;
import com.ixrovo.api.server.util.ApiUtils;
import com.ixrovo.api.server.vo.ApiInvokeVo;
import com.ixrovo.api.server.vo.BrokerVo;
import com.ixrovo.api.server.vo.KafkaAuthorizedVo;
import com.ixrovo.api.server.vo.NodeVo;
import com.ixrovo.api.server.vo.SystemStatusVo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler builds its own ApiInvokeVo and keeps no per-request state in fields, so one
 * instance serves all requests.
 */
@RestController
public class TscSsipApiController {
    private static final Logger log = LoggerFactory.getLogger(TscSsipApiController.class);

    /**
     * Each path doubles as the apiId passed to authorization and stored in the invocation history.
     * The two camel-case variants differ only in letter case and are served by delegating to the
     * lower-case handlers.
     */
    private final String SSIP_API_NODE_INFO = "/api/nodeinfo/{apiToken}";
    private final String SSIP_API_BROKER_INFO = "/api/brokerinfo/{apiToken}";
    private final String SSIP_API_NODE_INFO2 = "/api/nodeInfo/{apiToken}";
    private final String SSIP_API_BROKER_INFO2 = "/api/brokerInfo/{apiToken}";
    private final String SSIP_API_UUID = "/api/uuid";
    private final String SSIP_API_SYSTEM_STATUS = "/api/system-status";
    private final String SSIP_API_SYSTEM_STATUS2 = "/api/system-status2";
    private final String SSIP_API_KAFKA_TOKEN = "/api/kafka/token/{apiToken}";
    private final String SSIP_API_KAFKA_AUTH = "/api/kafka/auth";

    /**
     * The API service does authorization, data lookup and history recording. The token service
     * issues, verifies and decodes Kafka access tokens.
     */
    private final TscSsipApiService tscSsipApiService;
    private final TscSsipKafkaTokenService tscSsipKafkaTokenService;
    
    /**
     * Both services arrive through constructor injection, so the final fields are set once and
     * never change.
     */
    public TscSsipApiController(TscSsipApiService tscSsipApiService, TscSsipKafkaTokenService tscSsipKafkaTokenService) {
        this.tscSsipApiService = tscSsipApiService;
        this.tscSsipKafkaTokenService = tscSsipKafkaTokenService;
    }
    
    /**
     * GET alias for the node-info POST. It delegates directly, so the recorded apiId is the
     * lower-case SSIP_API_NODE_INFO path.
     */
    @GetMapping(value = SSIP_API_NODE_INFO2, produces = "application/json; charset=utf8")
    public ResponseEntity<TscSsipApiResultNodeInfo> getNodeInfo2(
    		@PathVariable("apiToken") String apiToken, 
    		HttpServletRequest request) {
        return this.getNodeInfo(apiToken, request);
    }
    
    /**
     * GET alias for the broker-info POST. As with node info, history records the lower-case path.
     */
    @GetMapping(value = SSIP_API_BROKER_INFO2, produces = "application/json; charset=utf8")
    public ResponseEntity<TscSsipApiResultBrokerInfo> getBrokerInfo2(
    		@PathVariable("apiToken") String apiToken, 
    		HttpServletRequest request) {
        return this.getBrokerInfo(apiToken, request);
    }
    
    @PostMapping(value = SSIP_API_NODE_INFO, produces = "application/json; charset=utf8")
    public ResponseEntity<TscSsipApiResultNodeInfo> getNodeInfo(
    		@PathVariable("apiToken") String apiToken, 
    		HttpServletRequest request) {
    	
    	// This apiId goes to the authorization check and into the history row, so it selects which
    	// API the token must be allowed to call.
    	String apiId = SSIP_API_NODE_INFO;
        String remoteIP = ApiUtils.getRemoteIP(request);
        log.info("{}, {}, {}", apiId, remoteIP, apiToken);
        
        // Created before the try so the failure and exception branches can return it empty instead
        // of null.
        List<NodeDto> resultData = new ArrayList<>();

        // The history row starts as success. Each failure branch overwrites the error code before
        // insertInvokeHs is called, and every exit path records exactly one row.
        ApiInvokeVo apiInvokeVo = ApiInvokeVo.builder()
        		.apiId(apiId).apiToken(apiToken).ipAddr(remoteIP).error(TscSsipApiErrorCode.SUCCESS.getCode()).build();

        try {
        	
            // Authorization uses the API id, the token and the caller IP together. Any result
            // other than SUCCESS ends the request.
            TscApiResultCode errorCode = tscSsipApiService.getTscAuthorizedInfo(apiId, apiToken, remoteIP);
            if (errorCode != TscApiResultCode.SUCCESS) {
                log.error("인증오류: [{}] ==> [{}]: [{}].[{}]" + apiId, remoteIP, apiToken, errorCode.getValue(), errorCode.toString());
                apiInvokeVo.setError(errorCode.getValue());
                tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
                // A rejected caller still gets HTTP 200. The refusal shows only in the body's
                // result code, next to an empty node list.
                return new ResponseEntity<>(new TscSsipApiResultNodeInfo(errorCode, resultData), HttpStatus.OK);
            }
            
            // Each NodeVo is turned into a NodeDto, so the response keeps the service's list
            // order.
            List<NodeVo> nodeInfoList = tscSsipApiService.getNodeInfoList();
            nodeInfoList.forEach(obj -> resultData.add(obj.toDto()));
            
            tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
            // errorCode is SUCCESS here, because the earlier branch returned on anything else.
            return new ResponseEntity<>(new TscSsipApiResultNodeInfo(errorCode, resultData), HttpStatus.OK);
        } catch(Exception e){
        	
            log.error("getNodeInfo: {}", e.getMessage());
            
            // History uses the TscSsipApiErrorCode family (ERROR_INTERNAL_DATA), while the client
            // sees the separate TscApiResultCode family (FAIL_INTERNAL_ERROR) for the same
            // exception.
            apiInvokeVo.setError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode());
            tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
 
            TscApiResultCode errorCode = TscApiResultCode.FAIL_INTERNAL_ERROR;
            return new ResponseEntity<>(new TscSsipApiResultNodeInfo(errorCode, resultData), HttpStatus.OK);
        }
    }
    
    
    @PostMapping(value = SSIP_API_BROKER_INFO, produces = "application/json; charset=utf8")
    public ResponseEntity<TscSsipApiResultBrokerInfo> getBrokerInfo(
    		@PathVariable("apiToken") String apiToken, 
    		HttpServletRequest request) {

    	String apiId = SSIP_API_BROKER_INFO;
        String remoteIP = ApiUtils.getRemoteIP(request);
        log.info("{}, {}, {}", apiId, remoteIP, apiToken);
        
        ApiInvokeVo apiInvokeVo = ApiInvokeVo.builder()
        		.apiId(apiId).apiToken(apiToken).ipAddr(remoteIP).error(TscSsipApiErrorCode.SUCCESS.getCode()).build();

        // Declared outside both try blocks so the SUCCESS result of authorization can be reused in
        // the final response.
        TscApiResultCode errorCode = null;

        try {
            // Authorization has its own try so an exception here is answered at once, before any
            // broker lookup.
            errorCode = tscSsipApiService.getTscAuthorizedInfo(apiId, apiToken, remoteIP);
            if (errorCode != TscApiResultCode.SUCCESS) {
            	
                log.error("인증오류: [{}] ==> [{}]: [{}].[{}]" + apiId, remoteIP, apiToken, errorCode.getValue(), errorCode.toString());
                apiInvokeVo.setError(errorCode.getValue());
                tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
                return new ResponseEntity<>(new TscSsipApiResultBrokerInfo(errorCode, null), HttpStatus.OK);
            }
        } catch (Exception e) {
        	
        	log.error("getBrokerInfo: {}", e.getMessage());
        	
            apiInvokeVo.setError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode());
            tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
 
            errorCode = TscApiResultCode.FAIL_INTERNAL_ERROR;
            return new ResponseEntity<>(new TscSsipApiResultBrokerInfo(errorCode, null), HttpStatus.OK);
        }
        
        
        // Broker lookup starts only after authorization returned SUCCESS. The broker is looked up
        // by the same apiToken the caller was authorized with.
        try {

            BrokerVo brokerVo = tscSsipApiService.getBrokerInfo(apiToken);
            // A missing broker record is reported as DATA_NOT_FOUND with HTTP 200 and a null body
            // payload, and NOTFOUND_BROKER_INFO goes to history.
            if (brokerVo == null) {
            	
                apiInvokeVo.setError(TscSsipApiErrorCode.NOTFOUND_BROKER_INFO.getCode());
                log.error("{}", apiInvokeVo.toString());
                tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
                
                errorCode = TscApiResultCode.DATA_NOT_FOUND;
                return new ResponseEntity<>(new TscSsipApiResultBrokerInfo(errorCode, null), HttpStatus.OK);
            }

            tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
            // errorCode still holds SUCCESS from the authorization step, so the response pairs
            // that code with the broker DTO.
            return new ResponseEntity<>(new TscSsipApiResultBrokerInfo(errorCode, brokerVo.toDto()), HttpStatus.OK);
        }
        catch (Exception e) {
        	
        	log.error("getBrokerInfo: {}", e.getMessage());
            
            apiInvokeVo.setError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode());
            tscSsipApiService.insertInvokeHs(apiInvokeVo, true);

            errorCode = TscApiResultCode.FAIL_INTERNAL_ERROR;
            return new ResponseEntity<>(new TscSsipApiResultBrokerInfo(errorCode, null), HttpStatus.OK);
        }
    }

    @GetMapping(value = SSIP_API_UUID)
    public String getUUID() {
        
    	// A random UUID string is 36 characters, 32 hex digits and 4 hyphens. Removing the hyphens
    	// and uppercasing gives a 32-character uppercase hex id.
    	String uid = UUID.randomUUID().toString();
        uid = uid.replace("-", "").toUpperCase();

        return uid;
    }
    
    /**
     * 시스템 메트릭을 등록한다.
     */
    @PostMapping(value = SSIP_API_SYSTEM_STATUS, produces = "application/json; charset=utf8")
    public ResponseEntity<AbstractTscSsipApiResult> registerSystemStatus(@RequestBody SystemStatusDto status,
            HttpServletRequest request) {

    	String apiId  = SSIP_API_SYSTEM_STATUS;
        String remoteIP = ApiUtils.getRemoteIP(request);
        log.debug("{}, {}, {}", apiId, remoteIP, status.toString());

        // The VO is looked up by host name in the shared manager and created on first report.
        // Later reports update that same object in place, so readers of the manager see the new
        // values.
        SystemStatusVo vo = TsiSystemStatusManager.getInstance().get(status.getHostName());
        if (vo==null) {
        	vo = new SystemStatusVo();
        	vo.setHostName(status.getHostName());
            TsiSystemStatusManager.getInstance().put(status.getHostName(), vo);
        }
        
        try {
        	// Identity and load fields are copied as sent. The derived disk, swap and memory
        	// figures are computed below.
        	vo.setOsType(status.getOsType());
        	vo.setOsName(status.getOsName());
        	vo.setOsVersion(status.getOsVersion());
        	vo.setOsArch(status.getOsArch());
        	vo.setKernelRelease(status.getKernelRelease());
        	vo.setInternalIp(status.getInternalIp());
        	vo.setExternalIp(status.getExternalIp());
        	vo.setSwapMem(status.getSwapMem());
        	vo.setCpuCnt(status.getCpuCnt());
            vo.setUpTimes(status.getUpTimes());
            vo.setUseCpuRate(status.getUseCpuRate());
            vo.setTasks(status.getTasks());
            vo.setThreads(status.getThreads());
            vo.setLoadAvg(status.getLoadAvg());

        	// The total must be positive to avoid dividing by zero. Otherwise the stored disk
        	// figures keep their earlier values. Example: total 1048576, used 524288 gives rate
        	// 50.0, and the VO gets 1.0 total and 0.5 used, each divided by 1024 twice.
        	if (status.getTotalDisk()>0) {
	        	double dblTotal = status.getTotalDisk();
	        	double dblUsed  = status.getUsedDisk();
	            status.setUseDiskRate((float) (dblUsed / dblTotal * 100.0));
	            // The rate is capped at 100 in case the reported used value exceeds the total.
	            if (status.getUseDiskRate() > 100) status.setUseDiskRate(100.0f);
	            status.setTotalDisk(status.getTotalDisk()/1024);
	            vo.setTotalDisk((float) (dblTotal / 1024.0 /1024.0));
	            vo.setUseDisk((float) (dblUsed / 1024.0 /1024.0));
	            vo.setUseDiskRate(status.getUseDiskRate());
        	}

        	// The rate is computed only when both total and used swap are positive. Otherwise the
        	// rate already in the request is kept. Example: swap 2048, used 512 gives 25.0.
        	if (status.getSwapMem() > 0 && status.getUsedSwap() > 0) {
	        	float total = status.getSwapMem();
	        	float used = status.getUsedSwap();
	        	status.setUseSwapRate((float)(used / total * 100.0));
	            if (status.getUseSwapRate() > 100) status.setUseSwapRate(100.0f);
        	}
        	// Outside the if, so the VO always takes whatever swap rate the DTO holds after the
        	// step above.
        	vo.setUseSwapRate(status.getUseSwapRate());
            
        	// Two rates come from the same total. useMemRate counts cache as used, and realMemRate
        	// does not. Example: total 8000, free 2000, cache 1000 gives 75.0 and 62.5.
        	if (status.getTotalMem()>0) {
	        	float total = status.getTotalMem();
	        	float used = total - status.getFreeMem();
	        	status.setUseMemRate((float)(used / total * 100.0));
	            if (status.getUseMemRate() > 100) status.setUseMemRate(100.0f);
	            
	        	// used is reassigned here, so the VO's useMem below is the cache-excluding figure:
	        	// 5000 / 1024 ≈ 4.88 in the example.
	        	used = total - status.getFreeMem() - status.getCacheMem();
	        	status.setRealMemRate((float)(used / total * 100.0));
	            if (status.getRealMemRate() > 100) status.setRealMemRate(100.0f);
        	
	            vo.setTotalMem( total / 1024.0f);
	            vo.setUseMem( used / 1024.0f);
	            // The VO stores the cache-excluding rate as its memory usage. The cache-inclusive
	            // useMemRate stays only on the DTO.
	            vo.setUseMemRate(status.getRealMemRate());
        	}

            // The timestamp and update flag are set only when every step above succeeded. On an
            // exception the VO may hold some new fields without being marked updated.
            vo.setUpdateTm(System.currentTimeMillis());
            vo.setUpdate(true);
        
        } catch (Exception e) {
        	
        	log.error("{}", e.getMessage());
            TscSsipApiResultError error = new TscSsipApiResultError(
                    TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode(),
                    TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getMessage());
            // Unlike the token-checked endpoints, a failure here returns HTTP 500 with an error
            // body.
            return new ResponseEntity<>(error, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        TscSsipApiResultSystemStatus result = new TscSsipApiResultSystemStatus(
                TscSsipApiErrorCode.SUCCESS.getCode(),
                TscSsipApiErrorCode.SUCCESS.getMessage());
        // A successful registration answers with the SUCCESS code and the literal result "ok".
        result.setResult("ok");

        return new ResponseEntity<>(result, HttpStatus.OK);
    }
    
    /**
     * 시스템 메트릭을 등록한다.
     */
    @PostMapping(value = SSIP_API_SYSTEM_STATUS2, produces = "application/json; charset=utf8")
    public ResponseEntity<AbstractTscSsipApiResult> registerSystemStatus2(
            @RequestBody SystemStatus2Dto status,
            HttpServletRequest request) {

    	String apiId  = SSIP_API_SYSTEM_STATUS2;
        String remoteIP = ApiUtils.getRemoteIP(request);
        log.debug("{}, {}, {}", apiId, remoteIP, status.toString());

        // Same per-host VO as the other status endpoint, so both report formats update one shared
        // entry per host name.
        SystemStatusVo vo = TsiSystemStatusManager.getInstance().get(status.getHostName());
        if (vo==null) {
        	vo = new SystemStatusVo();
        	vo.setHostName(status.getHostName());
            TsiSystemStatusManager.getInstance().put(status.getHostName(), vo);
        }
        
        try {
        	// This format carries one CPU figure, so cpuLoad fills both the CPU usage rate and the
        	// load average. Disk and memory rates are taken as given, with no capping.
        	vo.setUseCpuRate(status.getCpuLoad());
        	vo.setLoadAvg(status.getCpuLoad());
        	vo.setUseDiskRate(status.getDisUsage());
        	vo.setUseMemRate(status.getMemoryUsage());
        	
            vo.setUpdateTm(System.currentTimeMillis());
            vo.setUpdate(true);
            
        } catch (Exception e) {
        	
        	log.error("{}", e.getMessage());
        	TscSsipApiResultError error = new TscSsipApiResultError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode(),
                    TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getMessage());
            return new ResponseEntity<>(error, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        TscSsipApiResultSystemStatus result = new TscSsipApiResultSystemStatus(TscSsipApiErrorCode.SUCCESS.getCode(),
                TscSsipApiErrorCode.SUCCESS.getMessage());
        result.setResult("ok");

        return new ResponseEntity<>(result, HttpStatus.OK);
    }
    
    /** KAFKA 기능 ------------------------------------------------------------------*/
    @GetMapping(value = SSIP_API_KAFKA_TOKEN, produces = "application/json; charset=utf8")
    public ResponseEntity<AbstractTscSsipApiResult> getKafkaToken(
            @PathVariable("apiToken") String apiToken, HttpServletRequest request) {

        String apiId = SSIP_API_KAFKA_TOKEN;
        String remoteIP = ApiUtils.getRemoteIP(request);
        log.info("{}, {}, {}", apiId, remoteIP, apiToken);

        ApiInvokeVo apiInvokeVo = ApiInvokeVo.builder()
                .apiId(apiId)
                .apiToken(apiToken)
                .ipAddr(remoteIP)
                .error(TscSsipApiErrorCode.SUCCESS.getCode())
                .build();

        KafkaAuthorizedVo authorizedVo = null;

        try {
            // The third argument is true here and false in getKafkaAuth. The service decides what
            // it changes. A null result would raise an exception, which the catch answers with
            // 500.
            authorizedVo = tscSsipApiService.getKafkaAuthorizedInfo(apiToken, remoteIP, true);
            // A rejected token is answered with HTTP 401 and the service's own error code and
            // message, which also go to history.
            if (authorizedVo.getErrorCode() != TscSsipApiErrorCode.SUCCESS) {
                log.error("인증오류: [{}] ==> [{}]: [{}].[{}]" + apiId, remoteIP, apiToken, authorizedVo.getErrorCode(),
                        authorizedVo.getErrorCode().getMessage());

                apiInvokeVo.setError(authorizedVo.getErrorCode().getCode());
                tscSsipApiService.insertInvokeHs(apiInvokeVo, true);

                TscSsipApiResultError error = new TscSsipApiResultError(authorizedVo.getErrorCode().getCode(),
                        authorizedVo.getErrorCode().getMessage());
                return new ResponseEntity<>(error, HttpStatus.UNAUTHORIZED);
            }
        } catch (Exception e) {
            log.error("tscSsipKafkaTokenService: {}", e.getMessage());

            TscSsipApiResultError error = new TscSsipApiResultError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode(),
                    TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getMessage());

            apiInvokeVo.setError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode());
            tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
            return new ResponseEntity<>(error, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        // A token is issued only after authorization. It carries the caller's apiToken and the
        // broker id and password from the authorization result, tagged with the type "KAFKA".
        KafkaTokenDto token = tscSsipKafkaTokenService.generateToken(apiToken, authorizedVo.getBrokerId(),
                authorizedVo.getBrokerPwd(), "KAFKA");

        TscSsipApiResultKafkaTokenInfo result = new TscSsipApiResultKafkaTokenInfo(TscSsipApiErrorCode.SUCCESS.getCode(),
                TscSsipApiErrorCode.SUCCESS.getMessage());

        result.setAccessToken(token.getToken());
        // One token is returned per call, so the count is always 1.
        result.setCount(1);

        // History is written only after the token is built, so a success row means a token was
        // issued.
        tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @PostMapping(value = SSIP_API_KAFKA_AUTH, produces = "application/json; charset=utf8")
    public ResponseEntity<AbstractTscSsipApiResult> getKafkaAuth(@RequestBody KafkaTokenAuthDto token,
            HttpServletRequest request) {

        String apiId = SSIP_API_KAFKA_AUTH;
        String remoteIP = ApiUtils.getRemoteIP(request);
        log.info("{}, {}, {}", apiId, remoteIP, token);

        // The result code is kept as a string and starts as SUCCESS. Later checks may replace it,
        // and it is written into the body once at the end.
        String resultCode = String.valueOf(TscSsipApiErrorCode.SUCCESS.getCode());

        TscSsipApiResultKafkaAuth result = new TscSsipApiResultKafkaAuth(TscSsipApiErrorCode.SUCCESS.getCode(),
                TscSsipApiErrorCode.SUCCESS.getMessage());

        ApiInvokeVo apiInvokeVo = ApiInvokeVo.builder()
        		.apiId(apiId)
        		.apiToken(token.getApiToken())
        		.ipAddr(remoteIP)
        		.error(TscSsipApiErrorCode.SUCCESS.getCode())
        		.build();

        KafkaAuthorizedVo authorizedVo = null;

        try {
            // The apiToken comes from the request body, not the path, and the third argument is
            // false.
            authorizedVo = tscSsipApiService.getKafkaAuthorizedInfo(token.getApiToken(), remoteIP, false);
            if (authorizedVo.getErrorCode() != TscSsipApiErrorCode.SUCCESS) {
                log.error("인증오류: [{}] ==> [{}]: [{}].[{}]" + apiId, remoteIP, token.getApiToken(), authorizedVo.getErrorCode(),
                        authorizedVo.getErrorCode().getMessage());

                apiInvokeVo.setError(authorizedVo.getErrorCode().getCode());
                tscSsipApiService.insertInvokeHs(apiInvokeVo, true);

                TscSsipApiResultError error = new TscSsipApiResultError(authorizedVo.getErrorCode().getCode(),
                        authorizedVo.getErrorCode().getMessage());
                // Failed authorization is the only path here that returns HTTP 401. Every later
                // failure answers 200 with the code in the result field.
                return new ResponseEntity<>(error, HttpStatus.UNAUTHORIZED);
            }
        } catch (Exception e) {
            log.error("Exception: {}", e);

            apiInvokeVo.setError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode());
            resultCode = String.valueOf(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode());
            result.setResult(resultCode);
            tscSsipApiService.insertInvokeHs(apiInvokeVo, true);

            // An exception during authorization returns at once with ERROR_INTERNAL_DATA in the
            // result, so the token checks below never run without a valid authorizedVo.
            return new ResponseEntity<>(result, HttpStatus.OK);
        }

        try {

            log.info("token.getAccessToken() present: {}", token.getAccessToken() != null);
            // The checks run in order and the first failure sets the code: token missing or not
            // verified gives APITOKEN_EXPIRED, a wrong apiToken gives UNREGISTERED_APITOKEN, and
            // wrong broker credentials give NOTFOUND_URL.
            if (token.getAccessToken() == null
            		|| !tscSsipKafkaTokenService.verifyToken(token.getAccessToken())) {

                log.info("{}", token);
                apiInvokeVo.setError(TscSsipApiErrorCode.APITOKEN_EXPIRED.getCode());
                resultCode = String.valueOf(TscSsipApiErrorCode.APITOKEN_EXPIRED.getCode());

            } else {

                // Decoding happens only after verifyToken accepted the token, so the decoded
                // fields come from a token the service verified.
                KafkaTokenDto tokenDto = tscSsipKafkaTokenService.decode(token.getAccessToken());
                log.info("tokenDto: {}", tokenDto);

                // The apiToken inside the token must equal the one in the request body. This ties
                // the access token to the caller that obtained it from getKafkaToken.
                if (tokenDto.getApiToken() == null || !tokenDto.getApiToken().equals(token.getApiToken())) {
                    log.info("error getApiToken: [{}] -- [{}]", tokenDto.getApiToken(), token.getApiToken());

                    apiInvokeVo.setError(TscSsipApiErrorCode.UNREGISTERED_APITOKEN.getCode());
                    resultCode = String.valueOf(TscSsipApiErrorCode.UNREGISTERED_APITOKEN.getCode());

                } else {
                    log.info("getApiToken: [{}] -- [{}]", tokenDto.getApiToken(), token.getApiToken());

                    // The uid and pwd inside the token must match the broker credentials from the
                    // current authorization lookup. Null fields count as a mismatch, which avoids
                    // calling equals on null.
                    if (tokenDto.getUid() == null
                    		|| tokenDto.getPwd() == null
                    		|| !tokenDto.getUid().equals(authorizedVo.getBrokerId())
                    		|| !tokenDto.getPwd().equals(authorizedVo.getBrokerPwd())) {
                        log.info("tokenDto: {}", tokenDto);

                        apiInvokeVo.setError(TscSsipApiErrorCode.NOTFOUND_URL.getCode());
                        resultCode = String.valueOf(TscSsipApiErrorCode.NOTFOUND_URL.getCode());
                    }
                }
            }

        } catch (Exception e) {
            log.error("Exception: {}", e.getMessage());

            // Exceptions in the token checks do not return early. They fall through to the shared
            // result and history step below, with ERROR_INTERNAL_DATA.
            apiInvokeVo.setError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode());
            resultCode = String.valueOf(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode());
        }

        // Every path that reaches this point records history once, and the result field reads
        // SUCCESS only if all three token checks passed.
        result.setResult(resultCode);
        tscSsipApiService.insertInvokeHs(apiInvokeVo, true);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

}
