/*
 * Keeps a Netty TCP connection to a notification server and turns text frames pushed by the server
 * into notification broadcasts. connect builds a fresh bootstrap whose pipeline decodes incoming
 * frames, encodes outgoing strings and reacts to channel events. When the socket comes up, the
 * handler sends the stored role name and server id again as JSON. Host and port come from the
 * service's preferences. The device UUID and the last user info live in a private preference file
 * that the encoder and sendUserInfo share. The reconnection thread made here calls connect over
 * and over once startReconnectionThread has been called.
 */
package snail.notification.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class ConnectionClient {
	private static final String LOGTAG = LogUtil.makeLogTag(ConnectionClient.class);
	/**
	 * Command byte that begins each outgoing frame; incoming frames are parsed as text only when
	 * their first byte equals it.
	 */
	private static int COMMAND = 0x08;

	private Context context = null;
	private SharedPreferences sharedPrefs;
	private String strHost;
	private int nPort;
	private Thread reconnection;

	public ClientBootstrap bootstrap;
	public Channel channel;
	public boolean bConnected = false;

	public ConnectionClient(NotificationService notificationService) {
		context = notificationService;
		sharedPrefs = notificationService.getSharedPreferences();
		strHost = sharedPrefs.getString("XMPP_HOST", "localhost");
		nPort = sharedPrefs.getInt("XMPP_PORT", 5222);
		// The thread is created here but not started; startReconnectionThread starts it.
		reconnection = new ReconnectionThread(this);
	}
	
	public String getHost() {
		return strHost;		
	}
	
	public void setHost(String host) {
		strHost = host;
	}
	
	public int getPort(){
		return nPort;
	}
	
	public void setPort(int port) {
		nPort = port;
	}
	
	public ClientBootstrap getBootstrap() {
		return bootstrap;		
	}
	
	public Channel getChannel() {
		return channel;		
	}

   public void connect(){
	    // Does nothing while a connected channel exists, so the reconnection loop can call it on
	    // every pass.
	    if ((channel == null) || (!channel.isConnected())) {
			if (bootstrap != null) {
				// Release the last attempt's thread pools.
				bootstrap.releaseExternalResources();
			}
			// Configure the client.
			bootstrap = new ClientBootstrap(
					new NioClientSocketChannelFactory(
							Executors.newCachedThreadPool(),
							Executors.newCachedThreadPool()));
	
			// Set up the pipeline factory.
			bootstrap.setPipelineFactory(new MessageClientPipelineFactory());
			// Little-endian buffers make the decoder's readShort match the byte order in which the
			// encoder writes its lengths.
			bootstrap.setOption("bufferFactory", new HeapChannelBufferFactory(ByteOrder.LITTLE_ENDIAN));

			Log.d(LOGTAG, "Snail_ strHost = " + strHost);
			Log.d(LOGTAG, "Snail_ nPort = " + nPort);

			// Start the connection attempt.
			ChannelFuture future = bootstrap.connect(new InetSocketAddress(
					strHost, nPort));
	
			// Wait until the connection attempt succeeds or fails.
			channel = future.awaitUninterruptibly().getChannel();
			// The wait blocks the calling thread; after a failed attempt the stored channel is
			// unconnected, so the next connect call tries again.
			Log.d(LOGTAG, "Snail_ channel connect = " + channel.isConnected());

		}
  }	   
	    
	public void disconnect(){
		if (channel != null && bootstrap != null){
			try {
				// Close the channel and shut down thread pools.
				channel.close().awaitUninterruptibly();
				bootstrap.releaseExternalResources();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With both cleared, the next connect skips releaseExternalResources and builds a new
			// bootstrap.
			channel = null;
			bootstrap = null;
		}
	}	   
	
	public void sendUserInfo(String userName, String serverAddress){		
		String strUserName = "";
		String strServerIP = "";
		
		SharedPreferences sp = context.getSharedPreferences("snail_client_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		
		// An empty name means resend: the role name and server id saved by the last non-empty call
		// are loaded, which is how channelConnected restores them after a reconnect.
		if (userName.equals("")) {
			strUserName = sp.getString("roleName", "");	
			strServerIP = sp.getString("serverId", "");	
		} else {						    
			editor.putString("roleName", userName);
			editor.putString("serverId", serverAddress);
			editor.commit(); 
			strUserName = userName;
			strServerIP = serverAddress;
		}

		// Nothing is sent until some name has been saved; the JSON string passes through
		// MessageEncoder, which adds the frame header.
		if (!strUserName.equals("")){		    
			String strJSON = "{\"roleName\":\"" + escapeJson(strUserName)+"\",\"serverId\":\"" + escapeJson(strServerIP)+"\"}";
			channel.write(strJSON);
		}									
	}	

	// Escapes backslashes and quotes so the value stays inside its JSON string.
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again; for example the text a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	public void startReconnectionThread() {
	    synchronized(reconnection) {
	        // The check keeps a thread that is still running from being started a second time.
	        if (!reconnection.isAlive()) {
	            reconnection.setName("ConnClient Reconnection Thread");
	            reconnection.start();
	        }
	    }
	}
	
	public class MessageClientPipelineFactory implements
			ChannelPipelineFactory {
	
		private final Logger logger = Logger.getLogger(MessageClientHandler.class
				.getName());
	
		@Override
		public ChannelPipeline getPipeline() throws Exception {
			logger.log(Level.INFO, "ChannelPipeline");
			// Create a default pipeline implementation.
			
			ChannelPipeline pipeline = Channels.pipeline();
			// Incoming data passes through the decoder and then the handler; writes pass only
			// through the encoder.
			pipeline.addLast("decoder", new MessageDecoder());
			pipeline.addLast("encoder", new MessageEncoder());
			pipeline.addLast("handler", new MessageClientHandler());
			return pipeline;
		}
	}

	public class MessageDecoder extends FrameDecoder {

		@Override
		protected Object decode(ChannelHandlerContext ctx, Channel channel,
				ChannelBuffer buffer) throws Exception {

			if (buffer.readableBytes() < 1) {
				return null;
			}
			// The mark lets an incomplete frame be rewound to its command byte, so FrameDecoder
			// calls decode again with the same bytes plus whatever arrives next.
			buffer.markReaderIndex();
			byte command = buffer.readByte();
			if (command == COMMAND) {
				short msgLength;
				byte[] payload;
				
				if (buffer.readableBytes() < 2) {
					// Wait for the complete header
					buffer.resetReaderIndex();
					return null;
				}
				msgLength = buffer.readShort();
				Log.d(LOGTAG, "APN decoder - msgLength:" + msgLength);
				// The length is read as a signed short; masking maps it to 0 to 65535, so the
				// bytes FF FF read as -1 and become 65535.
				int payloadLength = msgLength & 0xFFFF;
				if (buffer.readableBytes() < payloadLength) {
					// Wait for the complete payload
					buffer.resetReaderIndex();
					return null;
				}
	
				payload = new byte[payloadLength];
				buffer.readBytes(payload);
				String s = new String(payload, "UTF-8");	
				Log.d(LOGTAG, "APN decoder - payload:" + s);
				
				// The UTF-8 text of the payload becomes the message that the handler broadcasts.
				return s;
			} else {
				// Unknown command: pass the buffer on as is
				return buffer;
			}
		}

	}

	public class MessageEncoder extends OneToOneEncoder {
		@Override
		protected Object encode(ChannelHandlerContext ctx, Channel channel,
				Object msg) throws Exception {

			
			SharedPreferences sp = context.getSharedPreferences("snail_client_preferences", Context.MODE_PRIVATE);
			// A stored value of "0" means no UUID exists yet, so one is generated and saved once
			// and every later frame reuses it.
			String strUUID = sp.getString("UUID", "0");
			 
			ChannelBuffer buf = ChannelBuffers.dynamicBuffer(ByteOrder.LITTLE_ENDIAN, 64);
	
			if (strUUID.equals("0")){		    
				SharedPreferences.Editor editor=sp.edit();
				UUID appId = UUID.randomUUID();
				editor.putString("UUID", appId.toString());
				editor.commit();
	
				strUUID = appId.toString();
			}
			// Frame layout is the command byte, a 2-byte little-endian UUID length, the UUID
			// bytes, a 2-byte message length and the message bytes; a 36-character UUID with a
			// 40-byte JSON string gives 1+2+36+2+40 = 81 bytes.
			buf.writeByte(COMMAND);
			buf.writeShort((short)strUUID.getBytes().length);
			buf.writeBytes(strUUID.getBytes());
			
			buf.writeShort((short)msg.toString().getBytes().length);
			buf.writeBytes(msg.toString().getBytes());
					

			return buf;
		}
	}
	
	public class MessageClientHandler extends SimpleChannelUpstreamHandler {
	
		private final Logger logger = Logger
				.getLogger(MessageClientHandler.class.getName());
	
		@Override
		public void channelConnected(ChannelHandlerContext ctx,
				ChannelStateEvent e) {
			channel = e.getChannel(); // connect() may not have stored it yet
			sendUserInfo("", "");
		}
	
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			Object msg = e.getMessage();
			Log.d(LOGTAG, "APN messageReceived - msg:" + msg.toString());
			
			// Only payloads decoded from COMMAND frames are Strings; buffers passed through for
			// other commands are ignored.
			if ( msg instanceof String ) {
				Intent newIntent = new Intent(NotificationService.SHOW_NOTIFICATION);
				newIntent.putExtra("NOTIFICATION_ID", "");
				newIntent.putExtra("NOTIFICATION_API_KEY", "");
				newIntent.putExtra("NOTIFICATION_TITLE", "龙战");
				newIntent.putExtra("NOTIFICATION_MESSAGE", msg.toString());
				newIntent.putExtra("NOTIFICATION_URI", "");
				Log.d(LOGTAG, "APN sendBroadcast - msg:" + msg.toString());
				context.sendBroadcast(newIntent);
			}
		}
	
		@Override
		public void exceptionCaught(ChannelHandlerContext ctx,
				ExceptionEvent e) {
			// The exception is only logged; the channel is left as it is.
			logger.log(Level.WARNING, "Unexpected exception from downstream.",
					e.getCause());
			Log.d(LOGTAG, "Unexpected exception from downstream :" + e.getCause());
		}
	}
}
