/*
 * StartServer builds a Netty NIO server whose factory supplies the boss and worker threads, gives
 * each connection a pipeline from the factory below and binds it to the loopback address. Inbound
 * bytes pass through MessageDecoder and the shared execution handler to the last handler, which
 * hands each parcel and its channel to ControlIssue. Outbound writes pass back through the
 * encoder.
 */
package android.imobie.com.coreprocess;

import android.imobie.com.communicate.ControlIssue;
import android.imobie.com.util.LogMessagerUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;

/**
 * The socket server that the desktop program talks to. Each channel gets its own MessageDecoder,
 * whose parcels go to ControlIssue on a worker thread, in turn for each channel, so that the I/O
 * thread goes on sending while a handler waits for the channel to drain; the byte[] answers that
 * ChannelWriterHelper writes are copied into buffers on their way out, as a writer may fill the
 * same array again.
 */
public class MessageServerManager {
    private static final String TAG = MessageServerManager.class.getName();

    public void StartServer(int port) {
        ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        // Created once, outside getPipeline, so every channel shares one pool of 16 core threads;
        // the two zeros turn off the executor's per-channel and total memory limits.
        final ExecutionHandler handlers = new ExecutionHandler(new OrderedMemoryAwareThreadPoolExecutor(16, 0, 0));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                // The decoder must come first, because the last handler casts every message it
                // gets to MessageParcel.
                return Channels.pipeline(new MessageDecoder(), new OneToOneEncoder() {
                    @Override
                    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) {
                        // Anything other than a byte array, such as a buffer that is already
                        // built, passes through unchanged.
                        return msg instanceof byte[] ? ChannelBuffers.copiedBuffer((byte[]) msg) : msg;
                    }
                }, handlers, new SimpleChannelUpstreamHandler() {
                    @Override
                    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
                        ControlIssue.ClientMessageIssue((MessageParcel) e.getMessage(), e.getChannel());
                    }

                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
                        LogMessagerUtil.WirteLog(TAG, String.valueOf(e.getCause()));
                        // Any error from decoding or handling ends the connection; the cause is
                        // only logged.
                        e.getChannel().close();
                    }
                });
            }
        });
        // Turns off Nagle's algorithm on accepted sockets, so small answers go out at once.
        bootstrap.setOption("child.tcpNoDelay", true);
        // Binding to loopback accepts connections only from the phone itself.
        bootstrap.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        LogMessagerUtil.WriteCoreprocessLog("server listening on " + port);
    }
}
