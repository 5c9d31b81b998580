#!/usr/bin/env bash
# Installs MariaDB (Debian's mariadb-server) where it is missing, starts it, and (re)creates the
# database pipIrr_ym and its user from the schema under src/main/resources/sql. Safe to run twice.
set -e
cd "$(dirname "$0")/.."
DB=pipIrr_ym
if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (service mariadb start || (nohup mysqld_safe >/dev/null 2>&1 &)) >/dev/null 2>&1
    for i in $(seq 1 30); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -u root <<SQL
DROP DATABASE IF EXISTS $DB;
CREATE DATABASE $DB CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'pipirr'@'localhost' IDENTIFIED BY 'pipirr';
GRANT ALL PRIVILEGES ON $DB.* TO 'pipirr'@'localhost';
SQL
for f in src/main/resources/sql/*.sql; do
    mariadb -u root $DB < "$f"
done
echo "database $DB ready"
