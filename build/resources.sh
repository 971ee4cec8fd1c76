#!/usr/bin/env bash
# Unpacks the AARs, makes R (edson.alvarez and every library package) and the resources apk with Debian's aapt,
# writes BuildConfig and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aar-classes" "$T/classes" "$T/generated" "$T/assets" "$T/test-classes/com/android/tools"

# 1. Unpack each aar once: classes into aar-classes, res rewritten so that aapt v1 takes it.
for f in "$T"/deps/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/aar-classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  touch "$d/.done"
done
cp -r "$T/aar-classes/." "$T/classes/"
# Robolectric's androidx.test aars (test scope): their classes for the test classpath only.
mkdir -p "$T/test-aar-classes"
for f in "$T"/test-deps/*.aar; do
  [ -f "$f" ] || continue
  unzip -p "$f" classes.jar > "$T/test-aar.jar"; unzip -q -o "$T/test-aar.jar" -d "$T/test-aar-classes" -x 'META-INF/*'
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"

# 2. R and the resources apk.
res=(-S src/main/res); pkgs=()
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
rm -rf "$T/generated/r"; mkdir -p "$T/generated/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A "$T/assets" -J "$T/generated/r" -F "$T/resources.apk"

# 3. BuildConfig: the stand-in servers on this machine (started by tests and the start command).
mkdir -p "$T/generated/r/edson/alvarez"
cat > "$T/generated/r/edson/alvarez/BuildConfig.java" <<JAVA
package edson.alvarez;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "edson.alvarez";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String APP_NAME = "EvveNo";
    public static final String API_SCHEME = "http://";
    public static final String API_HOST = "127.0.0.1:${STANDIN_PORT:-8765}";
}
JAVA

# 4. Robolectric's view of the app.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=edson.alvarez
PROPS
