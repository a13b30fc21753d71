#!/usr/bin/env bash
# Run by Maven in generate-sources. Extracts the AARs that Maven copied to target/aars (their
# classes into target/classes, test-scope ones into target/test-classes), fixes what Debian's
# aapt v1 rejects in their resources, makes R for the app and the libraries with aapt, and
# writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$(pwd)
X=target/aar-x
rm -rf $X target/generated-sources/r
mkdir -p $X target/classes target/generated-sources/r target/test-classes/com/android/tools
res=()
pkgs=()
for aar in target/aars/*/*.aar; do
    d=$ROOT/$X/$(basename "$aar" .aar)
    out=target/classes
    mkdir -p "$d"
    (cd "$d" && "$JAVA_HOME/bin/jar" xf "$ROOT/$aar")
    if [ "$(basename "$(dirname "$aar")")" = test ]; then
        out=target/test-classes
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd $out && "$JAVA_HOME/bin/jar" xf "$j"); fi
    done
    [ $out = target/classes ] || continue
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -m -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/target/resources.ap_
android_custom_package=com.htgamestudio.xemsaohannam2019
PROPS
