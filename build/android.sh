#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (main: classes into target/classes; test: into
# target/aar-test-classes), then runs aapt once over the app's res and every AAR's res: R for the app
# and every AAR package, and the resource APK that Robolectric loads through test_config.properties.
set -e
base="$1"; framework="$2"; t="$base/target"
mkdir -p "$t/classes" "$t/aar-test-classes" "$t/generated-sources/r" "$t/android" "$t/test-classes/com/android/tools"
res=(); packages=()
for scope in main test; do
  dest="$t/classes"; [ $scope = test ] && dest="$t/aar-test-classes"
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$t/aars/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; }
    done
    [ $scope = test ] && continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    # support-compat 28 redefines androidx.core's font attributes: its R still comes out through
    # --extra-packages, its res are left out. aapt 1 refuses a format on framework attributes.
    if [ -d "$dir/res" ] && [[ "$(basename "$aar")" != support-compat-* ]]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g; s/(<attr[^>]*) format="[^"]*"([^>]*name="android:)/\1\2/g' {} +
      res+=(-S "$dir/res")
    fi
  done
done
app_res=(); [ -d "$base/src/main/res" ] && app_res=(-S "$base/src/main/res")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${app_res[@]}" "${res[@]}" "${assets[@]}" -I "$framework" -J "$t/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$t/android/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=zalvotia.net.cn.aibrush
PROPS
