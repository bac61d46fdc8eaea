#!/bin/bash
# Builds the app, starts the server's replacement (stubs/api), runs all tests, and stops it.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
source stubs/api/background.sh
mvn -B -q test
