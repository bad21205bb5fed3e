-- Tables of the TSI CVIM API server (PostgreSQL). Safe to apply more than once.

-- 시스템 알람 임계값 정보
CREATE TABLE IF NOT EXISTS tb_tsc_alarm_config (
    alarm_code   VARCHAR(20) PRIMARY KEY,
    alarm_desc   VARCHAR(100),
    alarm_value  INTEGER     NOT NULL DEFAULT 0,
    use_yn       CHAR(1)     NOT NULL DEFAULT 'Y'
);

-- 알람 발생 이력
CREATE TABLE IF NOT EXISTS tb_tsi_alarm_occr_hs (
    event_dt      VARCHAR(14)  NOT NULL,
    alarm_code    VARCHAR(20)  NOT NULL,
    alarm_target  VARCHAR(100),
    alarm_value   VARCHAR(200)
);

-- 프로세스 상태: one row a process
CREATE TABLE IF NOT EXISTS tb_tsi_process_stus_hs (
    process_id     VARCHAR(50) PRIMARY KEY,
    process_state  VARCHAR(10) NOT NULL,
    start_dt       TIMESTAMP,
    stop_dt        TIMESTAMP,
    update_dt      TIMESTAMP   NOT NULL DEFAULT now()
);

-- API 사용 인증: one row per API route (e.g. /api/nodeinfo/{apiToken}) and token;
-- is_authorized 0 is not approved; access_ip_address is a comma list or *
CREATE TABLE IF NOT EXISTS tb_tsc_api_grant (
    api_id             VARCHAR(100) NOT NULL,
    api_token          VARCHAR(64)  NOT NULL,
    is_authorized      INTEGER      NOT NULL DEFAULT 0,
    access_ip_address  VARCHAR(500) NOT NULL DEFAULT '*',
    PRIMARY KEY (api_id, api_token)
);

-- A token's Kafka broker, with its grant for the Kafka routes and its broker account
CREATE TABLE IF NOT EXISTS tb_tsc_api_broker (
    api_token          VARCHAR(64)  PRIMARY KEY,
    broker_ip          VARCHAR(100),
    broker_port        INTEGER,
    broker_id          VARCHAR(100),
    broker_pwd         VARCHAR(100),
    is_authorized      INTEGER      NOT NULL DEFAULT 0,
    access_ip_address  VARCHAR(500) NOT NULL DEFAULT '*'
);

-- API 사용 이력
CREATE TABLE IF NOT EXISTS tb_tsc_api_invoke_hs (
    event_dt   VARCHAR(19)  NOT NULL,
    api_id     VARCHAR(100) NOT NULL,
    api_token  VARCHAR(64),
    ip_addr    VARCHAR(50),
    error      INTEGER
);

CREATE TABLE IF NOT EXISTS tb_tsc_node (
    node_id    BIGINT PRIMARY KEY,
    node_name  VARCHAR(100),
    latitude   DOUBLE PRECISION,
    longitude  DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS tb_tsc_node_status (
    node_id  BIGINT PRIMARY KEY,
    status   VARCHAR(20)
);

-- 서버 시스템 부하 이력
CREATE TABLE IF NOT EXISTS tb_tsc_system_status_hs (
    clct_dt         VARCHAR(14)  NOT NULL,
    host_name       VARCHAR(100) NOT NULL,
    os_type         VARCHAR(50),
    os_name         VARCHAR(50),
    os_version      VARCHAR(50),
    os_arch         VARCHAR(20),
    kernel_release  VARCHAR(100),
    internal_ip     VARCHAR(50),
    external_ip     VARCHAR(50),
    cpu_cnt         INTEGER,
    up_times        VARCHAR(100),
    total_mem       REAL,
    use_mem         REAL,
    total_disk      REAL,
    use_disk        REAL,
    use_mem_rate    REAL,
    use_cpu_rate    REAL,
    use_disk_rate   REAL,
    tasks           INTEGER,
    threads         INTEGER,
    load_avg        REAL
);

-- App devices; state 'C' is approved
CREATE TABLE IF NOT EXISTS tb_tsc_device (
    device_id    VARCHAR(100) PRIMARY KEY,
    device_name  VARCHAR(100),
    os_type      VARCHAR(20),
    os_version   VARCHAR(50),
    app_version  VARCHAR(20),
    use_yn       CHAR(1)   NOT NULL DEFAULT 'Y',
    state        CHAR(1)   NOT NULL DEFAULT 'R',
    expired      CHAR(1)   NOT NULL DEFAULT 'N',
    reg_dt       TIMESTAMP NOT NULL DEFAULT now()
);

-- The app routes that registered devices may use
CREATE TABLE IF NOT EXISTS tb_tsc_app_api (
    api_id  VARCHAR(100) PRIMARY KEY
);
INSERT INTO tb_tsc_app_api (api_id) VALUES ('/app/nodes/{deviceId}'), ('/app/auth/{deviceId}')
    ON CONFLICT DO NOTHING;

-- The app's current version per OS type, and its file in ./download
CREATE TABLE IF NOT EXISTS tb_tsc_app_version (
    os_type    VARCHAR(20) PRIMARY KEY,
    version    VARCHAR(20) NOT NULL,
    file_name  VARCHAR(200)
);
