#!/usr/bin/env bash
# Stand-in chat server for the app: Debian's prosody run from stubs/xmpp/prosody.cfg.lua (never Debian's own service).
# start: self-signed certificate + Java truststore for the chat domain, accounts of stubs/backend/data.json,
#        prosody on 127.0.0.1:5222 with its data and pid file in stubs/xmpp/run/; stop: stops it. Both idempotent.
set -euo pipefail
DIR="$(cd "$(dirname "$0")" && pwd)"
export XMPP_RUN="$DIR/run"
DOMAIN=im.service.example   # XMPPConnectionManager.XMPP_HOST_NAME
CFG="$DIR/prosody.cfg.lua"
PIDFILE="$XMPP_RUN/prosody.pid"
ACCOUNTS="${XMPP_ACCOUNTS:-$DIR/../backend/data.json}"

alive() { grep -qs prosody "/proc/$1/cmdline"; }
running() { alive "$(cat "$PIDFILE" 2>/dev/null)"; }

case "${1:-}" in
start)
    mkdir -p "$XMPP_RUN/data"
    if [ ! -f "$XMPP_RUN/$DOMAIN.crt" ]; then
        openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$DOMAIN" -addext "subjectAltName=DNS:$DOMAIN" \
            -keyout "$XMPP_RUN/$DOMAIN.key" -out "$XMPP_RUN/$DOMAIN.crt" 2>/dev/null
        rm -f "$XMPP_RUN/truststore.jks"
    fi
    [ -f "$XMPP_RUN/truststore.jks" ] || keytool -importcert -noprompt -alias "$DOMAIN" -file "$XMPP_RUN/$DOMAIN.crt" \
        -keystore "$XMPP_RUN/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1
    # every JSON object with both jid and of_password is an account; jid is a localpart or localpart@domain
    python3 - "$ACCOUNTS" <<'PY' | while read -r user pass; do prosodyctl --config "$CFG" register "$user" "$DOMAIN" "$pass" >/dev/null; done
import json, sys
def walk(o):
    if isinstance(o, dict):
        if o.get("jid") and o.get("of_password"):
            print(str(o["jid"]).split("@")[0], o["of_password"])
        for v in o.values(): walk(v)
    elif isinstance(o, list):
        for v in o: walk(v)
walk(json.load(open(sys.argv[1], encoding="utf-8")))
PY
    running || prosody --config "$CFG" -D
    for _ in $(seq 100); do
        running && (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
        sleep 0.2
    done
    echo "prosody did not answer on 127.0.0.1:5222, see $XMPP_RUN/prosody.log" >&2; exit 1 ;;
stop)
    if running; then
        pid="$(cat "$PIDFILE")"
        kill "$pid"
        for _ in $(seq 50); do alive "$pid" || exit 0; sleep 0.2; done
        echo "prosody ($pid) still running" >&2; exit 1
    fi ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
