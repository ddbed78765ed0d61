#!/bin/bash
# Runs Debian's aapt over src/main/res and the AARs' res/: writes R.java for the app package and the
# other packages the code imports R from, and the resource package (app.ap_) that Robolectric reads.
set -euo pipefail
APP_PKG=com.lorrelix.softkeyboard.iran
EXTRA_PKGS=com.lorrelix.areatype:com.lorrelix.emojicon:com.lorrelix.expressmaker:com.lorrelix.softkeyboard.kazakhstan:com.lorrelix.sound:com.lorrelix.keyboard
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
X=$T/aar-x
RES=$T/aar-res; rm -rf "$RES"; mkdir -p "$RES"
ASSETS=$T/merged-assets; rm -rf "$ASSETS"; mkdir -p "$ASSETS"
[ -d src/main/assets ] && cp -r src/main/assets/. "$ASSETS"/
SARGS=(); PKGS=()
for d in $(ls -d "$X"/*/ | awk '/material/{print; next} {rest=rest $0 "\n"} END{printf "%s", rest}'); do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && PKGS+=("$pkg")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS"/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$RES/$name"
    find "$RES/$name" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
    find "$RES/$name" -path '*/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    SARGS+=(-S "$RES/$name")
  fi
done
EXTRA=$(IFS=:; echo "$EXTRA_PKGS:${PKGS[*]}")
GEN=$T/generated-sources/aapt; rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${SARGS[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" -J "$GEN" --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
  -F "$T/app.ap_"
CFG=$T/generated-test-resources/aapt/com/android/tools; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<CFG
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
CFG
