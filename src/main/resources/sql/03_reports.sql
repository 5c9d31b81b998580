-- 控制器整点报、定时报、工作报（历史/最新一条），由通信中间件写入。dt接收时间，rtu_dt控制器时钟
DROP TABLE IF EXISTS rm_on_hour_report_history, rm_on_hour_report_last, rm_timing_report_history, rm_timing_report_last,
    rm_work_report_history, rm_work_report_last;

-- 整点报
CREATE TABLE rm_on_hour_report_history (
    id             BIGINT AUTO_INCREMENT PRIMARY KEY,
    intake_id      BIGINT,
    rtu_addr       VARCHAR(20),
    dt             DATETIME,
    rtu_dt         DATETIME,
    total_amount   DOUBLE,
    instant_amount DOUBLE,
    water_press    DOUBLE,
    battery_volt   DOUBLE,
    signal_value   INT,
    KEY idx_dt (dt)
);
CREATE TABLE rm_on_hour_report_last LIKE rm_on_hour_report_history;

-- 定时报
CREATE TABLE rm_timing_report_history LIKE rm_on_hour_report_history;
CREATE TABLE rm_timing_report_last LIKE rm_on_hour_report_history;

-- 工作报（开阀期间上报）。valve_state：1开，0关；this_time本次用水时长（分钟）
CREATE TABLE rm_work_report_history (
    id             BIGINT AUTO_INCREMENT PRIMARY KEY,
    intake_id      BIGINT,
    rtu_addr       VARCHAR(20),
    dt             DATETIME,
    rtu_dt         DATETIME,
    ic_card_no     VARCHAR(20),
    remain_money   DOUBLE,
    this_amount    DOUBLE,
    this_money     DOUBLE,
    this_time      INT,
    total_amount   DOUBLE,
    instant_amount DOUBLE,
    water_press    DOUBLE,
    battery_volt   DOUBLE,
    signal_value   INT,
    valve_state    TINYINT,
    KEY idx_dt (dt)
);
CREATE TABLE rm_work_report_last LIKE rm_work_report_history;
