-- Stand-in chat server for live practice with a stranger (XMPP): Debian's prosody with this
-- config. The tests (stubserver.ChatServer) write a copy with @ADDRESS@ (the loopback address the
-- hosts file maps chat.example to) and @DIR@ (a scratch folder) filled in, and start prosody on it.
-- The virtual host is the service name the app names; in-band registration is open; no TLS is
-- required (the app disables it); files go through the SOCKS5 relay (proxy65) or in-band.
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
certificates = "@DIR@"
log = { info = "@DIR@/prosody.log" }
interfaces = { "@ADDRESS@" }
c2s_ports = { 5222 }
proxy65_ports = { 5225 }
s2s_ports = { }
admin_interfaces = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
allow_registration = true
min_seconds_between_registrations = 0
registration_whitelist = { "@ADDRESS@" }
modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "presence", "posix" }
modules_disabled = { "s2s", "tls", "c2s_limits" }

VirtualHost "xmpp-service.example"

Component "proxy.xmpp-service.example" "proxy65"
    proxy65_address = "@ADDRESS@"
    proxy65_acl = { "xmpp-service.example" }
