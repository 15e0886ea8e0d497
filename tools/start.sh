#!/usr/bin/env bash
# The start: builds the app, starts the stub server (stubs/server) on 127.0.0.1, then runs the app
# under Robolectric from the manifest's launcher (start/.../AppStart.kt), pointing its API base URL
# at that server. Prints each activity and dialog as it comes up; saves target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8787}
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/classes:$(cat target/cp.txt)" stubserver.StubServer "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 2
mvn -B -o surefire:test -Dtest=AppStart -Dhapplaylet.api.url="http://127.0.0.1:$port/" "$@" \
  | grep -E '^\[start\]|Tests run|FAIL|Exception|BUILD'
