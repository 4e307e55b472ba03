#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars (their classes into
# target/classes), makes the databases in the assets from src/main/sql, and has Debian's aapt make R and
# target/resources.ap_ for Robolectric.
set -e
T=target
rm -rf $T/aar $T/assets
mkdir -p $T/aar $T/classes $T/generated-sources/r
cp -r src/main/assets $T/assets
for s in src/main/sql/*.sql; do
    sqlite3 $T/assets/$(basename "$s" .sql).db < "$s"
done
res=""
pkgs=""
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'; fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A $T/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J $T/generated-sources/r -F $T/resources.ap_
