#!/usr/bin/env bash
# Installs MariaDB when missing, starts it on localhost:3306 and creates the
# database and user the application's settings name (src/main/resources/quamezo.properties).
set -e
DB=${QUAMEZO_DB:-quamezo}
DBUSER=${QUAMEZO_DB_USER:-quamezo}
DBPWD=${QUAMEZO_DB_PASSWORD:-quamezo}
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  $SUDO mkdir -p /run/mysqld && $SUDO chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || $SUDO mariadb-install-db --user=mysql >/dev/null
  $SUDO sh -c 'nohup /usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadbd.log 2>&1 &'
  for i in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS \`$DB\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DBUSER'@'localhost' IDENTIFIED BY '$DBPWD';
CREATE USER IF NOT EXISTS '$DBUSER'@'127.0.0.1' IDENTIFIED BY '$DBPWD';
GRANT ALL ON \`$DB\`.* TO '$DBUSER'@'localhost';
GRANT ALL ON \`$DB\`.* TO '$DBUSER'@'127.0.0.1';"
echo "MariaDB up: database $DB, user $DBUSER"
