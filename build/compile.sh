#!/usr/bin/env bash
# Compiles src/main/java, stubs/ and the generated R/BuildConfig:
# kotlinc 1.7.22 with the kotlin-android-extensions plugin first, then javac for the Java files.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
KC=$T/kotlinc
mkdir -p "$T/classes"

find src/main/java stubs -name '*.kt' -o -name '*.java' 2>/dev/null | sort > "$T/sources.txt"
find "$T/generated/r" -name '*.java' >> "$T/sources.txt"

CP="$T/aar-classes:$(ls "$T"/deps/*.jar | tr '\n' ':')"

# Glide's annotation processor (through kapt) makes GlideApp, GlideRequests and the generated module for the
# app's @GlideModule; kapt reads only declarations, so the module's own file is all it needs.
K=$T/generated/kapt
rm -rf "$K"; mkdir -p "$K/sources" "$K/classes" "$K/stubs"
grep '\.kt$' "$T/sources.txt" | xargs grep -l '^@GlideModule' > "$T/kapt-sources.txt" || true
if [ -s "$T/kapt-sources.txt" ]; then
  KP=plugin:org.jetbrains.kotlin.kapt3
  java -Xmx1g --add-opens=jdk.compiler/com.sun.tools.javac.{code,comp,file,main,model,parser,processing,tree,util}=ALL-UNNAMED \
    -cp "$KC/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 -classpath "$CP" -nowarn \
    -Xplugin="$T/kapt/kotlin-annotation-processing-gradle-1.7.22.jar" -P "$KP:aptMode=stubsAndApt" \
    -P "$KP:sources=$K/sources" -P "$KP:classes=$K/classes" -P "$KP:stubs=$K/stubs" -P "$KP:correctErrorTypes=true" \
    -P "$KP:apclasspath=$T/kapt/compiler-4.12.0.jar" -P "$KP:apclasspath=$(ls "$T"/deps/annotations-4.12.0.jar)" \
    @"$T/kapt-sources.txt"
  find "$K/sources" -name '*.java' >> "$T/sources.txt"
fi
java -Xmx4g -cp "$KC/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 1.8 -d "$T/classes" -classpath "$CP" \
  -language-version 1.6 -api-version 1.6 -XXLanguage:+RangeUntilOperator -opt-in=kotlin.ExperimentalStdlibApi \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -nowarn \
  -Xplugin="$KC/kotlin-android-extensions-1.7.22.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=edson.alvarez \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  @"$T/sources.txt"

grep '\.java$' "$T/sources.txt" > "$T/java-sources.txt" || true
if [ -s "$T/java-sources.txt" ]; then
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -d "$T/classes" -cp "$T/classes:$CP" @"$T/java-sources.txt"
fi
# The broadcaster's native library (AacEncoder's native methods, loaded by NativeUtils from java.library.path):
# C over libavcodec's AAC encoder, with the JNI headers of the JDK that `java` belongs to.
JH=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libbroadcaster.so" src/main/c/*.c -lavcodec -lavutil
# Data files beside the stand-ins (seed data) go on the classpath.
(cd stubs 2>/dev/null && find . -name '*.json' -exec cp --parents {} "$T/classes/" \;) || true
