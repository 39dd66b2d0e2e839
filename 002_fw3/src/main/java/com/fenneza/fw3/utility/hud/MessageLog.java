package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.newdawn.slick.UnicodeFont;

/**
 * Implementation of chat message log.
 *
 */
public class MessageLog
{
	/**
	 * Left position of the log, applies to both views
	 */
	private int topLogLimit = 100;
	
	/**
	 * Offset from the bottom of the screen for recent messages
	 */
	private int bottomLogTop = 270;
	
	/**
	 * Top offset for the history view
	 */
	private int bottomLogY = 50;
	
	/**
	 * Recent messages, at most 5
	 */
	private List topMessages;
	
	/**
	 * Message history, at most 40
	 */
	private List bottomMessages;
	
	/**
	 * If history is shown instead of recent messages
	 */
	private boolean collapsed;
	
	/**
	 * Font used for displaying
	 */
	private UnicodeFont font;
	
	/**
	 * Create message log
	 * 
	 * @param defaultFont to display messages in log
	 */
	public MessageLog(UnicodeFont defaultFont, int topLeftOffset, int bottomTop, int bottomLeft)
	{
		// The constructor parameter names do not match their use. topLeftOffset is the left x for
		// both views. bottomTop is the offset from the bottom of the screen for recent lines.
		// bottomLeft is the top y of the history view.
		font = defaultFont;
		topMessages = new ArrayList();
		bottomMessages = new ArrayList();
		collapsed = false;
		
		topLogLimit = topLeftOffset;
		bottomLogTop = bottomTop;
		bottomLogY = bottomLeft;
	}
	
	/**
	 * Display recent messages or message history
	 */
	public void draw()
	{
		if(!collapsed)
		{
			// recent messages
			if(topMessages.size() > 0)
			{
				// Recent lines are drawn bottom-aligned in a 5-line block 12 px high: with 2
				// messages they fill slots 3 and 4, so the newest sits lowest.
				int lineCounter = 5 - topMessages.size();
				
				Iterator messageIterator = topMessages.iterator();
				Message currentMessage;
				
				while(messageIterator.hasNext())
				{
					currentMessage = (Message) messageIterator.next();
					
					font.drawString(topLogLimit, 
									FW3GameContainer.displayHeight - bottomLogTop + (lineCounter++) * 12,
									currentMessage.getText(), currentMessage.getColor());
				}
			}
		}
		else
		{
			// message history
			if(bottomMessages.size() > 0)
			{
				// History is bottom-aligned the same way in a 40-line block, starting at
				// bottomLogY.
				int lineCounter = 40 - bottomMessages.size();
				
				Iterator messageIterator = bottomMessages.iterator();
				Message currentMessage;
				
				while(messageIterator.hasNext())
				{
					currentMessage = (Message) messageIterator.next();
					
					font.drawString(topLogLimit, 
									bottomLogY + (lineCounter++) * 12,
									currentMessage.getText(), currentMessage.getColor());
				}
			}
		}
	}
	
	/**
	 * Add message to recent messages and a copy to history
	 */
	public void add(Message message)
	{
		topMessages.add(message);
		if(topMessages.size() > 5)
		{
			topMessages.remove(0);
		}
		// History holds a copy, so aging the recent entry does not fade it. The copy's color is
		// never advanced and keeps the alpha the message had when it was added.
		bottomMessages.add(new Message(message));
		if(bottomMessages.size() > 40)
		{
			bottomMessages.remove(0);
		}
	}
	
	/**
	 * Toggle history view
	 */
	public void toggle()
	{
		collapsed = !collapsed;
	}
	
	/**
	 * Advance recent messages in this log for duration of one tick
	 */
	public void age(int time)
	{
		// Only recent messages age and expire; history entries stay until pushed out by the
		// 40-entry cap.
		if(topMessages.size() > 0)
		{
			Iterator messageIterator = topMessages.iterator();
			Message aliveMessage;
			
			while(messageIterator.hasNext())
			{
				aliveMessage = (Message) messageIterator.next();
				aliveMessage.advance(time);
				if(!aliveMessage.isAlive())
				{
					messageIterator.remove();
				}
			}
		}
	}

	/**
	 * @return the collapsed
	 */
	public boolean isCollapsed()
	{
		return collapsed;
	}
}
