-- rtu远程升级：升级程序、升级任务、任务所涉及的控制器及其升级结果
DROP TABLE IF EXISTS ug_rtu_program, ug_rtu_task, ug_rtu_controller;

CREATE TABLE ug_rtu_program (
    id                      BIGINT PRIMARY KEY,
    program_name            VARCHAR(50)  NOT NULL,
    hex_file_name           VARCHAR(100) NOT NULL,
    store_ram_addr          INT          NOT NULL, -- 程序存放地址
    start_ram_addr          INT          NOT NULL, -- 程序运行起始地址
    program_bytes           LONGBLOB     NOT NULL, -- 程序内容
    program_calculate_bytes INT          NOT NULL, -- 参与校验计算的字节数
    program_crc16           INT          NOT NULL, -- CRC16校验值
    dt                      DATETIME     NOT NULL
);

-- is_execute：是否已下发给通信中间件；is_over：是否已结束
CREATE TABLE ug_rtu_task (
    id         BIGINT PRIMARY KEY,
    program_id BIGINT      NOT NULL,
    task_name  VARCHAR(50) NOT NULL,
    dt         DATETIME    NOT NULL,
    is_execute TINYINT     NOT NULL DEFAULT 0,
    execute_dt DATETIME,
    is_over    TINYINT     NOT NULL DEFAULT 0,
    over_dt    DATETIME,
    KEY idx_dt (dt)
);

-- upgrade_state：-1离线，0未开始，1升级中，2成功，3一包死，4多包死，5离线，6阀开；NULL尚无结果
CREATE TABLE ug_rtu_controller (
    id            BIGINT PRIMARY KEY,
    task_id       BIGINT      NOT NULL,
    rtu_addr      VARCHAR(20) NOT NULL,
    upgrade_state TINYINT,
    is_over       TINYINT     NOT NULL DEFAULT 0,
    over_dt       DATETIME,
    UNIQUE KEY uk_task_rtu (task_id, rtu_addr)
);
