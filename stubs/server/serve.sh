#!/bin/sh
# The content server stand-in: python3's static file server over www/ (the settings file, the
# other-apps file and the font styles), on this machine at the port of res/values' content_server_url.
cd "$(dirname "$0")/www" && exec python3 -m http.server --bind 127.0.0.1 "${1:-8765}"
