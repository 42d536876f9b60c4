package sync;

import android.net.Uri;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import loader.DataSource;
import loader.ParsedLoadable;

/** Asks the NTP server at the URI's host and port for the time; result is the server time on receipt (epoch ms). */
public class NtpLoadable extends ParsedLoadable {
    public NtpLoadable(DataSource dataSource, Uri server) {
        // There is no parser because load fills result itself. Type 5 tags these loads in events.
        super(dataSource, server, 5, null);
    }

    @Override
    public void load() throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            // Without a timeout, receive could block the single loader thread. After 5 s it throws
            // SocketTimeoutException, an IOException.
            socket.setSoTimeout(5000);
            // The URI must carry a port, since getPort is -1 otherwise.
            socket.connect(InetAddress.getByName(dataSpec.uri.getHost()), dataSpec.uri.getPort());
            byte[] packet = new byte[48];
            packet[0] = 0x1b; // NTP version 3, client mode
            long sentMs = SystemClock.elapsedRealtime();
            socket.send(new DatagramPacket(packet, 48));
            socket.receive(new DatagramPacket(packet, 48));
            // Server transmit time (seconds since 1900, 32-bit fraction) plus half the round trip.
            ByteBuffer reply = ByteBuffer.wrap(packet);
            // The 32-bit seconds are read unsigned. Subtracting the 1900-to-1970 offset gives Unix
            // seconds.
            long seconds = (reply.getInt(40) & 0xffffffffL) - 2208988800L;
            // The fraction counts units of 1/2^32 s, so 0x80000000 gives 500 ms. The product fits
            // easily in a long.
            long fractionMs = (reply.getInt(44) & 0xffffffffL) * 1000 >>> 32;
            // Half the round trip estimates the reply's travel time, so an 80 ms round trip adds
            // 40 ms.
            result = seconds * 1000 + fractionMs + (SystemClock.elapsedRealtime() - sentMs) / 2;
        }
    }
}
