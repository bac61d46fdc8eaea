# Sourced by test.sh and start.sh: starts the server's replacement in the background, waits until
# it listens, and stops it when the calling script exits.
bash stubs/api/run.sh > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 1 60); do
  grep -q "replacement server on" target/server.log && break
  kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
  sleep 1
done
