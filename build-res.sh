#!/usr/bin/env bash
# Unpacks the support AARs and the PullToRefresh apklib that Maven copied into target/deps, puts their
# classes on the class path (target/classes) and runs aapt once for the app and every library's res.
set -euo pipefail
cd "$(dirname "$0")"
deps=target/deps
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res_args=() packages=()
for archive in "$deps"/*.aar "$deps"/*.apklib; do
  name=$(basename "${archive%.*}")
  [[ $name == *pulltorefresh* ]] && name=pulltorefresh
  dir=$deps/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$archive" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
