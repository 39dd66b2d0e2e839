/*
 * Fills the category, animation and sound settings of one SpaceShip from a SAX stream describing a
 * map object. Each start tag appends its name to a dot-separated path and clears the text buffer,
 * and character callbacks add to that buffer. Each end tag that has gathered text passes it to
 * loadImages and loadSounds, which match the full path against fixed leaf paths, and then drops
 * the last path segment. For example, <mapObject><length>40</length> reaches ".mapObject.length"
 * and sets a length of 40.0.
 */
package com.fenneza.fw3.parser;

import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.collision.config.Weapon;
import com.fenneza.fw3.utility.ResourceCache;

import lombok.SneakyThrows;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.util.Log;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MapObjectParser extends DefaultHandler {

	/**
	 * the map object that receives the parsed data
	 */
	private SpaceShip target;
	
	/**
	 * helper for checking where the current tag resides
	 */
	private String elementPath = "";
	
	/**
	 * Holds the text of the element being read. It is cleared at every start tag and after each
	 * handled end tag, so text placed before a child element is thrown away.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	
	public MapObjectParser(SpaceShip target) { 							
		this.target = target;
	}
	
	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String qName, 
			Attributes attributes) {
		
		// add tag name to element path
		this.elementPath += "." + qName;
		this.textBuffer.setLength(0);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		
		// the element's text, gathered across callbacks, is read before its path is trimmed
		if(textBuffer.length() > 0) {
			this.loadImages();
			this.loadSounds();
			this.textBuffer.setLength(0);
		}
		
		// remove current tag name from element path
		this.elementPath = elementPath.substring(0, elementPath.lastIndexOf("."));
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		this.textBuffer.append(ch, start, length);
	}
	
	private void loadSounds() {
		
		// Sound paths are only used for turrets, whose category is cast to Weapon; for other
		// targets these elements are skipped.
		if(target instanceof Turret) {
			Turret t = (Turret) target;
			
			try {
				if(".mapObject.soundFired".equals(elementPath)) {
					((Weapon)t.getCategory()).setSoundFired(
							new Sound(textBuffer.toString()));
				}
				
				if(".mapObject.soundShieldImpact".equals(elementPath)) {
					((Weapon)t.getCategory()).setSoundShieldImpact(
							new Sound(textBuffer.toString()));
				}

				if(".mapObject.soundHullImpact".equals(elementPath)) {
					((Weapon)t.getCategory()).setSoundHullImpact(
							new Sound(textBuffer.toString()));
				}
			} catch (SlickException e) {
				// A sound that fails to load is logged, that sound stays unset, and the parse
				// continues.
				Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);
			}
		}
	}
	
	/**
	 * An image that fails to load is wrapped in a SAXException and rethrown undeclared through
	 * SneakyThrows, which ends the whole parse.
	 */
	@SneakyThrows
	private void loadImages() {
		if(".mapObject.image".equals(elementPath)) {
			try {
				target.getCategory().setImage(
						ResourceCache.loadImage(textBuffer.toString()));
			} catch (SlickException e1) {
				throw new SAXException(e1);
			}
		}
		
		if(".mapObject.baseImage".equals(elementPath)) {
			try {
				target.getCategory().setBaseImage(
						ResourceCache.loadImage(textBuffer.toString()));
			} catch (SlickException e1) {
				throw new SAXException(e1);
			}
		}

		if(".mapObject.topImage".equals(elementPath)) {
			try {
				target.getCategory().setTopImage(
						ResourceCache.loadImage(textBuffer.toString()));
			} catch (SlickException e1) {
				throw new SAXException(e1);
			}
		}
		
		if(".mapObject.symbol".equals(elementPath)) {
			try {
				target.getCategory().setSymbol((Image)
						ResourceCache.loadImage(textBuffer.toString()));
			} catch (SlickException e1) {
				throw new SAXException(e1);
			}
		}
		
		if(".mapObject.hud".equals(elementPath)) {
			target.getCategory().setHud(textBuffer.toString());
		}
		
		if(".mapObject.wireframe".equals(elementPath)) {
			target.getCategory().setWireframe(textBuffer.toString());
		}
		
		if(".mapObject.colorScheme".equals(elementPath)) {
			target.getCategory().setColorScheme(textBuffer.toString());
		}
		
		if(".mapObject.animation".equals(elementPath)) {
			
			try {
				// The sheet is cut into 32 by 32 pixel cells, and the loops read a 4 by 4 block
				// column by column: (0,0), (0,1) ... (0,3), (1,0). That gives 16 frames of 10 ms
				// each.
				SpriteSheet shieldImpactSheet = new SpriteSheet(
						textBuffer.toString(), 32, 32);
				
				Animation tmp = new Animation();
				for (int x = 0; x < 4; x++) {
					for (int y = 0; y < 4; y++) {
						tmp.addFrame(shieldImpactSheet.getSprite(x, y), 10);
					}
				}
				
				target.setAnimation(tmp);
				
			}
			catch (SlickException e) { 
				// A sheet that fails to load is only printed, so the animation stays unchanged and
				// parsing goes on.
				e.printStackTrace();
			}
		}
		
		// parse particle system data
		if(".mapObject.explosionSystemData".equals(elementPath)) {
			target.getCategory().setExplosionSystemData(textBuffer.toString());
		}
		
		if(".mapObject.explosionSound".equals(elementPath)) {
			
			try {
				target.getCategory().setExplosionSound(
						new Sound(textBuffer.toString()));
			} catch (SlickException e) {
				Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);
			}
		}
		
		// parse length value
		if(".mapObject.length".equals(elementPath)) {
			// Text that is not a number makes Float.parseFloat throw NumberFormatException, which
			// is not caught here.
			target.getCategory().setLength(Float.parseFloat(
					textBuffer.toString()));
		}
		
		// parse width value
		if(".mapObject.width".equals(elementPath)) {
			target.getCategory().setWidth(Float.parseFloat(
					textBuffer.toString()));
		}
	}
}
