/*
 * Holds the plain settings handed to the native constructors of IVP2P and IVP2PCameraMigration:
 * credentials, server addresses and ports, identifiers and file paths. Each one is a public field
 * whose getter and setter only read or write it. The one value built up by logic is options, a
 * byte of feature flags changed through enableFeature and disableFeature.
 */
package com.welriro.ivp2p;

public class IVP2PSession {
    /**
     * Fields are public as well as reachable through the setters, so values can change after
     * construction; nothing here checks them, and a null string or a port of 0 is stored as is.
     */
    public String apiKey;
    public String sessionSecret;
    public String sessionKey;
    public String proxyServerAddress;
    public int proxyServerPort;
    public String partnerId;
    public String dmsURL;
    public String logdir;
    public String mobileID;
    public String camSerial;
    public String p2pUserName;
    public String p2pPassword;
    public String p2pIp;
    public int p2pPort;
    public String custID;
    public String certFilePath;
    /**
     * Bit set of Features values; it starts at 0, so every feature is off until enableFeature sets
     * its bit.
     */
    public byte options = 0;

    public static class Features {
        /**
         * Single-bit masks that can be combined; for example, PushToTalk | ProxyStream is 0x03.
         */
        public static final int PushToTalk = 0x01;
        public static final int ProxyStream = 0x02;
    }

    /**
     * Clears the given bits: with options at 0x03, disableFeature(PushToTalk) gives 0x03 & ~0x01 =
     * 0x02, and bits that were already clear stay clear.
     */
    public void disableFeature(int feature) {
        options = (byte)(options & (~feature));
    }

    /**
     * Sets the given bits; repeating a call changes nothing, since 0x02 | 0x02 is still 0x02, and
     * any bits above 0xFF are lost in the byte cast.
     */
    public void enableFeature(int feature){
        options = (byte)(options | feature);
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getProxyServerAddress() {
        return proxyServerAddress;
    }

    public int getProxyServerPort() {
        return proxyServerPort;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getDmsURL() {
        return dmsURL;
    }

    public String getLogdir() {
        return logdir;
    }

    public String getMobileID() {
        return mobileID;
    }

    public String getCamSerial() {
        return camSerial;
    }

    public String getP2pUserName() {
        return p2pUserName;
    }

    public String getP2pPassword() {
        return p2pPassword;
    }

    public String getP2pIp() {
        return p2pIp;
    }

    public int getP2pPort() {
        return p2pPort;
    }

    public String getCustID() {
        return custID;
    }

    public String getCertFilePath() {
        return certFilePath;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setSessionSecret(String sessionSecret) {
        this.sessionSecret = sessionSecret;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setProxyServerAddress(String proxyServerAddress) {
        this.proxyServerAddress = proxyServerAddress;
    }

    public void setProxyServerPort(int proxyServerPort) {
        this.proxyServerPort = proxyServerPort;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setDmsURL(String dmsURL) {
        this.dmsURL = dmsURL;
    }

    public void setLogdir(String logdir) {
        this.logdir = logdir;
    }

    public void setMobileID(String mobileID) {
        this.mobileID = mobileID;
    }

    public void setCamSerial(String camSerial) {
        this.camSerial = camSerial;
    }

    public void setP2pUserName(String p2pUserName) {
        this.p2pUserName = p2pUserName;
    }

    public void setP2pPassword(String p2pPassword) {
        this.p2pPassword = p2pPassword;
    }

    public void setP2pIp(String p2pIp) {
        this.p2pIp = p2pIp;
    }

    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public void setCertFilePath(String certFilePath) {
        this.certFilePath = certFilePath;
    }
}
