#!/bin/sh
# aapt.sh <basedir> <builddir>: compile app res + res of every AAR with Debian aapt (v1),
# put AAR classes into target/classes (support-library AARs remapped onto androidx by jarjar),
# write Robolectric's test_config.properties.
set -e
B=$1; T=$2; FW=/usr/share/android-framework-res/framework-res.apk
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
# aapt2-only syntax -> aapt v1: <id/> tag, format= on android: attrs, forward @id refs
fix() { find "$1" -name '*.xml' ! -path '*/raw*' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' -e 's|"@id/|"@+id/|g' {} +; }
# old support-library names -> androidx (ultraviewpager, rxlifecycle)
remap() {
  printf '%s\n' 'rule android.support.v4.view.** androidx.viewpager.widget.@1' \
    'rule android.support.v7.widget.** androidx.recyclerview.widget.@1' 'rule android.support.v4.app.** androidx.fragment.app.@1' \
    'rule android.support.v7.app.** androidx.appcompat.app.@1' 'rule android.support.annotation.** androidx.annotation.@1' > "$T/jarjar/rules.txt"
  java -cp "$(echo "$T"/jarjar/*.jar | tr ' ' ':')" org.pantsbuild.jarjar.Main process "$T/jarjar/rules.txt" "$1" "$1.out"
  mv "$1.out" "$1"
}
rm -rf "$T/res"; mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
cp -r "$B/src/main/res" "$T/res"; fix "$T/res"
P=""
set -- -S "$T/res"
for a in "$T"/aar/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; x "$a" "$d"
  if [ -d "$d/res" ]; then
    fix "$d/res"; set -- "$@" -S "$d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
  case "$a" in *ultraviewpager*|*rxlifecycle*) remap "$d/classes.jar";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$T/classes"; done
done
[ -d "$B/src/main/assets" ] && set -- "$@" -A "$B/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" -I "$FW" "$@" \
  --extra-packages "${P#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.xj.hb
EOP
