#!/bin/bash
# Builds the app and runs all its tests.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test
