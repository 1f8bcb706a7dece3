{"version":"1.0","downloadpath":"http://down.example/hackhome.apk","versionInfos":"","ishide":"0"}
