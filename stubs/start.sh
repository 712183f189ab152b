#!/usr/bin/env bash
# Starts the app under Robolectric (the host here) with its stand-ins: prosody on 127.0.0.1:5222
# (unless one already listens there) and the provider's server (started by the host in-process).
# Usage: stubs/start.sh [user:password]   (with an account: provisions and reaches HomeSIP;
#                                          without: reaches sign-up, OTPGeneration)
set -euo pipefail
cd "$(dirname "$0")/.."
if ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  mkdir -p target/prosody
  prosody -F --config stubs/prosody/prosody.cfg.lua >target/prosody/stdout.log 2>&1 &
  trap 'kill $! 2>/dev/null || true' EXIT
fi
mvn -B -ntp -q test -Dtest=stubs.host.StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.account="${1:-}" -DtrimStackTrace=false \
  -Dsurefire.redirectTestOutputToFile=false 2>&1 | grep -E '^\[(screen|tab|dialog)\]|Exception|Tests run' || true
