#!/usr/bin/env bash
# Starts hello.Midlet in MicroEmulator's window (under Xvfb where there is no screen), with the
# outside-services stand-in of stubs/ started first and the run's settings of stubs/settings.
set -eu
cd "$(dirname "$0")"
if ! command -v espeak-ng >/dev/null || ! command -v lame >/dev/null || { [ -z "${DISPLAY:-}" ] && ! command -v xvfb-run >/dev/null; }; then
  apt-get update
  apt-get install -y espeak-ng lame xvfb
fi
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp target/stubs services.OutsideServices stubs 8090 &
services=$!
trap 'kill $services' EXIT
until (exec 3<>/dev/tcp/localhost/8090) 2>/dev/null; do sleep 0.2; done
phone=(java @stubs/settings -Dfile.encoding=UTF-8 -cp "target/stubs:$(cat target/classpath.txt)"
  org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem --appclasspath target/hello-midlet-1.0.jar hello.Midlet)
if [ -n "${DISPLAY:-}" ]; then "${phone[@]}"; else xvfb-run -a -s "-screen 0 800x600x24" "${phone[@]}"; fi
