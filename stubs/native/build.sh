#!/usr/bin/env bash
# Builds the stand-in of the UnionPay health plug-in's native library (uphealthplugin.c beside this
# script) with the machine's gcc into target/native/libuphealthplugin.so; the JVM finds it through
# -Djava.library.path=<project>/target/native. JNI headers come from $JAVA_HOME/include, or from
# the JDK of the javac on the PATH when JAVA_HOME is unset.
set -euo pipefail
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
root="$(cd "$here/../.." && pwd)"
out="${1:-$root/target/native}"
jdk="${JAVA_HOME:-}"
if [ -z "$jdk" ] || [ ! -f "$jdk/include/jni.h" ]; then
	jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter \
	-I"$jdk/include" -I"$jdk/include/linux" \
	-o "$out/libuphealthplugin.so" "$here/uphealthplugin.c"
