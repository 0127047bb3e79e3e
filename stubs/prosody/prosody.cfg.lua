-- Stand-in chat server config: Debian prosody on localhost:5222 for the app's XMPP chat (started by start.sh).
-- start.sh exports BELLAVEL_PROSODY_RUN (target/prosody under the project root); data, pid, logs and the certificate live there.
local run = ENV_BELLAVEL_PROSODY_RUN or "target/prosody"

run_as_root = true
daemonize = false
pidfile = run .. "/prosody.pid"
data_path = run .. "/data"
log = {
	info = run .. "/prosody.log";
	error = run .. "/prosody.err";
}

admins = { }
-- mod_bellavel_receipts.lua lives next to this file (run is target/prosody under the project root).
plugin_paths = { run .. "/../../stubs/prosody" }
modules_enabled = {
	"roster"; "saslauth"; "lastactivity"; "bellavel_receipts"; "tls"; "disco"; "ping"; "register"; "posix"; "offline"; "private"; "vcard_legacy";
}
modules_disabled = { "s2s" }

c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
c2s_require_encryption = true
allow_registration = true
authentication = "internal_plain"
storage = "internal"

certificates = run
ssl = {
	certificate = run .. "/localhost.crt";
	key = run .. "/localhost.key";
}

VirtualHost "localhost"
