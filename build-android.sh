#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied (classes into target/classes, test-only
# ones into target/test-classes), unpacks the PullToRefresh apklib (sources and res), then runs
# aapt once over the app's res and every library's res to make the R classes and the resource
# APK Robolectric loads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/aapt"

res_args=(-S "$base/src/main/res")
packages="com.syvitia.tsnative:com.syvitia.sdk:com.syvitia.sdk.misc"

manifest_package() {
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}

for aar in "$target"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  out="$target/aar-res/$name"
  rm -rf "$out" && mkdir -p "$out"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$out" 2>/dev/null || true
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes"
  done
  if [ -d "$out/res" ]; then
    # aapt v1 rejects <id name="x"/> in values files.
    find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res_args+=(-S "$out/res")
    packages="$packages:$(manifest_package "$out/AndroidManifest.xml")"
  fi
done

for aar in "$target"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  tmp="$target/aar-res/test-$(basename "$aar" .aar)"
  mkdir -p "$tmp"
  unzip -qo "$aar" classes.jar -d "$tmp"
  unzip -qqo "$tmp/classes.jar" -d "$target/test-classes"
done

# PullToRefresh ships as an apklib: its sources are compiled with the project (build-helper adds
# target/pulltorefresh/src); SoundPullEventListener needs a sound resource the apklib lacks.
ptr="$target/pulltorefresh"
if [ ! -d "$ptr/src" ]; then
  unzip -qo "$target"/aar/library-2.1.1.apklib -d "$ptr"
  rm -f "$ptr"/src/com/handmark/pulltorefresh/library/extras/SoundPullEventListener.java
fi
res_args+=(-S "$ptr/res")
packages="$packages:com.handmark.pulltorefresh.library"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/aapt" \
  -F "$target/resources.ap_"
