#!/usr/bin/env bash
# One-time machine setup: Debian's aapt (v1, Android 10) and API 29 framework-res.apk
set -e
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] && exit 0
apt-get update -qq
DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
