#!/bin/sh
# Unzips the AARs' classes into target/classes; makes R and target/app.ap_ with Debian's aapt.
set -e
mkdir -p target/classes target/gen
S= P=
for a; do
  d=target/$(basename "$a")
  unzip -oq "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
