#!/bin/bash
# Stand-in chat server: starts Debian prosody (config prosody.cfg.lua) in the background on localhost:5222; does nothing if it already listens.
set -e
root="$(cd "$(dirname "$0")/../.." && pwd)"
export BELLAVEL_PROSODY_RUN="$root/target/prosody"
listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if listening; then exit 0; fi
mkdir -p "$BELLAVEL_PROSODY_RUN/data"
if [ ! -s "$BELLAVEL_PROSODY_RUN/localhost.crt" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" -addext "subjectAltName=DNS:localhost" \
		-keyout "$BELLAVEL_PROSODY_RUN/localhost.key" -out "$BELLAVEL_PROSODY_RUN/localhost.crt" 2>/dev/null
fi
setsid nohup prosody --config "$root/stubs/prosody/prosody.cfg.lua" >"$BELLAVEL_PROSODY_RUN/stdout.log" 2>&1 </dev/null &
for i in $(seq 1 100); do
	if listening; then exit 0; fi
	sleep 0.2
done
echo "prosody did not start listening on 5222; see $BELLAVEL_PROSODY_RUN" >&2
exit 1
