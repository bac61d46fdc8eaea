#!/bin/bash
# Starts the app as a phone's launcher would: builds, starts the server's replacement (stubs/api),
# launches the manifest's MAIN/LAUNCHER activity under Robolectric (src/test/java/.../Launch.java),
# prints the texts on its first screen, saves target/launch.png, and stops the replacement.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
bash stubs/api/run.sh > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 1 60); do
  grep -q "replacement server on" target/server.log && break
  kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
  sleep 1
done
mvn -B -q test -Dtest=Launch
