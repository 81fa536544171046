#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window on a 240x320 touch screen, with the
# stand-ins of stubs/ on the classpath and the stand-in score and ad server on 127.0.0.1:$PORT.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-8080}"
mvn -q -B -ntp -DskipTests package
host=$(mvn -q -B -ntp dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=/dev/stdout)
cp="$host:target/highway-racing-3d-stubs.jar"
java -cp "$cp" server.StubServer "$PORT" &
server=$!
trap 'kill $server' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$cp" \
  org.microemu.app.Main --resizableDevice 240 320 target/highway-racing-3d.jar
