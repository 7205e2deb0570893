#!/usr/bin/env bash
# Builds the app and runs all its Robolectric tests on a clean machine (installs the Debian packages the build needs).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update && apt-get install -y aapt android-framework-res unzip
fi
mvn -B test "$@"
