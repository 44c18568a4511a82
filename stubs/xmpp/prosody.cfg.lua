-- Stand-in chat server for the app: prosody config used by prosody.sh (which sets XMPP_RUN to stubs/xmpp/run).
-- The app's chat domain is XMPPConnectionManager.XMPP_HOST_NAME; accounts come from stubs/backend/data.json.
run_as_root = true
data_path = ENV_XMPP_RUN .. "/data"
pidfile = ENV_XMPP_RUN .. "/prosody.pid"
log = { info = ENV_XMPP_RUN .. "/prosody.log" }
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "offline", "posix" }
modules_disabled = { "s2s", "s2s_auth_certs" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"
certificates = ENV_XMPP_RUN -- holds im.service.example.crt/.key

VirtualHost "im.service.example"
