#!/usr/bin/env bash
# Starts the stand-ins that Kmorders talks to: a local MariaDB holding the sample_db database
# (open to the anonymous local user, as the project connects with an empty user and password)
# (and kmorders_jdbc for the user kmorders/kmorders, where the JDBC driver tests create their tables)
# and the php4wd.php gateway stand-in on 127.0.0.1:8099 (PHP's built-in server).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
if ! mysqladmin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
    (mysqld_safe >/tmp/mariadb.log 2>&1 &)
    for _ in $(seq 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS sample_db;
CREATE USER IF NOT EXISTS ''@'localhost';
GRANT ALL ON sample_db.* TO ''@'localhost';
CREATE DATABASE IF NOT EXISTS kmorders_jdbc;
CREATE USER IF NOT EXISTS 'kmorders'@'localhost' IDENTIFIED BY 'kmorders';
GRANT ALL ON kmorders_jdbc.* TO 'kmorders'@'localhost';
SQL
if ! curl -s -o /dev/null http://127.0.0.1:8099/php4wd.php; then
    (cd "$here" && nohup php -S 127.0.0.1:8099 >/tmp/php4wd.log 2>&1 &)
    for _ in $(seq 20); do curl -s -o /dev/null http://127.0.0.1:8099/php4wd.php && break; sleep 0.5; done
fi
