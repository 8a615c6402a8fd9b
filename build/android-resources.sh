#!/usr/bin/env bash
# Called by the pom. "main": unzips the support library AARs, puts their classes into
# target/classes and runs aapt over the app's and their resources (R and resources.ap_).
# "test": puts the classes of the test-scope AARs into target/test-classes.
set -e
cd "$(dirname "$0")/.."
t=target
if [ "$1" = test ]; then
    for f in $t/aar/test/*.aar; do
        d=${f%.aar}; rm -rf "$d"; unzip -q -o "$f" -d "$d"
        [ ! -f "$d/classes.jar" ] || unzip -q -o "$d/classes.jar" -d $t/test-classes -x 'META-INF/*' || [ $? = 11 ]
    done
    exit 0
fi
mkdir -p $t/classes $t/generated-sources/r
res=(); pkgs=''
for f in $t/aar/main/*.aar; do
    d=${f%.aar}; rm -rf "$d"; unzip -q -o "$f" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
assets=(); [ ! -d src/main/assets ] || assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J $t/generated-sources/r -F $t/resources.ap_
