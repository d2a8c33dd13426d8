/*
 * Stand-in for the game's push server (Snail's notification server, not rebuilt): a netty 3 server on
 * the loopback address and the port it is given, speaking ConnectionClient's little-endian frames.
 * In: 0x08, length, UUID, length, JSON (the role the client reports). Out: 0x08, length, text.
 * It keeps what it received and sends a message to every connected client on request.
 */
package snail.notification.server;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class PushServer {
    private static final byte COMMAND = 0x08;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The client UUIDs and role JSONs received, in order: "uuid json". */
    public final List<String> received = new CopyOnWriteArrayList<String>();

    private final ChannelGroup clients = new DefaultChannelGroup("push-clients");
    private ServerBootstrap bootstrap;

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) {
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setOption("child.bufferFactory", new HeapChannelBufferFactory(ByteOrder.LITTLE_ENDIAN));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                return Channels.pipeline(new RoleDecoder(), new RoleHandler());
            }
        });
        Channel server = bootstrap.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        clients.add(server);
        return ((InetSocketAddress) server.getLocalAddress()).getPort();
    }

    /** Sends the text to every connected client. */
    public void send(String text) {
        byte[] payload = text.getBytes(UTF8);
        ChannelBuffer frame = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 3 + payload.length);
        frame.writeByte(COMMAND);
        frame.writeShort(payload.length);
        frame.writeBytes(payload);
        for (Channel channel : clients) {
            if (channel.getParent() != null) {
                channel.write(frame.duplicate());
            }
        }
    }

    public void stop() {
        clients.close().awaitUninterruptibly();
        bootstrap.releaseExternalResources();
    }

    private class RoleDecoder extends FrameDecoder {
        @Override
        protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
            buffer.markReaderIndex();
            buffer.readByte(); // COMMAND
            String uuid = readString(buffer);
            String json = uuid == null ? null : readString(buffer);
            if (json == null) {
                buffer.resetReaderIndex();
                return null;
            }
            return uuid + " " + json;
        }

        /** Reads a length and that many bytes; null while the frame is incomplete. */
        private String readString(ChannelBuffer buffer) {
            if (buffer.readableBytes() < 2) {
                return null;
            }
            int length = buffer.readUnsignedShort();
            if (buffer.readableBytes() < length) {
                return null;
            }
            byte[] bytes = new byte[length];
            buffer.readBytes(bytes);
            return new String(bytes, UTF8);
        }
    }

    private class RoleHandler extends SimpleChannelUpstreamHandler {
        @Override
        public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
            clients.add(e.getChannel());
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            received.add((String) e.getMessage());
        }
    }
}
