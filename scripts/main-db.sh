#!/usr/bin/env bash
# Prepares on the local MariaDB what a program with a main names in its literals:
# the database (created with src/main/resources/schema.sql and seed.sql when it has no tables; a database made
# before gets schema.sql again, which adds what it lacks)
# and the account root they connect with, by the password root or, as cc.UpdateArticoli names it,
# DB_PASSWORD (socket login of root kept).
# Usage: bash scripts/main-db.sh <database> [<database> ...]   e.g. bash scripts/main-db.sh demo14 clientea
set -e
cd "$(dirname "$0")/.."
bash scripts/db-up.sh >/dev/null
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
PWDS="mysql_native_password USING PASSWORD('root') OR mysql_native_password USING PASSWORD('DB_PASSWORD')"
$SUDO mariadb -e "ALTER USER 'root'@'localhost' IDENTIFIED VIA $PWDS OR unix_socket;
CREATE USER IF NOT EXISTS 'root'@'127.0.0.1' IDENTIFIED BY 'root';
ALTER USER 'root'@'127.0.0.1' IDENTIFIED VIA $PWDS;
GRANT ALL ON *.* TO 'root'@'127.0.0.1' WITH GRANT OPTION;"
for DB in "$@"; do
  $SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS \`$DB\` CHARACTER SET utf8mb4"
  if [ "$($SUDO mariadb -N -e "select count(*) from information_schema.tables where table_schema='$DB'")" = 0 ]; then
    $SUDO mariadb "$DB" < src/main/resources/schema.sql
    $SUDO mariadb "$DB" < src/main/resources/seed.sql
  else
    $SUDO mariadb "$DB" < src/main/resources/schema.sql
  fi
  echo "database $DB ready (account root, password root or DB_PASSWORD)"
done
