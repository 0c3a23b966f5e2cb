package com.qihoo360.transfer.core;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Answers every query on UDP port 53530 with the same A record. It echoes the request through its
 * question and appends a fixed answer.
 */
class DnsServer extends Thread {
    private DatagramSocket socket;

    final RedirectServers owner;

    private boolean running = true;

    DnsServer(RedirectServers o) {
        super();
        owner = o;
    }

    private void openSocket() {
        try {
            // A bind failure is only logged here.
            socket = new DatagramSocket(53530);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public void shutdown() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void run() {
        DatagramPacket packet = null;
        openSocket();
        byte[] buf = new byte[256];
        // Answer record: name pointer to the question, type A, class IN, TTL 380, address 192.168.43.1
        byte[] AorName = new byte[] { -64, 12, 0, 1, 0, 1, 0, 0, 1, 124, 0, 4, -64, -88, 43, 1 };
        // The setting dalbemex.ap.address, when set, is the hotspot's address instead (runs and
        // tests point it at this machine).
        try {
            byte[] address = InetAddress.getByName(System.getProperty("dalbemex.ap.address", "192.168.43.1")).getAddress();
            System.arraycopy(address, 0, AorName, 12, 4);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        byte[] Data = new byte[buf.length + AorName.length];
        // Without a socket (the port taken or binding refused) the thread ends here.
        while (running && socket != null) {
            try {
                packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);

                int reqLen = packet.getLength();
                // A DNS message starts with a 12-byte header
                if (reqLen < 12 || reqLen + AorName.length > Data.length) {
                    continue;
                }
                // Copying the request through its question keeps its ID and question section, so the
                // appended answer can point back at the question.
                int qEnd = 12;
                while (qEnd < reqLen && buf[qEnd] != 0) {
                    qEnd += (buf[qEnd] & 0xFF) + 1;
                }
                qEnd += 5;
                if (qEnd > reqLen) {
                    continue;
                }
                System.arraycopy(buf, 0, Data, 0, qEnd);
                System.arraycopy(AorName, 0, Data, qEnd, AorName.length);

                // DNS header flags for a response: recursion desired and available, no error.
                Data[2] = (byte) 0x81; // byte[2] = 0x81;
                Data[3] = (byte) 0x80; // byte[3] = 0x80;
                // Bytes 6-7 are the answer count, set to 1 for the single appended record.
                Data[6] = 0;
                Data[7] = 1;
                Data[8] = 0;
                Data[9] = 0;
                Data[10] = 0;
                Data[11] = 0;

                // Example: a 40-byte query gets a 56-byte reply.
                packet = new DatagramPacket(Data, qEnd + AorName.length,
                        packet.getAddress(), packet.getPort());
                socket.send(packet);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
