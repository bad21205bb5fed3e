/*
 * Exposes the device-facing HTTP endpoints: node status, device authorization with a version list,
 * device registration, file download from the download folder under the working directory, and a
 * random identifier. The two device-ID endpoints first ask the service to authorize the device for
 * that route and client IP. They then record the call through insertInvokeHs, using an ApiInvokeVo
 * built from the route, device ID and IP. Node status answers 401 when the check fails, whereas
 * device auth always answers 200 and carries the failure code in its body. A service exception
 * inside the guarded blocks becomes a 500 with the internal-data error code.
 */
package com.ixrovo.api.server.controller;

import com.ixrovo.api.server.controller.result.AbstractTscSsipApiResult;
import com.ixrovo.api.server.controller.result.TscNaviApiResultAuthInfo;
import com.ixrovo.api.server.controller.result.TscNaviApiResultDeviceRegisterInfo;
import com.ixrovo.api.server.controller.result.TscNaviApiResultNodeStatusInfo;
import com.ixrovo.api.server.controller.result.TscSsipApiResultError;
import com.ixrovo.api.server.error.TscSsipApiErrorCode;
import com.ixrovo.api.server.service.TscSsipAppService;
import com.ixrovo.api.server.util.ApiUtils;
import com.ixrovo.api.server.vo.ApiInvokeVo;
import com.ixrovo.api.server.vo.DeviceInfo;
import com.ixrovo.api.server.vo.VersionVo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TscSsipAppController {

    private static final Logger log = LoggerFactory.getLogger(TscSsipAppController.class);

    /**
     * Each template is both the mapping path and the apiId that is logged and passed to the
     * service, so the stored value is the template text such as "/app/nodes/{deviceId}", not the
     * concrete request path. These fields must stay final and initialized with literals so they
     * remain constant expressions usable in the mapping annotations.
     */
    private final String NAVI_NODE_STATUS = "/app/nodes/{deviceId}";
    private final String NAVI_DEVICE_AUTH = "/app/auth/{deviceId}";
    private final String NAVI_DEVICE_REGISTER = "/app/devices";
    private final String NAVI_DOWNLOADS = "/app/download/{fileName}";
    private final String NAVI_API_UUID = "/app/uuid";

    private final TscSsipAppService tscSsipAppService;

    /**
     * Spring supplies the service through this single constructor.
     */
    public TscSsipAppController(TscSsipAppService tscSsipAppService) {
        this.tscSsipAppService = tscSsipAppService;
    }

    @GetMapping(value = NAVI_NODE_STATUS, produces = "application/json; charset=utf8")
    public ResponseEntity<AbstractTscSsipApiResult> getNodeStatus(@PathVariable("deviceId") String deviceId, HttpServletRequest request) {

        String apiId = NAVI_NODE_STATUS;
        String remoteIP = ApiUtils.getRemoteIP(request);

        log.info("{}, {}, {}", apiId, remoteIP, deviceId);

        // The record starts as SUCCESS and is overwritten with the authorization code only when
        // the check fails.
        ApiInvokeVo apiInvokeVo = ApiInvokeVo.builder()
                .apiId(apiId)
                .apiToken(deviceId)
                .ipAddr(remoteIP)
                .error(TscSsipApiErrorCode.SUCCESS.getCode())
                .build();

        // Device ID 검증
        try {

            // Authorization depends on the route, the device ID and the client IP together.
            TscSsipApiErrorCode authorizedInfo = tscSsipAppService.getAuthorizedInfo(apiId, deviceId, remoteIP);

            if (authorizedInfo != TscSsipApiErrorCode.SUCCESS) {
                log.error("인증오류: [{}] ==> [{}]: [{}].[{}]" + apiId, remoteIP, deviceId, authorizedInfo.getCode(), authorizedInfo.getMessage());
                apiInvokeVo.setError(authorizedInfo.getCode());
                tscSsipAppService.insertInvokeHs(apiInvokeVo, false);
                TscSsipApiResultError error = new TscSsipApiResultError(authorizedInfo.getCode(), authorizedInfo.getMessage());
                return new ResponseEntity<AbstractTscSsipApiResult>(error, HttpStatus.UNAUTHORIZED);
            }

        } catch (Exception e) {
            // An exception here returns before insertInvokeHs, so no call record is written for
            // it.
            log.error("getNodeStatus: {}", e.getMessage());
            TscSsipApiResultError error = new TscSsipApiResultError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode(), TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getMessage());
            return new ResponseEntity<AbstractTscSsipApiResult>(error, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        TscNaviApiResultNodeStatusInfo result = new TscNaviApiResultNodeStatusInfo(TscSsipApiErrorCode.SUCCESS.getCode(), TscSsipApiErrorCode.SUCCESS.getMessage());
        // Fetching the list sits outside the try, so an exception here is not converted into the
        // JSON error response. Neither is a null list reaching size() on the next line.
        result.setStatusList(tscSsipAppService.getNodeStatusList());
        result.setCount(result.getStatusList().size());
        // Successful calls are recorded with the same ApiInvokeVo, whose error code is still
        // SUCCESS.
        tscSsipAppService.insertInvokeHs(apiInvokeVo, false);
        log.info("NodeStatus: {}, {}", deviceId, result.toString());
        return new ResponseEntity<AbstractTscSsipApiResult>(result, HttpStatus.OK);
    }

    @GetMapping(value = NAVI_DEVICE_AUTH, produces = "application/json; charset=utf8")
    public ResponseEntity<AbstractTscSsipApiResult> getDeviceAuthInfo(@PathVariable("deviceId") String deviceId, HttpServletRequest request) {

        String apiId = NAVI_DEVICE_AUTH;
        String remoteIP = ApiUtils.getRemoteIP(request);

        log.info("{}, {}, {}", apiId, remoteIP, deviceId);

        ApiInvokeVo apiInvokeVo = ApiInvokeVo.builder()
                .apiId(apiId)
                .apiToken(deviceId)
                .ipAddr(remoteIP)
                .error(TscSsipApiErrorCode.SUCCESS.getCode())
                .build();

        // Both start null; every path that leaves result null returns from the catch, so result is
        // set by the time the call is recorded.
        TscSsipApiErrorCode authorizedInfo = null;
        TscNaviApiResultAuthInfo result = null;

        try {

            authorizedInfo = tscSsipAppService.getAuthorizedInfo(apiId, deviceId, remoteIP);

            // A failed check still builds a normal auth result carrying the failure code and
            // message, and the method then answers 200 rather than 401. A null return from the
            // service would throw here and end up as a 500.
            result = new TscNaviApiResultAuthInfo(authorizedInfo.getCode(), authorizedInfo.getMessage());
            apiInvokeVo.setError(authorizedInfo.getCode());

            // Version entries are attached only after a successful check; otherwise versions stays
            // null.
            if (authorizedInfo == TscSsipApiErrorCode.SUCCESS) {

                List<VersionVo> versionList = tscSsipAppService.getVersion();
                log.info("version list: {}", versionList.toString());
                result.setVersions(versionList);
            }
        } catch (Exception e) {
            log.error("getDeviceAuthInfo: {}", e.getMessage());
            TscSsipApiResultError error = new TscSsipApiResultError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode(), TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getMessage());
            return new ResponseEntity<AbstractTscSsipApiResult>(error, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        // Every completed auth call is recorded, passing true where the node-status endpoint
        // passes false.
        tscSsipAppService.insertInvokeHs(apiInvokeVo, true);

        log.info("Auth: {}, {}", deviceId, result.toString());

        return new ResponseEntity<AbstractTscSsipApiResult>(result, HttpStatus.OK);
    }

    @PostMapping(value = NAVI_DEVICE_REGISTER, produces = "application/json; charset=utf8")
	public ResponseEntity<AbstractTscSsipApiResult> registerDevice(@RequestBody DeviceInfo deviceInfo, HttpServletRequest request) {

        String apiId = NAVI_DEVICE_REGISTER;
        String remoteIP = ApiUtils.getRemoteIP(request);

        // Registration neither checks authorization nor writes a call record.
        log.info("{}, {}, {}", apiId, remoteIP, deviceInfo.toString());

        try {
            tscSsipAppService.registerDevice(deviceInfo);
        } catch (Exception e) {
            log.error("registerDevice: {}", e.getMessage());
            TscSsipApiResultError error = new TscSsipApiResultError(TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getCode(), TscSsipApiErrorCode.ERROR_INTERNAL_DATA.getMessage());
            return new ResponseEntity<AbstractTscSsipApiResult>(error, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        TscNaviApiResultDeviceRegisterInfo result = new TscNaviApiResultDeviceRegisterInfo(TscSsipApiErrorCode.SUCCESS.getCode(), TscSsipApiErrorCode.SUCCESS.getMessage());
        // The body reports success with a fixed result of "ok" once the service returns without
        // throwing.
        result.setResult("ok");

        return new ResponseEntity<AbstractTscSsipApiResult>(result, HttpStatus.OK);
    }

    @GetMapping(NAVI_DOWNLOADS)
    public ResponseEntity<Resource> download(@PathVariable("fileName") String fileName, HttpServletRequest request) {

        String apiId = NAVI_DOWNLOADS;
        String remoteIP = ApiUtils.getRemoteIP(request);

        log.info("{}, {}, {}", apiId, remoteIP, fileName);

        try {
            String separator = System.getProperty("file.separator");

            // The base directory is normalized so it can be compared component by component with
            // the normalized request path below.
            Path downloadDir = Paths.get(System.getProperty("user.dir") + separator + "download").normalize();
            String fileFullName = System.getProperty("user.dir") + separator + "download" + separator + fileName;
            // Example: a fileName of "../app.jar" yields <user.dir>/download/../app.jar, which
            // normalizes to <user.dir>/app.jar, fails the startsWith check and returns 400.
            Path path = Paths.get(fileFullName);
            // only files inside the download directory may be served
            if (!path.normalize().startsWith(downloadDir)) {
                return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
            }
            File file2Download = path.toFile();
            // Every file goes out with the same generic type, whatever its extension.
            String contentType = "application/download";
            // A missing or unreadable file makes this throw an IOException, which the catch turns
            // into a 500 with an empty body.
            InputStreamResource resource = new InputStreamResource(Files.newInputStream(path));

            HttpHeaders headers = new HttpHeaders();
            headers.add("Content-Type", contentType);
            headers.setContentLength(file2Download.length());

            // The client is told to save the response under the requested file name.
            ContentDisposition contentDisposition = ContentDisposition.parse("attachment; filename=\"" + fileName + "\";");
            headers.setContentDisposition(contentDisposition);

            return new ResponseEntity<>(resource, headers, HttpStatus.OK);

        } catch (IOException e) {
            log.error("download: {}", e.toString());
            return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    @GetMapping(NAVI_API_UUID)
    public String getUUID() {

        // A random UUID such as 123e4567-e89b-12d3-a456-426614174000 has its four hyphens removed
        // and is upper-cased, giving 32 hex characters like 123E4567E89B12D3A456426614174000.
        String uid = UUID.randomUUID().toString();
        uid = uid.replace("-", "").toUpperCase();

        return uid;
    }

}
