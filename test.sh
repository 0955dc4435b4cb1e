#!/usr/bin/env bash
# Builds and runs the tests from a clean checkout; installs Debian's aapt and framework-res when missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mvn -B test "$@"
