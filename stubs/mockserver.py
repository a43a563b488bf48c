#!/usr/bin/env python3
"""Stand-in for GardaRo's whitelist server, for runs on this machine: the endpoints the app calls.

  GET /ping                            200, the status check's target
  GET /ip                              the caller's address, as plain text
  GET /v1/addip?token=T                records the caller's IP for a token that sign-in issued;
                                       401 without a token, 403 for an unknown one
  GET /auth/google/config              {"client_id": ...} from GOOGLE_CLIENT_ID or APP_CLIENT_ID,
                                       404 when neither is set
  GET /auth/google/app?id_token=JWT    {ok, email, token, new_user} from the email in the token's
                                       payload; ok false when it has none

The id token's signature is not checked: this is a stand-in, not Google. Standard library only.
Usage: python3 stubs/mockserver.py [--port 8080] (port 0 picks a free one); the first line printed
is the address it listens on.
"""
import argparse
import base64
import json
import os
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

lock = threading.Lock()
tokens_by_email = {}  # email -> token issued at sign-in
ips_by_token = {}  # token -> the IPs registered with it


def email_of(id_token):
    """The email claim of a JWT's payload, or None."""
    try:
        payload = id_token.split(".")[1]
        claims = json.loads(base64.urlsafe_b64decode(payload + "=" * (-len(payload) % 4)))
        return claims.get("email") or None
    except (IndexError, ValueError, AttributeError):
        return None


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, content_type="application/json"):
        data = (json.dumps(body) if content_type == "application/json" else body).encode()
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        caller = self.client_address[0]
        if url.path == "/ping":
            self.reply(200, "pong", "text/plain")
        elif url.path == "/ip":
            self.reply(200, caller, "text/plain")
        elif url.path == "/v1/addip":
            token = query.get("token")
            with lock:
                known = token in tokens_by_email.values()
                if known:
                    ips_by_token.setdefault(token, set()).add(caller)
            if not token:
                self.reply(401, {"ok": False, "error": "token missing"})
            elif not known:
                self.reply(403, {"ok": False, "error": "unknown token"})
            else:
                self.reply(200, {"ok": True, "ip": caller})
        elif url.path == "/auth/google/config":
            client_id = os.environ.get("GOOGLE_CLIENT_ID") or os.environ.get("APP_CLIENT_ID")
            if client_id:
                self.reply(200, {"client_id": client_id})
            else:
                self.reply(404, {"error": "Google sign-in is not enabled"})
        elif url.path == "/auth/google/app":
            email = email_of(query.get("id_token", ""))
            if email is None:
                self.reply(200, {"ok": False, "error": "no email in id_token"})
                return
            with lock:
                new_user = email not in tokens_by_email
                if new_user:
                    tokens_by_email[email] = secrets.token_urlsafe(24)
                token = tokens_by_email[email]
            self.reply(200, {"ok": True, "email": email, "token": token, "new_user": new_user})
        else:
            self.reply(404, {"error": "not found"})


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"listening on http://127.0.0.1:{server.server_address[1]}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
