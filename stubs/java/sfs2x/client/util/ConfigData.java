// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.util.ConfigData,
// written from the app's calls (not the vendor's code).
package sfs2x.client.util;

/** Connection settings handed to SmartFox.connect(ConfigData). */
public class ConfigData {

    private String host = "127.0.0.1";
    private int port = 9933;
    private int httpPort = 8080;
    private String udpHost = "127.0.0.1";
    private int udpPort = 9933;
    private String zone;
    private boolean debug;
    private boolean useBBox = true;

    public ConfigData() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Only host and port can be read back in this stub; the public ConfigData also has getters for
     * the other settings stored here.
     */
    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public void setUdpHost(String udpHost) {
        this.udpHost = udpHost;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUseBBox(boolean useBBox) {
        this.useBBox = useBBox;
    }

    @Override
    public String toString() {
        return "ConfigData{host=" + host + ", port=" + port + ", httpPort=" + httpPort + ", udpHost=" + udpHost
                + ", udpPort=" + udpPort + ", zone=" + zone + ", debug=" + debug + ", useBBox=" + useBBox + "}";
    }
}
