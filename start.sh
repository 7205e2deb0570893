#!/usr/bin/env bash
# Starts the backend replacement (stubs/server) on PORT (default: a free loopback port) and the app from its
# launcher activity under Robolectric, pointed at that server; prints the screen reached and writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.port="${1:-0}"
