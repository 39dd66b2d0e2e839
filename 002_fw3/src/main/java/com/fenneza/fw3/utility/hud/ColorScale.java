package com.fenneza.fw3.utility.hud;

import java.util.HashMap;

import org.newdawn.slick.Color;
import org.newdawn.slick.util.Log;

/**
 * Gradual color palette for coloring by percentage,
 * allows for several color palettes
 * 
 */
public class ColorScale
{
	/**
	 * Colors of the first palette
	 */
	private static HashMap warmColors = new HashMap();
	
	/**
	 * Colors of the second palette
	 */
	private static HashMap coolColors = new HashMap();
	
	/**
	 * Mode constant for the first palette
	 */
	public static final int MODE_WARM = 1;
	
	/**
	 * Mode constant for the second palette
	 */
	public static final int MODE_COOL = 2;
	
	/**
	 * Init default color schemes for indexes 0-90
	 */
	public static void initColors()
	{
		// Both palettes are replaced with new maps each time, so earlier entries parsed from XML
		// are discarded.
		warmColors = new HashMap();
		
		warmColors.put(90, new Color(0, 232, 5, 255));
		warmColors.put(80, new Color(50, 232, 0, 240));
		warmColors.put(70, new Color(120, 232, 0, 230));
		warmColors.put(60, new Color(200, 232, 0, 220));
		warmColors.put(50, new Color(232, 174, 10, 220));
		warmColors.put(40, new Color(232, 120, 10, 220));
		warmColors.put(30, new Color(232, 80, 10, 220));
		warmColors.put(20, new Color(232, 40, 10, 220));
		warmColors.put(10, new Color(232, 0, 10, 220));
		warmColors.put(5, new Color(100, 100, 100, 220));
		warmColors.put(0, new Color(50, 50, 50, 220));
		
		// same colors as the first palette
		coolColors = new HashMap();
		
		coolColors.put(90, new Color(0, 232, 5, 255));
		coolColors.put(80, new Color(50, 232, 0, 240));
		coolColors.put(70, new Color(120, 232, 0, 230));
		coolColors.put(60, new Color(200, 232, 0, 220));
		coolColors.put(50, new Color(232, 174, 10, 220));
		coolColors.put(40, new Color(232, 120, 10, 220));
		coolColors.put(30, new Color(232, 80, 10, 220));
		coolColors.put(20, new Color(232, 40, 10, 220));
		coolColors.put(10, new Color(232, 0, 10, 220));
		coolColors.put(5, new Color(100, 100, 100, 220));
		coolColors.put(0, new Color(50, 50, 50, 220));
	}
	
	/**
	 * Parse color object from text description in XML config files
	 * 
	 * @param option value from XML
	 * 
	 * @param mode palette 1 or 2
	 */
	public static void parseColorEntry(Option option, int mode)
	{
		String schemaColor = option.getLabel();
		Color color = null;
		try
		{
			HashMap scheme = paletteFor(mode);
			
			// The label format is "r,g,b,a" on a 0–255 scale. Fewer than four parts is only
			// logged, and parts after the fourth are ignored.
			String[] colorSchema = schemaColor.split(",");
			if(colorSchema.length > 3)
			{
				int red = Integer.parseInt(colorSchema[0]);
				int green = Integer.parseInt(colorSchema[1]);
				int blue = Integer.parseInt(colorSchema[2]);
				int alpha = Integer.parseInt(colorSchema[3]);
				
				color = new Color(red, green, blue, alpha);
				
				// Keys are whatever option.getCode() returns. colorFor looks them up with an
				// autoboxed int, so only Integer codes match the 0–90 keys.
				scheme.put(option.getCode(), color);
			}
			else
			{
				Log.info("Incorrect color notation : " + schemaColor);
			}
		}
		catch(Exception ex)
		{
			Log.error("Incorrect color notation : " + schemaColor, ex);
		}
	}
	
	/**
	 * @param mode palette 1 or 2
	 * @return map palette according to mode
	 */
	private static HashMap paletteFor(int mode)
	{
		if(mode == MODE_WARM)
		{
			return warmColors;
		}
		else if(mode == MODE_COOL)
		{
			return coolColors;
		}
		
		// Any mode other than 1 or 2 falls back to the first palette.
		return warmColors;
	}
	
	/**
	 * Return color for given argument percentage
	 */
	public static Color colorFor(int percent, int mode)
	{
		HashMap scheme = paletteFor(mode);
		
		Color color = null;
		// A missing key gives a new opaque grey and not null; palette entries are returned as
		// shared instances that callers must not change.
		if(scheme.containsKey(percent))
		{
			color = (Color) scheme.get(percent);
		}
		else
		{
			color = new Color(100, 100, 100, 255);
		}
		
		return color;
	}
	
	/**
	 * Return gradual color for 0 - 100 percentage interval
	 */
	public static Color colorForHealth(int healthPercent, int mode)
	{
		Color resultColor;
		
		// Each band uses a strict lower bound: 91 and above maps to 90, 81–90 maps to 80, and so
		// on; 6–10 maps to 5, and 5 or less, negatives included, maps to 0.
		if(healthPercent > 90)
		{
			resultColor = ColorScale.colorFor(90, mode);
		}
		else if(healthPercent > 80)
		{
			resultColor = ColorScale.colorFor(80, mode);
		}
		else if(healthPercent > 70)
		{
			resultColor = ColorScale.colorFor(70, mode);
		}
		else if(healthPercent > 60)
		{
			resultColor = ColorScale.colorFor(60, mode);
		}
		else if(healthPercent > 50)
		{
			resultColor = ColorScale.colorFor(50, mode);
		}
		else if(healthPercent > 40)
		{
			resultColor = ColorScale.colorFor(40, mode);
		}
		else if(healthPercent > 30)
		{
			resultColor = ColorScale.colorFor(30, mode);
		}
		else if(healthPercent > 20)
		{
			resultColor = ColorScale.colorFor(20, mode);
		}
		else if(healthPercent > 10)
		{
			resultColor = ColorScale.colorFor(10, mode);
		}
		else if(healthPercent > 5)
		{
			resultColor = ColorScale.colorFor(5, mode);
		}
		else
		{
			resultColor = ColorScale.colorFor(0, mode);
		}
		
		return resultColor;
	}
	
	/**
	 * Return coarse gradual color for 0 - 100 percentage interval, transparent above 90
	 */
	public static Color colorForFuel(int fuelPercent, int mode)
	{
		Color resultColor;
		
		// Above 90 % the returned colour is fully transparent, so a nearly full gauge draws
		// nothing.
		if(fuelPercent > 90)
		{
			// copy so the shared palette entry keeps its alpha
			resultColor = new Color(ColorScale.colorFor(0, mode));
			resultColor.a = 0;
		}
		else if(fuelPercent > 50)
		{
			resultColor = ColorScale.colorFor(50, mode);
		}
		else if(fuelPercent > 5)
		{
			resultColor = ColorScale.colorFor(10, mode);
		}
		else
		{
			resultColor = ColorScale.colorFor(5, mode);
		}
		
		return resultColor;
	}
	
	/**
	 * Return coarse gradual color for 0 - 100 percentage interval
	 */
	public static Color colorForShield(int lingerPercent, int mode)
	{
		Color resultColor;
		
		if(lingerPercent > 90)
		{
			resultColor = ColorScale.colorFor(90, mode);
		}
		else if(lingerPercent > 50)
		{
			resultColor = ColorScale.colorFor(50, mode);
		}
		else if(lingerPercent > 5)
		{
			resultColor = ColorScale.colorFor(10, mode);
		}
		else
		{
			resultColor = ColorScale.colorFor(5, mode);
		}
		
		return resultColor;
	}
}
