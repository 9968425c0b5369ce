#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths, links the
# resources with aapt2 under the ids that the committed R classes give, writes the partner
# library's R and tells Robolectric where the linked APK is.
set -euo pipefail
cd "$(dirname "$0")"
out=target/res
mkdir -p "$out" target/classes target/test-classes/com/android/tools target/generated-sources/aapt

# The AARs' resources are linked as overlays, as a Gradle build merges them.
overlays=()
for aar in target/aars/*.aar; do
    if unzip -l "$aar" classes.jar > /dev/null 2>&1; then
        unzip -p "$aar" classes.jar > "$out/classes.jar"
        unzip -o -q "$out/classes.jar" -d target/classes
    fi
    name=$(basename "$aar" .aar)
    if unzip -l "$aar" 'res/*' > /dev/null 2>&1; then
        rm -rf "$out/$name" && unzip -q "$aar" 'res/*' -d "$out/$name"
        aapt2 compile --dir "$out/$name/res" -o "$out/$name.zip"
        overlays+=(-R "$out/$name.zip")
    fi
done

# Every resource in com/jd/R.java keeps its committed id.
package=com.jd.campus.plugin.yocial.encounter.holder
awk -v p="$package" '/static final class/ { type = $5 }
    /static final int/ { sub(";", "", $7); print p ":" type "/" $5 " = " $7 }' \
    src/main/java/com/jd/R.java > "$out/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$out/main.zip"
aapt2 compile --dir stubs/res -o "$out/stubs.zip"
aapt2 link -o "$out/app.apk" --manifest src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    --package-id 0x70 --allow-reserved-package-id --stable-ids "$out/stable-ids.txt" \
    --java target/generated-sources/aapt --custom-package com.jd.android.sdk.partnerlib \
    --extra-packages android.support.v7.appcompat --auto-add-overlay \
    "$out/main.zip" "$out/stubs.zip" "${overlays[@]}"

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/app.apk
PROPS
