-- 农户、取水口日用水量统计（历史/最新一条），由通信中间件写入
DROP TABLE IF EXISTS rm_client_amount_day, rm_client_amount_day_last, rm_intake_amount_day, rm_intake_amount_day_last;

-- 农户日用水量：amount 用水量，money 消费金额
CREATE TABLE rm_client_amount_day (
    id        BIGINT AUTO_INCREMENT PRIMARY KEY,
    client_id BIGINT,
    dt        DATE,
    amount    DOUBLE,
    money     DOUBLE
);
CREATE TABLE rm_client_amount_day_last LIKE rm_client_amount_day;

-- 取水口日取水量
CREATE TABLE rm_intake_amount_day (
    id        BIGINT AUTO_INCREMENT PRIMARY KEY,
    intake_id BIGINT,
    rtu_addr  VARCHAR(20),
    dt        DATE,
    amount    DOUBLE
);
CREATE TABLE rm_intake_amount_day_last LIKE rm_intake_amount_day;
