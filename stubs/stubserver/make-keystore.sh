#!/usr/bin/env bash
# Makes the stand-in server's key and certificate (server.p12, password "stubserver"), valid for the
# host names in hosts: the app's tests trust it through javax.net.ssl.trustStore (pom.xml).
cd "$(dirname "$0")"
san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' hosts)
rm -f server.p12
keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 36500 -dname CN=stubserver \
  -ext "SAN=$san" -keystore server.p12 -storetype PKCS12 -storepass stubserver -keypass stubserver
