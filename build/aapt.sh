#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied into target/aar/<scope>, puts their classes on the
# class paths (runtime -> target/classes, test -> target/test-classes, provided -> target/aar/provided-classes)
# and links the app's res/ with the runtime libraries' res/ into R.java and target/biu.ap_.
set -eu
target=$1
aar=$target/aar
rm -rf "$aar/x" "$aar/provided-classes" "$target/generated-sources/r"
mkdir -p "$aar/x" "$aar/provided-classes" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for scope in runtime provided test; do
  case $scope in runtime) out=$target/classes ;; provided) out=$aar/provided-classes ;; test) out=$target/test-classes ;; esac
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$aar/x/$scope/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
    done
  done
done
res=()
for d in "$aar"/x/runtime/*; do
  [ -d "$d/res" ] || continue
  grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g'
  res+=(-S "$d/res")
done
here=$(cd "$(dirname "$0")/.." && pwd)
aapt package -f -m --auto-add-overlay -M "$here/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$here/src/main/res" "${res[@]}" \
  -J "$target/generated-sources/r" -F "$target/biu.ap_" \
  --extra-packages androidx.core:androidx.fragment:androidx.recyclerview:androidx.leanback:androidx.drawerlayout:androidx.coordinatorlayout:androidx.media:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:com.google.android.exoplayer2.core:com.bumptech.glide
