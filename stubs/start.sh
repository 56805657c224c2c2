#!/bin/bash
# Starts the stub API server (stubs/api_server.py) on a free loopback port, then the app in
# Robolectric pointed at it, with one device location; prints what the dashboard shows.
# Usage: bash stubs/start.sh LATITUDE LONGITUDE [DATA.json]
set -eu
cd "$(dirname "$0")/.."
log=$(mktemp)
python3 stubs/api_server.py "${3:-stubs/sample_data.json}" > "$log" &
stub=$!
trap 'kill $stub; rm -f "$log"' EXIT
until [ -s "$log" ]; do kill -0 $stub; sleep 0.1; done
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapi.url="$(head -n 1 "$log")" -Dlat="$1" -Dlng="$2"
