#!/usr/bin/env bash
# Unpacks the AARs and compiles the Android resources with aapt into R classes (run by Maven in generate-sources).
set -euo pipefail
framework="$1"
t="$2"
cd "$(dirname "$0")/.."
rm -rf "$t/aar" "$t/generated-sources/r" "$t/aapt"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/aapt" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
packages=""
unpack() { # aar, folder of its classes
    local name dir
    name=$(basename "$1" .aar)
    dir="$t/aar/$name"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
    echo "$dir"
}
for aar in "$t"/aars/main/*.aar; do
    dir=$(unpack "$aar" "$t/classes")
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
done
for aar in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes" >/dev/null
done
packages="com.github.bean:com.fyber.fairbid.sdk:com.web:app.billing.helper$packages"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res[@]}" -A src/main/assets -J "$t/generated-sources/r" --extra-packages "$packages" \
    --output-text-symbols "$t/aapt" -F "$t/aapt/resources.ap_"
root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=com.selnevik.effects.piceditor
PROPS
