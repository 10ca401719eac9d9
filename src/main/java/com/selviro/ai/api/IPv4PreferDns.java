/*
 * Reorders the system resolver's answer so every IPv4 address comes before the rest, letting
 * OkHttp try IPv4 first and other addresses only as a fallback.
 */
package com.selviro.ai.api;

import androidx.annotation.NonNull;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class IPv4PreferDns implements Dns {
    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        // Resolution failures from the system resolver propagate unchanged, and the resolver's
        // original order is kept within each group.
        List<InetAddress> all = Dns.SYSTEM.lookup(hostname);

        List<InetAddress> v4 = new ArrayList<>();
        List<InetAddress> others = new ArrayList<>();

        for (InetAddress addr : all) {
            if (addr instanceof Inet4Address) {
                v4.add(addr);
            } else {
                others.add(addr);
            }
        }

        List<InetAddress> result = new ArrayList<>();
        // 先放 IPv4（讓外網服務優先走 IPv4）
        result.addAll(v4);
        // 再放其他（IPv6），讓連不過時有備援
        result.addAll(others);

        return result;
    }
}
