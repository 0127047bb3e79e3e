#!/bin/bash
# Stand-in chat server: stops the prosody that start.sh started, by the pid in its pidfile.
pidfile="$(cd "$(dirname "$0")/../.." && pwd)/target/prosody/prosody.pid"
[ -s "$pidfile" ] && kill "$(cat "$pidfile")" 2>/dev/null && rm -f "$pidfile"
exit 0
