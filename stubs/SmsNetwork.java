/*
 * SmsNetwork: a plain stand-in for the phone's SMS network, a premium-SMS billing service.
 * It is compiled for the tests and the start command only, not packed into the MIDlet suite.
 * MicroEmulator creates it from "--impl SmsNetwork" and it registers itself for sms:// URLs.
 * A connection's send delivers the text message: it prints its address and text and keeps
 * them in "sent". It answers unpaid: it never replies with an activation code.
 */
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization
{
	//each message sent: its address, a space and its text
	public static Vector sent = new Vector();

	public void registerImplementation(Map parameters)
	{
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart() {}

	public void notifyMIDletDestroyed() {}

	public Connection open(String url, int mode, boolean timeouts)
	{
		return new SmsConnection(url);
	}

	static class SmsConnection implements MessageConnection
	{
		private String url;

		SmsConnection(String url)
		{
			this.url = url;
		}

		/**
		 * The type is ignored and a text message always returned; WMA returns a binary message for
		 * "binary" and throws on unknown types.
		 */
		public Message newMessage(String type)
		{
			return newMessage(type, url);
		}

		public Message newMessage(String type, String address)
		{
			SmsMessage message = new SmsMessage();
			message.setAddress(address);
			return message;
		}

		public int numberOfSegments(Message message)
		{
			return 1;
		}

		public void send(Message message)
		{
			String line = message.getAddress() + " " + ((TextMessage) message).getPayloadText();
			System.out.println("SMS sent: " + line);
			sent.addElement(line);
		}

		//unpaid: no code comes back
		public Message receive() throws IOException
		{
			throw new IOException("no reply");
		}

		public void setMessageListener(MessageListener listener) {}

		public void close() {}
	}

	static class SmsMessage implements TextMessage
	{
		private String address;
		private String text;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return null;
		}

		public String getPayloadText()
		{
			return text;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
