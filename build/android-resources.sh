#!/usr/bin/env bash
# The Android part of the build, run by the pom before compiling: unpacks the AARs that Maven
# copied to target/aars, puts their classes on the class paths (main ones into target/classes,
# test-only ones into target/test-aar-classes), merges their res/ and assets with the app's through
# Debian's aapt into R.java for every package and one resource apk, and tells Robolectric where
# that apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/merged-assets" "$T/test-aar-classes" "$T/extra-res"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/merged-assets" "$T/test-aar-classes" \
         "$T/extra-res/values" "$T/test-classes/com/android/tools"

res=(-S src/main/res -S "$T/extra-res")
packages=()
for aar in "$T"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    out=$T/test-aar-classes
    [ -f "$T/aars/main/$name.aar" ] && out=$T/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    rm -f "$out/module-info.class"
    [ -f "$T/aars/main/$name.aar" ] || continue
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$T/merged-assets/"; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # What Debian's aapt (v1) does not read in these libraries' values
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"( */)?>#<item type="id" name="\1"\2>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
cp -r src/main/assets/. "$T/merged-assets/"

# Every id once, so that an id used before its @+id still resolves
{
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res | sed 's#.*/##' | sort -u \
        | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/extra-res/values/all_ids.xml"

aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${res[@]}" \
    -A "$T/merged-assets" -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalravik.digipayments
EOF
