#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the support library AARs' classes on the class paths
# (Maven resolves AARs but uses none), makes R.java and the resource package with Debian's aapt,
# and writes the config that tells Robolectric where they are.
set -euo pipefail
target="$PWD/target"
res_dirs=()

# $1: the folder copy-dependencies filled, $2: the classes folder they belong on
unpack() {
    for aar in "$target/aar/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
        if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
    done
}

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt"
unpack main "$target/classes"
unpack test "$target/test-classes"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/aapt" \
    -F "$target/resources.ap_" \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets \
    --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.appcompat:android.support.v7.recyclerview

cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
CONFIG
