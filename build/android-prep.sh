#!/bin/bash
# Prepares Android pieces Maven cannot: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path (target/classes, target/test-classes), runs aapt for
# R.java + the binary resource apk, and writes Robolectric's test_config.properties.
# usage: android-prep.sh <basedir> <build-dir> <app-package> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; pkg=$3; fw=$4
manifest=$base/src/main/AndroidManifest.xml

jar_into() { unzip -qqo "$1" -d "$2"; }

unpack_aars() {   # $1 = dir of copied *.aar, $2 = unpack root, $3 = classes dest
  local src=$1 root=$2 dest=$3
  mkdir -p "$root" "$dest"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    local d=$root/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then jar_into "$d/classes.jar" "$dest"; fi
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then jar_into "$j" "$dest"; fi; done
  done
  return 0
}
unpack_aars "$out/aar-files/main" "$out/aar/main" "$out/classes"
unpack_aars "$out/aar-files/test" "$out/aar/test" "$out/test-classes"
# the libraries' own manifests/signatures must not end up in the project's output
rm -f "$out"/classes/META-INF/MANIFEST.MF "$out"/classes/META-INF/*.SF "$out"/classes/META-INF/*.RSA "$out"/classes/META-INF/*.DSA
rm -f "$out"/test-classes/META-INF/MANIFEST.MF "$out"/test-classes/META-INF/*.SF "$out"/test-classes/META-INF/*.RSA "$out"/test-classes/META-INF/*.DSA

# resource dirs: the app's first (it wins), then each library's
res=(-S "$base/src/main/res")
extra=()
for d in "$out"/aar/main/*/; do
  d=${d%/}
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
  fi
  # AndroidX AARs (pulled in only by Firebase/GMS) redefine support-library attrs with other
  # formats, which aapt rejects: their classes stay on the class path, their res are left out
  case "$(basename "$d")" in androidx.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" "${assets[@]}" \
  -I "$fw" \
  -J "$gen" \
  --custom-package "$pkg" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  -F "$out/resources.ap_"
# the manifest's <permission> makes aapt write a Manifest class; the project has its own
rm -f "$gen/${pkg//.//}/Manifest.java"

cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<P
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
P
