#!/bin/bash
# The start: builds the app and launches it under Robolectric (launcher.AppLauncher), with the server
# stand-in (started when none answers) and the simulated toothbrush. Commands come as arguments,
# separated by ";", or are typed one a line: click ID | clicktext TEXT | type ID TEXT | set ID VALUE |
# back | wait MS | answer IMAGE_FILE | relaunch | ble on|off | alarm | brush record|session S L R | brush off | shot [FILE] | dump | quit
# LAUNCHER_OPTS passes Java options, e.g. -Daibrush.server=http://localhost:8095/ or -Dsharesdk.Wechat.userId=wx-1.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt >&2
exec java $LAUNCHER_OPTS -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -Dlauncher.serverData=target/server-data \
  -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/test-classpath.txt)" \
  launcher.AppLauncher "$@"
