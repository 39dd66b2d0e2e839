package com.fenneza.fw3.utility.hud;

import org.newdawn.slick.Color;

/**
 * Message that can disappear over period of time.
 * 
 */
public class Message
{
	/**
	 * Text of the message to display
	 */
	private String text;
	
	/**
	 * Duration of message in ms, 3000=3s
	 */
	private int duration;
	
	/**
	 * Elapsed time from creation of this message, alpha is computed based on it
	 */
	private int elapsed;
	
	/**
	 * Color of this message, includes alpha for disappearing
	 */
	private Color color;
	
	/**
	 * Create new message
	 * 
	 * @param messageText to be displayed
	 * 
	 * @param lifeDuration in ms
	 */
	public Message(String messageText, int lifeDuration)
	{
		text = messageText;
		duration = lifeDuration;
		elapsed = 0;
		color = new Color(255, 255, 255, 255);
		// Durations of zero or less become 1 ms, so the division in advance never divides by zero
		// and the message expires on the first tick.
		if(lifeDuration <= 0)
		{
			duration = 1;
		}
	}

	/**
	 * Create new message
	 * 
	 * @param messageText to be displayed
	 * 
	 * @param lifeDuration in ms
	 * 
	 * @param messageColor colored before disappearing
	 */
	public Message(String messageText, int lifeDuration, Color messageColor)
	{
		text = messageText;
		duration = lifeDuration;
		// The given Color is stored without copying and advance changes its alpha, so each call
		// must pass its own instance.
		color = messageColor;
		elapsed = 0;
		if(lifeDuration <= 0)
		{
			duration = 1;
		}
	}
	
	/**
	 * Recreate message from another object
	 * 
	 * @param original message to be cloned
	 */
	public Message(Message original)
	{
		text = new String(original.text);
		duration = original.duration;
		color = new Color(original.color);
		elapsed = 0;
		if(duration <= 0)
		{
			duration = 1;
		}
	}
	
	/**
	 * Advance elapsed time by aging tick, make message gradually disappear
	 * 
	 * @param time tick in ms
	 */
	public void advance(int time)
	{
		elapsed += time;
		
		// Alpha falls linearly with elapsed time: after 1500 of 3000 ms it is 0.5, and it is
		// clamped at 0 once the duration is past.
		float alpha = 1.0f - ((float) elapsed / (float) duration);
		if(alpha > 0F)
		{
			color.a = alpha;
		}
		else
		{
			color.a = 0f;
		}
	}

	/**
	 * Check if message is alive and can be displayed
	 * 
	 * @return if elapsed time is less than duration
	 */
	public boolean isAlive()
	{
		if(elapsed < duration)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get message text to display
	 * 
	 * @return the text
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Get message life duration
	 * 
	 * @return the duration
	 */
	public int getDuration()
	{
		return duration;
	}

	/**
	 * Get elapsed message life time in ms
	 * 
	 * @return elapsed time of message existence from creation
	 */
	public int getElapsed()
	{
		return elapsed;
	}
	
	/**
	 * Get current display color for message
	 * 
	 * @return the color
	 */
	public Color getColor()
	{
		return color;
	}
}
