#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency to target/aar/<scope>/<groupId>.<artifactId>.aar
# (scope = compile, provided, runtime, system or test).
#  1. unzip each AAR to target/aar/<scope>/<groupId>.<artifactId>/
#  2. extract its classes.jar (+ libs/*.jar) into target/classes (any non-test scope)
#     or target/test-classes (test scope): both are on Maven's class paths
#  3. aapt: compile the app's res/ + the non-test AARs' res/ into
#       target/generated-sources/r/**/R.java  (app package + every AAR's package)
#       target/aapt/resources.ap_             (binary resources + manifest + assets, for Robolectric)
# Needs Debian's aapt and android-framework-res, and unzip (or the JDK's jar).
set -euo pipefail
shopt -s nullglob
base=$(cd "${1:-.}" && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "android-prepare: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

extract() { # zip dest   (the META-INF/ of these classes.jar files only holds *.version files)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi
}

res_args=(-S "$base/src/main/res")   # the first -S wins: app resources override library ones
pkgs=()
count=0
for sd in "$t"/aar/*/; do
  scope=$(basename "$sd")
  if [ "$scope" = test ]; then cls=$t/test-classes; else cls=$t/classes; fi
  for aar in "$sd"*.aar; do
    count=$((count + 1))
    d=${aar%.aar}
    rm -rf "$d"
    extract "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$cls"; fi
    done
    if [ "$scope" != test ]; then   # test-scope AARs (androidx.test:monitor...) give classes only
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      if [ -n "$p" ]; then pkgs+=("$p"); fi
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
npkg=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -c . || true)
asset_args=()
# Assets stand apart from src/main/java in path order (their binary files must not come first).
if [ -d "$base/src/main/res-assets" ]; then asset_args=(-A "$base/src/main/res-assets"); fi

rm -rf "$t/generated-sources/r" "$t/aapt"
mkdir -p "$t/generated-sources/r" "$t/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" \
  -F "$t/aapt/resources.ap_"
echo "android-prepare: $count AARs unpacked; R.java for the app + $npkg library packages"
