package com.rentafen.mobile.pushclient.socket;

import com.rentafen.mobile.pushclient.tool.NetWorkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class AddressChecker extends Thread {

    final SocketService service;

    AddressChecker(SocketService service) {
        this.service = service;
    }

    private void checkAddresses() throws UnknownHostException {
        StringBuffer sb = new StringBuffer();
        sb.append(InetAddress.getByName("api.listings.example").toString()).append("\t");
        sb.append(InetAddress.getByName("api.rentals.example").toString()).append("\t");
        sb.append(InetAddress.getByName("api.newhomes.example").toString()).append("\t");
        sb.append(InetAddress.getByName("push10.listings.example").toString()).append("\t");
        sb.append(InetAddress.getByName("amtp.listings.example").toString()).append("\t");
        sb.append(InetAddress.getByName("shanghai.listings.example").toString()).append("\t");
        sb.append(InetAddress.getByName("m.listings.example").toString()).append("\t");
        Map<String, String> log = new HashMap<String, String>();
        log.put("ips", sb.toString());
        log.put("uuid", UUID.randomUUID().toString());
        log.put("dnses", NetWorkUtil.getLocalDns().toString());
        LogUtil.sendToHttp("debug-ip", log);

    }

    @Override
    public void run() {
        try {
            checkAddresses();
        } catch (Exception e) {
        }
    }
}
