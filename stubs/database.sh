#!/usr/bin/env bash
# Stands in for the integration server's DB2 / SQL Server database: starts (or stops) a
# throwaway PostgreSQL 15 cluster on localhost, port $PGPORT (5433 unless set), and loads
# src/main/sql/schema.sql. PostgreSQL refuses root, so as root it runs as user postgres.
# Usage: bash stubs/database.sh start|stop
set -eu
bin=/usr/lib/postgresql/15/bin
port=${PGPORT:-5433}
data=/tmp/valredor-pg-$port
schema=$(cd "$(dirname "$0")/.." && pwd)/src/main/sql/schema.sql

as_postgres() {
	if [ "$(id -u)" = 0 ]; then (cd /tmp && runuser -u postgres -- "$@"); else "$@"; fi
}

case "${1:-start}" in
start)
	if [ -f "$data/postmaster.pid" ]; then as_postgres "$bin/pg_ctl" -D "$data" -m fast stop; fi
	rm -rf "$data"
	mkdir -p "$data"
	[ "$(id -u)" != 0 ] || chown postgres "$data"
	as_postgres "$bin/initdb" -D "$data" -U postgres -A trust >/dev/null
	as_postgres "$bin/pg_ctl" -D "$data" -l "$data/server.log" -w \
		-o "-p $port -k /tmp -c listen_addresses=localhost" start
	as_postgres "$bin/psql" -q -h localhost -p "$port" -U postgres -v ON_ERROR_STOP=1 < "$schema"
	;;
stop)
	as_postgres "$bin/pg_ctl" -D "$data" -m fast stop
	rm -rf "$data"
	;;
esac
