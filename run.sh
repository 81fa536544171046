#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window on a 240x320 touch screen, with the
# stand-ins of stubs/ on the classpath (and on the MIDlet's, which takes only javax.* from the
# host) and the stand-in score and ad server on 127.0.0.1:$PORT.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-8080}"
mvn -q -B -ntp -DskipTests package
mvn -q -B -ntp dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/host.classpath
cp="$(cat target/host.classpath):target/highway-racing-3d-stubs.jar"
java -cp "$cp" server.StubServer "$PORT" &
server=$!
trap 'kill $server' EXIT
# The MIDlet is started by its class from the suite's jar, with the suite's attributes from
# target/game.jad: MicroEmulator opens a suite given as a jar at its launcher instead.
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$cp" org.microemu.app.Main \
  --appclasspath target/highway-racing-3d-stubs.jar --appclasspath target/highway-racing-3d.jar \
  --resizableDevice 240 320 com.taltavik.game.GameMIDlet --propertiesjad target/game.jad
