#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources, after the AARs are
# copied to target/aar): unpacks the AARs' classes, links all resources with Debian's aapt2 against
# framework-res.apk with the ids of the committed R.java pinned, checks them, writes the libraries'
# R classes and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
PKG=com.priretor.doctrackerapp
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RJAVA=src/main/java/com/priretor/doctrackerapp/R.java
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/res-compiled" "$T/generated-sources/r"

# 1. AARs: classes into the class path (test AARs into the test class path), resources compiled.
libs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # material's v31 resources name @android:color/system_* (API 31), which framework-res (API 29)
    # lacks: a plain grey stands in for those dynamic colours.
    grep -rl '@android:color/system_' "$dir/res" 2>/dev/null | xargs -r sed -i 's|@android:color/system_[a-z0-9_]*|#ff808080|g' || true
  fi
  case "$name" in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ -f "$dir/classes.jar" ] && [ ! -f "$out/.unpacked-$name" ]; then
    (cd "$out" && jar xf "$dir/classes.jar") && touch "$out/.unpacked-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    zip=$T/res-compiled/$name.zip
    [ -f "$zip" ] || aapt2 compile --dir "$dir/res" -o "$zip"
    libs+=(-R "$zip")
  fi
done

# 2. The app's resources, linked last so that they override the libraries'.
rm -f "$T/res-compiled/app.zip"
aapt2 compile --dir src/main/res -o "$T/res-compiled/app.zip"

# 3. Stable ids from the committed R.java (style names have dots where R has underscores).
awk -v pkg="$PKG" '
  /static final class/ { type = $5 }
  /public static final int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
    name = $5; if (type == "style") gsub("_", ".", name)
    v = $7; sub(";", "", v); printf "%s:%s/%s = 0x%08x\n", pkg, type, name, v
  }' "$RJAVA" > "$T/stable-ids.txt"

aapt2 link -I "$FRAMEWORK" --auto-add-overlay --manifest src/main/AndroidManifest.xml \
  "${libs[@]}" -R "$T/res-compiled/app.zip" --stable-ids "$T/stable-ids.txt" \
  --output-text-symbols "$T/R.txt" -o "$T/app.ap_"

# 4. Every id of the committed R.java that aapt2 linked must keep its value.
awk '
  FNR == NR { if ($1 == "int") ids[$2 "/" $3] = $4; next }
  /static final class/ { type = $5 }
  /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
    v = $7; sub(";", "", v); key = type "/" $5; if (type != "styleable") v = sprintf("0x%08x", v)
    if (key in ids) { if (ids[key] != v) { print "R.java " key " = " v " but aapt2 linked " ids[key]; bad = 1 } }
    else missing = missing " " key
  }
  END { if (missing != "") print "not linked (reserved only):" missing; exit bad }' "$T/R.txt" "$RJAVA"

# 5. Each library's R class, with the final ids of the linked R.txt.
for dir in "$T"/aar-unpacked/*/; do
  [ -s "$dir/R.txt" ] || continue
  lib=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out=$T/generated-sources/r/${lib//.//}/R.java
  mkdir -p "$(dirname "$out")"
  sort -s -k2,2 "$dir/R.txt" | awk -v lib="$lib" '
    FNR == NR { key = $2 "/" $3; if ($1 == "int") v[key] = $4; else { s = $0; sub(/^[^{]*/, "", s); a[key] = s }; next }
    BEGIN { print "package " lib ";\npublic final class R {" }
    {
      if ($2 != type) { if (type != "") print "  }"; type = $2; print "  public static final class " type " {" }
      key = $2 "/" $3
      if ($1 == "int") print "    public static final int " $3 " = " (key in v ? v[key] : $4) ";"
      else { s = $0; sub(/^[^{]*/, "", s); print "    public static final int[] " $3 " = " (key in a ? a[key] : s) ";" }
    }
    END { if (type != "") print "  }"; print "}" }' "$T/R.txt" - > "$out"
done

# 6. Robolectric reads the linked resources and the manifest from here.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$PKG
EOF
