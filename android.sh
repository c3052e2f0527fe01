#!/bin/sh
# Android resource/AAR step for plain Maven. Run from the project dir by maven-antrun (generate-sources).
# In: MAIN_AARS / TEST_AARS = space-separated AAR paths. Out: AAR classes in target/(test-)classes,
# R classes in target/classes, target/resources.ap_, and Robolectric's test_config.properties.
set -e
B=$(pwd); T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/r"; mkdir -p "$T/aar" "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
S=; P=; i=0
unpack() { # $1=aar $2=dir that gets its classes
  i=$((i+1)); d=$T/aar/$i; mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
}
for a in $MAIN_AARS; do unpack "$a" "$T/classes"; done
for a in $TEST_AARS; do unpack "$a" "$T/test-classes"; done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"  # jar manifests of the AARs
aapt package -f -m --auto-add-overlay -0 '' -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I $FW --extra-packages "${P#:}" -J "$T/r" -F "$T/resources.ap_"
javac -J-XX:TieredStopAtLevel=1 -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/r" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" com.mivorio.dev623844.app645645 \
  > "$T/test-classes/com/android/tools/test_config.properties"
