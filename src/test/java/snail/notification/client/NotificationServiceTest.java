/*
 * Runs NotificationService against a PushServer on a free loopback port. Before each test, the
 * port and host are written into the "snail_client_preferences" entries XMPP_HOST and XMPP_PORT.
 * The first test connects, reports a role, expects a pushed text to appear as a notification, and
 * then expects a newly created service to repeat the same report unprompted. The second test feeds
 * MessageDecoder byte pieces through netty's DecoderEmbedder to check it yields nothing until a
 * frame is whole.
 */
package snail.notification.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelverel.AndroidDragonWarCHS.uc.Device;

import java.lang.reflect.Field;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import snail.notification.server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final PushServer server = new PushServer();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Port 0 makes the server bind a free port, and the bound port is returned.
        int port = server.start(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("snail_client_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are stored before the service is created and
        // reads them.
        prefs.edit().putString("XMPP_HOST", "localhost").putInt("XMPP_PORT", port).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * connectionClient is private, so it is read by reflection; renaming the field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private static ConnectionClient clientOf(NotificationService service) throws Exception {
        Field field = NotificationService.class.getDeclaredField("connectionClient");
        field.setAccessible(true);
        return (ConnectionClient) field.get(service);
    }

    @Test
    public void serviceReportsRoleAndShowsPushedMessages() throws Exception {
        ServiceController<NotificationService> first = Robolectric.buildService(NotificationService.class).create();
        ConnectionClient client = clientOf(first.get());
        // The report can only be sent once the client's channel exists and is connected.
        Device.await(() -> client.channel != null && client.channel.isConnected());

        // The role name holds a quote and a backslash. The expected server line is the UUID stored
        // in prefs, a space, then JSON in which the quote becomes \" and the backslash \\.
        client.sendUserInfo("Ao\"Hong\\Chen", "1921");
        Device.await(() -> server.received.size() == 1);
        assertEquals(prefs.getString("UUID", null) + " {\"roleName\":\"Ao\\\"Hong\\\\Chen\",\"serverId\":\"1921\"}",
                server.received.get(0));

        // Pushed text must become a notification titled 龙战 whose body is the text itself.
        server.send("今晚八点攻城战");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Device.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("龙战", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("今晚八点攻城战", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        first.destroy();
        // The second service gets no sendUserInfo call, yet it must send a report equal to the
        // first, UUID and role included.
        ServiceController<NotificationService> second = Robolectric.buildService(NotificationService.class).create();
        Device.await(() -> server.received.size() == 2);
        assertEquals(server.received.get(0), server.received.get(1));
        second.destroy();
    }

    @Test
    public void decoderWaitsForWholeFrame() {
        // The service is built but never created; it only serves as the client's context.
        ConnectionClient client = new ConnectionClient(Robolectric.buildService(NotificationService.class).get());
        // The little-endian buffer factory matches the byte order of the client's frames.
        DecoderEmbedder<Object> decoder = new DecoderEmbedder<Object>(
                new HeapChannelBufferFactory(ByteOrder.LITTLE_ENDIAN), client.new MessageDecoder());
        // 0x08 is the command byte, and the length 5 is a little-endian short split across two
        // offers (5 now, 0 next), so no string may appear yet.
        decoder.offer(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, new byte[] {0x08, 5}));
        assertNull(decoder.poll());
        decoder.offer(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, new byte[] {0, 'h', 'e'}));
        // The length is complete, but only two of its five payload bytes have arrived.
        assertNull(decoder.poll());
        decoder.offer(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, new byte[] {'l', 'l', 'o'}));
        // The last three bytes complete the frame, so "hello" comes out whole.
        assertEquals("hello", decoder.poll());
    }
}
