/*
 * Plain holder with public mutable fields and no checks, filled in field by field by whoever reads
 * the session info; toString prints every field on one line that ends in a newline.
 */
package com.selrero.p2ptester.Model;

/**
 * What the SDK reports about an open session. mode is "LAN…", "P2P", "RLY" or "TCP".
 */
public class SessionModel {
    public int session;
    public int skt;
    public int remote_port;
    public String mode;
    public String remote_ip;
    public String my_lan_ip;
    public boolean is_device;
    public boolean supportPkt;

    @Override
    public String toString() {
        return String.format("Session=%d, Mode=%s, Skt=%d, RemoteAddr=%s:%d, MyLanIP=%s, Device=%b, Pkt=%b\n",
                session, mode, skt, remote_ip, remote_port, my_lan_ip, is_device, supportPkt);
    }
}
