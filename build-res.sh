#!/bin/sh
# Called by pom.xml: unpacks the AARs' classes (test ones into test-classes), packs the app's and the
# AARs' resources with Debian's aapt into target/app.ap_ and writes the R classes and Robolectric's config.
set -e
T=$PWD/target
res="" packages=""
for aar in "$T"/aar/*/*.aar; do
    x=$T/aar/x/$(basename "$aar" .aar)
    out=$T/classes
    case $aar in */test/*) out=$T/test-classes ;; esac
    rm -rf "$x" && mkdir -p "$x" "$out" && unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$x/res" ]; then
        # aapt1 reads neither <id name=".."/> nor the android:lStar attribute of newer AARs.
        find "$x/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
        res="$res -S $x/res"
    fi
    if [ -s "$x/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")"
    fi
done
mkdir -p "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    -J "$T/generated-sources/aapt" -m --extra-packages "${packages#:}" -F "$T/app.ap_"
# The given src/main/java/com/renvofen/branzy/R.java stays the app's R.
rm "$T/generated-sources/aapt/com/renvofen/branzy/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.renvofen.branzy
EOF
