#!/bin/bash
# Android part of the Maven build, run by maven-antrun-plugin in generate-sources (main) and
# generate-test-sources (test). Needs: aapt (Debian package aapt), unzip, python3, java.
#
#   android-res.sh main BASEDIR BUILD_DIR FRAMEWORK_RES_APK ANDROID_ALL_JAR
#     1. unpacks every AAR that maven-dependency-plugin copied to BUILD_DIR/aar-files into BUILD_DIR/aar/NAME
#        and merges each classes.jar (and libs/*.jar) into BUILD_DIR/classes
#     2. builds BUILD_DIR/fw-ext.apk: the framework resources newer than FRAMEWORK_RES_APK, at their real ids
#     3. copies the AARs' res/ to BUILD_DIR/aar-res, rewriting what aapt 1 cannot read
#     4. aapt package -> BUILD_DIR/generated-sources/r/<app package>/R.java, BUILD_DIR/resources.ap_,
#        BUILD_DIR/R.txt; then r-classes.py -> an R.java per library package, same ids
#        (AAPT=aapt2 in the environment: the same with Debian's aapt2 compile + link)
#        and the same R for the packages in $extra_packages
#   android-res.sh test BASEDIR BUILD_DIR
#     merges classes.jar of the AARs only the tests use (BUILD_DIR/test-aar-files) into BUILD_DIR/test-classes
set -euo pipefail
mode=$1 base=$2 build=$3
tools=$(cd "$(dirname "$0")" && pwd)
shopt -s nullglob

unpack() { # AAR_FILE DEST_DIR CLASSES_DIR
    local aar=$1 dest=$2 classes=$3
    rm -rf "$dest"; mkdir -p "$dest" "$classes"
    unzip -q -o "$aar" -d "$dest"
    for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
}

if [ "$mode" = test ]; then
    for f in "$build"/test-aar-files/*.aar; do
        # test-aar-files holds every AAR of the test class path; only the test-only ones are new here
        [ -f "$build/aar-files/$(basename "$f")" ] && continue
        unpack "$f" "$build/test-aar/$(basename "$f" .aar)" "$build/test-classes"
        echo "android-res: test AAR $(basename "$f")"
    done
    exit 0
fi

fw=$4 android_all=$5
# the packages whose R the code imports besides the manifest's: same ids in each
extra_packages=com.selviro.ai:app:res:resources

# 1. AARs: classes into target/classes (so javac, kotlinc and surefire all see them)
rm -rf "$build/aar"
for f in "$build"/aar-files/*.aar; do
    unpack "$f" "$build/aar/$(basename "$f" .aar)" "$build/classes"
done

# 2. framework extension (package "android", id 0x01) for API 30+ symbols, ids read from android-all
rm -rf "$build/fw-ext"
java "$tools/AndroidRIds.java" "$android_all" > "$build/android-r-ids.txt"
python3 "$tools/fw-ext.py" "$fw" "$build/android-r-ids.txt" "$build/fw-ext"
aapt package -f -x -M "$build/fw-ext/AndroidManifest.xml" -S "$build/fw-ext/res" -F "$build/fw-ext.apk"

# 3. AAR resources, made readable for aapt 1
rm -rf "$build/aar-res"
python3 "$tools/aar-res-fix.py" "$fw:$build/fw-ext.apk" "$build/aar-res" "$build"/aar/*

# 4. one aapt run over the app's res and every AAR's res -> the app's R.java, R.txt, resources.ap_
libs=()
for d in "$build"/aar/*; do
    if [ -s "$d/R.txt" ]; then
        libs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt")
    fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r"
if [ "${AAPT:-aapt}" = aapt2 ]; then
    # aapt2 from the same Debian package: compile each res folder, then link. AAR folders first and
    # the app's last, all as overlays (-R), so the app's resources win.
    a2=/usr/lib/android-sdk/build-tools/debian/aapt2
    rm -rf "$build/aapt2"; mkdir -p "$build/aapt2"
    overlays=()
    for d in "$build"/aar-res/*/res; do
        z="$build/aapt2/$(basename "$(dirname "$d")").zip"
        "$a2" compile --dir "$d" -o "$z"
        overlays+=(-R "$z")
    done
    "$a2" compile --dir "$base/src/main/res" -o "$build/aapt2/app.zip"
    overlays+=(-R "$build/aapt2/app.zip")
    set -x
    "$a2" link --auto-add-overlay \
        --manifest "$base/src/main/AndroidManifest.xml" \
        -I "$fw" -I "$build/fw-ext.apk" \
        "${overlays[@]}" "${assets[@]}" \
        --java "$build/generated-sources/r" --extra-packages "$extra_packages" \
        --output-text-symbols "$build/R.txt" \
        -o "$build/resources.ap_" 2> "$build/aapt.log" || { set +x; cat "$build/aapt.log" >&2; exit 1; }
    set +x
else
    res_args=(-S "$base/src/main/res")
    for d in "$build"/aar-res/*/res; do res_args+=(-S "$d"); done
    set -x
    aapt package -f -m --auto-add-overlay \
        -M "$base/src/main/AndroidManifest.xml" \
        -I "$fw" -I "$build/fw-ext.apk" \
        "${res_args[@]}" "${assets[@]}" \
        -J "$build/generated-sources/r" --extra-packages "$extra_packages" \
        --output-text-symbols "$build" \
        -F "$build/resources.ap_" 2> "$build/aapt.log" || { set +x; cat "$build/aapt.log" >&2; exit 1; }
    set +x
fi
# aapt 1 warns for every lookup that lands in fw-ext.apk (two packages with id 0x01); show the rest
grep -v -e 'ResourceType W' -e 'Package not found for resource #01' "$build/aapt.log" || true
# library R classes (library code reads e.g. androidx.appcompat.R.attr.colorPrimary), same ids
python3 "$tools/r-classes.py" "$build/R.txt" "$build/generated-sources/r" "${libs[@]}"
echo "android-res: $(ls "$build"/aar | wc -l) AARs, $(du -k "$build/resources.ap_" | cut -f1) KiB resources.ap_"
