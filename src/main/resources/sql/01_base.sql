-- 项目、取水口、控制器、虚拟卡、水价、农户与水卡，命令日志，以及多个功能共用的最新记录表
DROP TABLE IF EXISTS pr_intake, pr_controller, pr_intake_vc, pr_water_price, se_virtual_card, se_client, se_client_card,
    rm_command_history, rm_open_close_valve_last, rm_open_close_valve_history, rm_alarm_state_last, rm_alarm_state_history,
    rm_loss_day, rm_loss_day_last;

-- 取水口，name即取水口编号
CREATE TABLE pr_intake (
    id      BIGINT PRIMARY KEY,
    name    VARCHAR(50) NOT NULL,
    deleted TINYINT     NOT NULL DEFAULT 0
);

-- 控制器（RTU），绑定到取水口
CREATE TABLE pr_controller (
    id        BIGINT PRIMARY KEY,
    intake_id BIGINT,
    rtu_addr  VARCHAR(20) NOT NULL,
    protocol  VARCHAR(50) NOT NULL,
    deleted   TINYINT     NOT NULL DEFAULT 0
);

-- 取水口绑定的虚拟卡
CREATE TABLE pr_intake_vc (
    intake_id BIGINT NOT NULL,
    vc_id     BIGINT NOT NULL
);

CREATE TABLE pr_water_price (
    id      BIGINT PRIMARY KEY,
    price   DOUBLE  NOT NULL,
    deleted TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE se_virtual_card (
    id     BIGINT PRIMARY KEY,
    vc_num BIGINT  NOT NULL,
    money  DOUBLE  NOT NULL DEFAULT 0,
    in_use TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE se_client (
    id   BIGINT PRIMARY KEY,
    name VARCHAR(50) NOT NULL
);

CREATE TABLE se_client_card (
    id        BIGINT PRIMARY KEY,
    client_id BIGINT,
    card_addr VARCHAR(20) NOT NULL,
    card_num  VARCHAR(20) NOT NULL,
    money     DOUBLE      NOT NULL DEFAULT 0
);

-- 远程命令日志。com_type：1开阀，2关阀；param为命令参数（JSON）；result：1成功，NULL未返回结果
CREATE TABLE rm_command_history (
    com_id       BIGINT PRIMARY KEY,
    command_code VARCHAR(10),
    command_name VARCHAR(50),
    intake_id    BIGINT,
    rtu_addr     VARCHAR(20),
    protocol     VARCHAR(50),
    com_type     TINYINT,
    vc_id        BIGINT,
    param        TEXT,
    send_time    DATETIME,
    operator     BIGINT,
    result       TINYINT,
    result_time  DATETIME,
    result_text  TEXT
);

-- 开关阀记录（最新一条/历史），由通信中间件写入。op_开阀，cl_关阀
CREATE TABLE rm_open_close_valve_last (
    id              BIGINT AUTO_INCREMENT PRIMARY KEY,
    intake_id       BIGINT,
    rtu_addr        VARCHAR(20),
    client_id       BIGINT,
    ic_card_no      VARCHAR(20),
    order_no        VARCHAR(30),
    op_dt           DATETIME,
    op_type         TINYINT,
    op_total_amount DOUBLE,
    op_remain_money DOUBLE,
    cl_dt           DATETIME,
    cl_type         TINYINT,
    cl_total_amount DOUBLE,
    cl_remain_money DOUBLE,
    cl_this_amount  DOUBLE,
    cl_this_money   DOUBLE,
    cl_this_time    INT
);
CREATE TABLE rm_open_close_valve_history LIKE rm_open_close_valve_last;
-- 最新记录：每个控制器与卡一条
ALTER TABLE rm_open_close_valve_last ADD UNIQUE KEY uk_rtu_card (rtu_addr, ic_card_no);

-- 控制器报警与状态（最新一条/历史），由通信中间件写入。报警、状态：1是，0否
CREATE TABLE rm_alarm_state_last (
    id                      BIGINT AUTO_INCREMENT PRIMARY KEY,
    intake_id               BIGINT,
    rtu_addr                VARCHAR(20),
    dt                      DATETIME,
    rtu_dt                  DATETIME,
    alarm_remain_water      TINYINT,
    alarm_exceed_year       TINYINT,
    alarm_water_meter_fault TINYINT,
    alarm_valve_fault       TINYINT,
    alarm_battery_volt      TINYINT,
    state_valve             TINYINT
);
CREATE TABLE rm_alarm_state_history LIKE rm_alarm_state_last;

-- 取水口日漏损（历史/最新一条），由通信中间件写入
CREATE TABLE rm_loss_day (
    id          BIGINT AUTO_INCREMENT PRIMARY KEY,
    intake_id   BIGINT,
    rtu_addr    VARCHAR(20),
    dt          DATE,
    amount      DOUBLE,
    loss_amount DOUBLE
);
CREATE TABLE rm_loss_day_last LIKE rm_loss_day;
