#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their classes on the
# class path (target/aar-classes, copied into target/classes), makes R for the app and every library package with one aapt call, and writes the
# test_config.properties through which Robolectric finds the resources and the manifest.
# R_OUT=dir writes R into another folder (a check of resources without touching target/).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=${R_OUT:-$T/generated-sources/r}
APK=${R_APK:-$T/app.ap_}
APP_PACKAGES=com.obrevo.rsperson:com.obrevo.common_im:com.obrevo.updatelibrary:com.yuntongxun.plugin.common:com.yuntongxun.plugin.im:com.yuntongxun.plugin.login:com.yuntongxun.plugin.rxcontacts:com.yuntongxun.plugin.circle:com.yuntongxun.plugin.favorite:com.yuntongxun.plugin.emoji:com.yuntongxun.plugin.gallery:com.yuntongxun.plugin.location:com.yuntongxun.plugin.okhttp:com.yuntongxun.plugin.search:com.yuntongxun.plugin.zxing:com.yuntongxun.plugin.push:com.yuntongxun.pluginuikit:com.zalrevio.libyingshi:com.ralnebex.redpacketui:com.brivatia.sunlogincontroldemo
mkdir -p $T/aar $T/aar-classes $T/classes $OUT $T/test-classes/com/android/tools
res=()
pkgs=$APP_PACKAGES
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $T/aar-classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
        done
        # classes built against the old support library: point them at AndroidX (scripts/Jetify.java)
        if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -ca 'android/support/v[47]/' > /dev/null; then
            java -cp "$T/tools/*" scripts/Jetify.java "$d/classes.jar" $T/aar-classes
            if [ -d "$d/res" ]; then
                { grep -rl 'android.support.v7.widget.RecyclerView' "$d/res" || true; } | xargs -r sed -i 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g'
            fi
        fi
        # aapt v1 takes no <id> tag among values
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ -d "$d/res" ]; then pkgs="$pkgs:$p"; fi
done
cp -a $T/aar-classes/. $T/classes/
assets=()
if [ -d src/main/assets ]; then
    # the Cordova host's start page loads cordova.js, which ships in the cordova-android package of the npm registry
    # (the served framework AAR lacks it), of the same version as that AAR
    js=package/templates/project/assets/www/cordova.js
    if [ ! -f $T/cordova/$js ]; then
        mkdir -p $T/cordova && (cd $T/cordova && npm pack -q cordova-android@10.1.1 > /dev/null && tar -xzf cordova-android-10.1.1.tgz $js)
    fi
    rm -rf $T/assets && cp -r src/main/assets $T/assets && cp $T/cordova/$js $T/assets/www/
    assets=(-A $T/assets)
fi
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$OUT" -F "$APK" --extra-packages "$pkgs"
if [ -n "${R_OUT:-}" ]; then exit 0; fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$APK
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obrevo.rsperson
PROPS
