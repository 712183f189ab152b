-- Stands in for the provider's XMPP server: Debian's prosody on 127.0.0.1:5222, domain "localhost".
-- Start from the repository root: prosody -F --config stubs/prosody/prosody.cfg.lua
-- (-F keeps it in the foreground; data, pid and log go to target/prosody).
data_path = "target/prosody"
pidfile = "prosody.pid" -- relative to data_path
log = { info = "target/prosody/prosody.log" }
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "register"; "disco"; "ping"; "presence"; "carbons"; "posix" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
certificates = "../../target/prosody" -- no certificates (relative to this file): no TLS is offered

VirtualHost "localhost"
