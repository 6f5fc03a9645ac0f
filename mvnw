#!/usr/bin/env bash
# Maven with a JDK of version 21 or later, which Robolectric needs for Android SDK 35.
jdk=$(ls -d /usr/lib/jvm/temurin-2[1-9]-jdk* /usr/lib/jvm/java-2[1-9]-openjdk* 2>/dev/null | head -n 1)
[ -n "$jdk" ] && export JAVA_HOME="$jdk"
exec mvn -B "$@"
