@echo off
rem Silent set-up of the agent (Windows agent installer, manager over HTTP), written as setup.bat into the package the manager
rem hands out, with its address, the proxy and the agent's options filled in.
set EG_MANAGER=$MANAGER_IP
set EG_MANAGER_PORT=$MANAGER_PORT
set EG_MANAGER_SSL=n
set USE_PROXY=$useProxy
set PROXY_HOST=$proxyHost
set PROXY_PORT=$proxtPort
set PROXY_AUTHENTICATION=$setAuthentication
set PROXY_USERNAME=$proxyUsername
set PROXY_PASSWORD=$proxyPassword
set GOLDEN_IMAGE=$GoldenImage
set AGENT_OPTIONS=$AgentType $Xmx $MgrDefaultAgent $CliEmu $setProxyDetails
