#!/usr/bin/env bash
# Starts every stand-in server of stubs/standin (each *Stub class with a main) in the background, on the
# ports that src/main/resources/quamezo.properties names; their output goes to target/stubs/<Name>.log.
# Stop them with: pkill -f standin.
set -e
cd "$(dirname "$0")/.."
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
mkdir -p target/stubs
for f in stubs/standin/*Stub.java; do
  n=$(basename "$f" .java)
  nohup java -cp "target/classes:$(cat target/cp.txt)" "standin.$n" > "target/stubs/$n.log" 2>&1 &
  echo "started $n"
done
