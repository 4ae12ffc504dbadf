#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# unpack the aar dependencies' classes, link the resources with Debian's aapt, write the R classes
# of the app, the framework package and each library, and the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
fwres=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/r
work=$t/aar-unpacked
rm -rf "$work" "$gen" "$t/test-aar-classes"
mkdir -p "$work" "$gen" "$t/classes" "$t/test-aar-classes" "$t/test-classes/com/android/tools"

# The Kotlin Android Extensions plugin is published for the embeddable compiler; the Maven plugin
# runs the plain one, so the IntelliJ packages are moved back.
ext=$t/tools/kotlin-android-extensions-relocated-1.7.22.jar
if [ ! -f "$ext" ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' >"$t/tools/jarjar.rules"
  java -cp "$t/tools/*" org.pantsbuild.jarjar.Main process "$t/tools/jarjar.rules" "$t/tools/kotlin-android-extensions-1.7.22.jar" "$ext"
fi

resargs=()
libs=()
for scope in compile test; do
  for aar in "$t/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$work/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    dest=$t/classes
    case $name in refresh-*)  # SmartRefreshLayout still names the support library (Gradle's jetifier maps it)
      java -cp "$t/tools/*" org.pantsbuild.jarjar.Main process build/jetify.rules "$d/classes.jar" "$d/jetified.jar"
      mv "$d/jetified.jar" "$d/classes.jar" ;;
    esac
    [ "$scope" = test ] && dest=$t/test-aar-classes
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
    done
    [ "$scope" = test ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 1 rejects a few newer forms: format= on re-declared android: attrs, <id name=../>, @id/ refs.
      find "$d/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
        -e 's/(<attr name="android:[^"]*")[^>/]*format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
        -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' \
        -e 's/"@id\//"@+id\//g'
      resargs+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      libs+=("$pkg:$d/R.txt")
    fi
  done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" -A src/main/assets \
  -I "$fwres" -J "$gen" -F "$t/app.ap_" --output-text-symbols "$t" \
  --extra-packages online.fenvavel.framework

# Each library's R holds its own names with the ids the app's link gave them.
for lib in "${libs[@]}"; do
  pkg=${lib%%:*}
  rtxt=${lib#*:}
  [ "$pkg" = com.zalbetix.hl ] && continue
  dir=$gen/${pkg//.//}
  [ -f "$dir/R.java" ] && continue
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR == NR { want[$2 " " $3] = 1; next }
    want[$2 " " $3] { type = $2; line = $0; sub(/^int(\[\])? [a-z]+ /, "", line);
      name = line; sub(/ .*/, "", name); val = line; sub(/^[^ ]+ /, "", val);
      out[type] = out[type] "    public static " ($1 == "int[]" ? "int[]" : "int") " " name " = " val ";\n" }
    END { print "package " pkg ";\n\npublic final class R {";
      for (ty in out) print "  public static final class " ty " {\n" out[ty] "  }";
      print "}" }' "$rtxt" "$t/R.txt" >"$dir/R.java"
done

cat >"$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.zalbetix.hl
EOF
