#!/bin/bash
# Starts the server's replacement (stubs/api/Server.java) in the foreground on 127.0.0.1:443 and :80.
# Needs root for those ports and Gson in the local Maven repository (any build of the app fetches it).
# An argument names another seed file.
set -euo pipefail
cd "$(dirname "$0")/../.."
exec java -cp "$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar" stubs/api/Server.java "$@"
