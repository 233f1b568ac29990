#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (their classes.jar into target/classes, or
# target/test-classes for test AARs) and compiles the app's res/ with theirs by Debian's aapt: R
# for the app and each library package, and the resource APK that Robolectric loads.
# Usage: android-resources.sh TARGET_DIR
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/../.." && pwd)
aars=$target/aar
resources=(-S "$base/src/main/res")
packages=com.example.fincal
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1 = aar, $2 = where its classes go
  local dir=$aars/unpacked/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qqo "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
}

for aar in "$aars"/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$aars/unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
for aar in "$aars"/test/*.aar; do
  [ -f "$aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/fincal-resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/fincal-resources.ap_
android_custom_package=com.example.fincal
PROPERTIES
