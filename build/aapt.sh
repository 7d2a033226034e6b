#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: their classes go where javac and the tests find them
# (androidx.test's are test classes). Then links the app's resources with the unpacked AARs' resources: writes R.java for the app and each
# library (constant ids), the resource package that Robolectric loads, and Robolectric's test config.
# Usage: aapt.sh <unpacked AARs> <R sources out> <target dir>
set -euo pipefail
aars=$1; rout=$2; target=$3
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
for aar in $(find "$aars" -name '*.aar' | sort); do
  dir=${aar%.aar}
  [ -d "$dir" ] && continue
  mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  case "$aar" in */androidx/*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
  mkdir -p "$classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
done
args=(); pkgs=()
for res in $(find "$aars" -mindepth 1 -type d -name res -path '*/res' | sort); do
  dir=$(dirname "$res")
  [ -n "$(ls -A "$res")" ] || continue
  args+=(-S "$res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$rout"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" -I "$framework" \
  -J "$rout" -F "$target/resources.ap_" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
conf="$target/test-classes/com/android/tools"
mkdir -p "$conf" "$base/src/main/assets"
cat > "$conf/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.jalvivik.app.learnenglish
PROPS
