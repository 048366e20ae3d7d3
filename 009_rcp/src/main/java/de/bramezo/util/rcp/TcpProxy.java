/*
 * Relays bytes between an accepted client channel and a new connection to a target host and port,
 * on whatever thread runs it. The constructor switches the client channel to non-blocking mode.
 * run connects to the target, registers both channels with one selector and copies each readable
 * chunk to the other side until both directions have ended or the thread is interrupted. The
 * client channel is closed at the end of every run, even when no target name is set or the
 * connection fails.
 */
package de.bramezo.util.rcp;

import de.bramezo.log.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Set;

public class TcpProxy implements Runnable
{
	private static final Log LOG = Log.getLogger(TcpProxy.class.getName());
	/**
	 * Client side of the relay; this proxy closes it when run ends.
	 */
	private SocketChannel inChannel;
	private String targetServerName;
	private int targetPort;
	public TcpProxy(SocketChannel channel, String targetServerName, int targetPort)
	{
		this.targetServerName = targetServerName;
		this.targetPort = targetPort;
		this.inChannel = channel;
		try
		{
			channel.socket().setSoTimeout(1000);
			// Non-blocking mode is required before run can register the channel with a selector.
			inChannel.configureBlocking(false);
		}
		catch (SocketException ex)
		{
			LOG.error("", ex);
		}
		catch (IOException ex)
		{
			LOG.error("", ex);
		}
	}

	@Override
	public void run()
	{
		if (targetServerName != null)
		{
			SocketChannel outChannel = null;
			Selector selector = null;
			try
			{
				// Connects in blocking mode, so run waits here until the target accepts or fails;
				// I/O errors are logged and end the relay.
				outChannel = SocketChannel.open(new InetSocketAddress(targetServerName, targetPort));
				outChannel.configureBlocking(false);
				outChannel.socket().setSoTimeout(1000);
				selector = Selector.open();
				SelectionKey outKey = outChannel.register(selector, SelectionKey.OP_READ);
				SelectionKey inKey = inChannel.register(selector, SelectionKey.OP_READ);
				// One 64 KiB buffer serves both directions, which works because each chunk is
				// fully written before the next read.
				ByteBuffer buffer = ByteBuffer.allocate(65536);
				// forward data in both directions until both sides have closed or the server stops
				while (selector.keys().size() > 0 && !Thread.currentThread().isInterrupted())
				{
					try
					{
						// The 100 ms timeout lets the loop notice interruption or an empty key set
						// even when no data arrives.
						selector.select(100);
						Set<SelectionKey> selectedKeys = selector.selectedKeys();
						for (SelectionKey key : selectedKeys)
						{
							if (key == inKey)
							{
								buffer.clear();
								int ret = inChannel.read(buffer);
								if (ret > 0)
								{
									buffer.flip();
									int written = 0;
									// A non-blocking write may take only part of the buffer, so
									// this repeats until every byte read has been forwarded.
									while (written < buffer.limit())
									{
										written += outChannel.write(buffer);
									}
								}
								else
								{
									// A read that returns no bytes, including end of stream, ends
									// this direction: the key is cancelled and the target's output
									// is shut down so it sees end of stream. After both keys are
									// cancelled, the next select removes them and the loop ends.
									inKey.cancel();
									outChannel.socket().shutdownOutput();
								}
							}
							else if (key == outKey)
							{
								buffer.clear();
								int ret = outChannel.read(buffer);
								if (ret > 0)
								{
									buffer.flip();
									int written = 0;
									while (written < buffer.limit())
									{
										written += inChannel.write(buffer);
									}
								}
								else
								{
									outKey.cancel();
									inChannel.socket().shutdownOutput();
								}
							}
						}
						// The selector does not remove handled keys from the selected set, so
						// without clearing they would be handled again on the next pass.
						selectedKeys.clear();
					}
					catch (SocketTimeoutException ex)
					{
					}
				}
				outChannel.close();
				outChannel.socket().close();
				selector.close();
			}
			catch (UnknownHostException ex)
			{
				LOG.error("", ex);
			}
			catch (IOException ex)
			{
				LOG.error("", ex);
			}
			finally
			{
				try
				{
					// Closing again is harmless, and this also closes the selector and target
					// channel when an exception left the loop early.
					if (selector != null)
					{
						selector.close();
					}
				}
				catch (IOException ex)
				{
					LOG.error("", ex);
				}
				try
				{
					if (outChannel != null)
					{
						outChannel.close();
					}
				}
				catch (IOException ex)
				{
					LOG.error("", ex);
				}
			}
		}
		try
		{
			// Runs even without a target name, so the client connection is closed in every case.
			inChannel.close();
			inChannel.socket().close();
		}
		catch (IOException ex)
		{
			LOG.error("", ex);
		}
	}
}
