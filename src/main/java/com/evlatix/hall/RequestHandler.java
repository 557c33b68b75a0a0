/*
 * Turns posted Android messages into callbacks on this handler's thread. The send methods build a
 * Message with a status code in what. handleMessage reads that code back and calls result,
 * failure, exception or other.
 */
package com.evlatix.hall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import util.other.HInterface;

public abstract class RequestHandler extends Handler implements HInterface
{
	public static final class Request
	{
		/**
		 * These status codes are shared by the send helpers and handleMessage. Any other what
		 * value falls through to other.
		 */
		public static final int SUCCESS = 0x10a;
		public static final int FAILURE = 0x20a;
		public static final int EXCEPTION = 0x30a;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case Request.SUCCESS:
				result(msg.obj);
				break;
			case Request.FAILURE:
				Bundle b = msg.getData();
				// Reads the same code and msg keys that sendFailure stores in the Bundle.
				failure(b.getString("code"), b.getString("msg"));
				break;
			case Request.EXCEPTION:
				exception(msg.obj.toString());
				break;
			default:
				other(msg);
				break;
		}
	}

	/**
	 * Does nothing unless overridden, so messages with unknown codes are dropped.
	 */
	public void other(Message msg)
	{
	}

	public void send(int type, Object obj)
	{
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;
		sendMessage(msg);
	}

	public void sendSuccess(Object obj)
	{
		Message msg = new Message();
		msg.what = Request.SUCCESS;
		msg.obj = obj;
		sendMessage(msg);
	}

	public void sendFailure(String code, String msg)
	{
		Message message = new Message();
		message.what = Request.FAILURE;
		Bundle b = new Bundle();
		b.putString("code", code);
		b.putString("msg", msg);
		message.setData(b);
		sendMessage(message);
	}

	public void sendException(String msg)
	{
		Message message = new Message();
		message.what = Request.EXCEPTION;
		message.obj = msg;
		sendMessage(message);
	}

	public void exception(String msg)
	{

	}

	/**
	 * Default answers: no error is ignored, the position is 0, and no class array is given.
	 */
	public boolean IgnoreError()
	{
		return false;
	}

	public int getClzsPosition()
	{
		return 0;
	}

	public Class<?>[] getClzs()
	{
		return null;
	}
}
