/*
 * Speaks a versioned market protocol over message -126. action builds each request with a version
 * byte and a type byte, and receive decodes the reply into a Snapshot. A static inFlight flag
 * allows only one non-refresh request at a time until a reply is decoded. Each snapshot sets a
 * server clock that now() extrapolates and feeds its listings and requests to a single
 * MarketWindow. That window is reopened when the screen has changed or it was closed, and error
 * replies go to it instead.
 */
package valvonix;

import java.io.IOException;
import java.util.UUID;

final class MarketClient {
    static final byte MESSAGE = -126;
    static final byte VERSION = 1;
    static final short CAPABILITY = 19713;
    /**
     * The last window opened by receive, reused while it still belongs to the current screen's
     * dialogs.
     */
    static MarketWindow window;
    private static boolean inFlight;
    private static long serverTime;
    private static long receivedNanos;

    static final class Listing {
        long id;
        String direction;
        String kind;
        int item;
        String name;
        int icon;
        long lot;
        long price;
        long remaining;
        long revision;
    }

    static final class Request {
        long id;
        int item;
        String name;
        long quantity;
        long desired;
        long deposit;
        String status;
        long offerQuantity;
        long offerPrice;
        long expires;
        long revision;
        long refund;
    }

    static final class Snapshot {
        long time;
        Listing[] listings;
        Request[] requests;
        String error;
    }

    static void receive(Message msg) {
        try {
            Snapshot s = decode(msg);
            // inFlight is cleared only after a successful decode, including for error replies; a
            // decode exception leaves it set.
            inFlight = false;
            if (s.error != null) {
                if (window != null)
                    window.showError(s.error);
                return;
            }
            serverTime = s.time;
            receivedNanos = System.nanoTime();

            MainScreen screen = DataCenter.gI().currentScreen;
            if (screen == null)
                return;
            if (window == null || window.screen != screen || !screen.dialogs.contains(window)) {
                window = new MarketWindow(screen);
                screen.openDialog(window);
            }
            window.setData(s.listings, s.requests);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    static Snapshot decode(Message msg) throws IOException {
        // Bytes are masked with 0xff so they read as 0 to 255.
        int version = msg.readByte() & 0xff;
        if (version != VERSION)
            throw new IOException("Invalid protocol version");
        int mode = msg.readByte() & 0xff;
        // Mode 1 carries only an error string and mode 0 is a full snapshot; any other mode is
        // rejected.
        if (mode == 1) {
            Snapshot s = new Snapshot();
            s.error = msg.readUTF();
            return s;
        }
        if (mode != 0)
            throw new IOException("Invalid merchant response");
        long time = msg.readLong();
        int offerCount = msg.readUnsignedShort();
        // Counts above 100 are rejected before any array is allocated; the same cap applies to
        // requests.
        if (offerCount > 100)
            throw new IOException("Invalid listing count");
        Listing[] listings = new Listing[offerCount];
        for (int i = 0; i < offerCount; i++) {
            Listing l = new Listing();
            l.id = msg.readLong();
            l.direction = msg.readUTF();
            l.kind = msg.readUTF();
            l.item = msg.readInt();
            l.name = msg.readUTF();
            l.icon = msg.readShort();
            l.lot = msg.readLong();
            l.price = msg.readLong();
            l.remaining = msg.readLong();
            l.revision = msg.readLong();
            listings[i] = l;
        }
        int requestCount = msg.readUnsignedShort();
        if (requestCount > 100)
            throw new IOException("Invalid request count");
        Request[] requests = new Request[requestCount];
        for (int i = 0; i < requestCount; i++) {
            Request r = new Request();
            r.id = msg.readLong();
            r.item = msg.readInt();
            r.name = msg.readUTF();
            r.quantity = msg.readLong();
            r.desired = msg.readLong();
            r.deposit = msg.readLong();
            r.status = msg.readUTF();
            r.offerQuantity = msg.readLong();
            r.offerPrice = msg.readLong();
            r.expires = msg.readLong();
            r.revision = msg.readLong();
            r.refund = msg.readLong();
            requests[i] = r;
        }
        Snapshot s = new Snapshot();
        s.time = time;
        s.listings = listings;
        s.requests = requests;
        return s;
    }

    static long now() {
        // Server time extrapolated with the local monotonic clock. Example: serverTime 50000 with
        // 2,500,000,000 ns elapsed since receipt gives 52500.
        return serverTime + (System.nanoTime() - receivedNanos) / 1_000_000L;
    }

    private static Message action(int type) throws IOException {
        if (!Session.gI().isConnected())
            throw new IOException("Disconnected");
        // Type 0 (refresh) may go out while another request is pending, but any other type throws.
        // inFlight is set before the caller writes the body and sends, so a failing send leaves it
        // set.
        if (inFlight && type != 0)
            throw new IOException("Waiting for previous transaction");
        Message message = new Message(MESSAGE);
        message.writeByte(VERSION);
        message.writeByte(type);
        inFlight = true;
        return message;
    }

    static void refresh() throws IOException {
        action(0).send();
    }

    static void trade(Listing listing, int lots) throws IOException {
        Message message = action(1);
        message.writeLong(listing.id);
        // The listing's last-seen revision is sent together with its id.
        message.writeLong(listing.revision);
        message.writeInt(lots);
        message.send();
    }

    static void create(int item, int quantity, long price) throws IOException {
        Message message = action(2);
        message.writeInt(item);
        // Writes an empty name string, then quantity and price, then a fresh random UUID for each
        // call.
        message.writeUTF("");
        message.writeInt(quantity);
        message.writeLong(price);
        message.writeUTF(UUID.randomUUID().toString());
        message.send();
    }

    static void cancel(Request request) throws IOException {
        Message message = action(3);
        message.writeLong(request.id);
        message.send();
    }

    static void buy(Request request) throws IOException {
        Message message = action(4);
        message.writeLong(request.id);
        message.writeLong(request.revision);
        message.send();
    }

    static void claim(Request request) throws IOException {
        Message message = action(5);
        message.writeLong(request.id);
        message.send();
    }
}
