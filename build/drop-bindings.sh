#!/usr/bin/env bash
# Build step (generate-resources): the 17 checked-in *_ViewBinding.java files are the ones used, so
# the copies that butterknife-compiler wrote for the same classes are deleted before the compile.
set -euo pipefail
cd "$(dirname "$0")/../target/generated-sources/butterknife"
find . -name '*_ViewBinding.java' | while read -r f; do
    if [ -f "../../../src/main/java/$f" ]; then rm "$f"; fi
done
