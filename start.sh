#!/bin/bash
# Starts the app as a phone's launcher would: builds, starts the server's replacement (stubs/api),
# launches the manifest's MAIN/LAUNCHER activity under Robolectric (src/test/java/.../Launch.java),
# prints the texts on its first screen, saves target/launch.png, and stops the replacement.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
source stubs/api/background.sh
mvn -B -q test -Dtest=Launch
