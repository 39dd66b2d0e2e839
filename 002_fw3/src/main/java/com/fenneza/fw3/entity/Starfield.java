/*
 * Draws a scrolling parallax background of 600 star sprites, an optional tiled background image,
 * and warp streaks when the player ship's state calls for them. The constructor loads the images,
 * picks a tile image, and scatters the stars and a 4 by 4 grid of tile anchors. scroll must run
 * before rendering each frame, because it computes each point's screen position from the camera
 * and wraps points that leave their area. renderStars and renderTiles only read those screen
 * positions. A star image that fails to load turns off both scrolling and star drawing.
 */
package com.fenneza.fw3.entity;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.Camera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.lwjgl.opengl.GL14;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.util.Log;

public class Starfield {
	private Image starImage = null;
	private Image warpImage = null;
	private Image tileImage = null;
	
	private String starPath = "data/mods/Common/star.png";
	private String warpPath = "data/mods/Common/warp.png";
	private String tileDir = "data/mods/Common/backgrounds/tilable/";
	private String tileFile = "";
	
	private List stars = new ArrayList();
	private List warpStars = new ArrayList();
	
	private final int starCount = 600;
	/**
	 * Stars are scattered over a 20000-unit square and wrap once their screen position passes
	 * ±10000.
	 */
	private final int spread = 20000;
	
	private final float parallaxMin = 0.2f;
	/**
	 * Share of the camera offset applied per unit of star scale: a star of scale 1 moves 0.8 as
	 * far as the camera.
	 */
	private final float parallaxFactor = 0.8f;
	
	private boolean enabled = true;
	private boolean warpEnabled = true;
	
	/**
	 * Tile anchors sit 1024 apart and wrap over 4096, so four per axis cover one wrap period.
	 */
	private final int tileWrap = 4096;
	private final int tileSpacing = 1024;
	
	public static final String NO_TILE = "none";
	
	public Starfield(String nextBackground){
		try{
			starImage = new Image(starPath);
		}catch(Exception e){
			Log.error("Error in creating star image : ", e);
		}
		
		try{
			warpImage = new Image(warpPath);
		}catch(Exception e){
			Log.error("Error in creating hyperSpaceImage : ", e);
		}
		
		
		
		// Tiles are used only when enabled and the tile directory has at least one file. An empty
		// nextBackground picks a random file there with about 30% chance (nextFloat above 0.7).
		// NO_TILE gives no tile, any other non-null value is loaded as an image path as given, and
		// null leaves tileImage null.
		if(FW3GameContainer.tilesEnabled){
			
			List fileList = listTileFiles(tileDir);
			if(fileList.size() > 0 ){
				Random random = new Random();
				if( (nextBackground != null) && (nextBackground.length() == 0) ){
					float tiledBackgroundProbabilityResult = random.nextFloat();
					Log.info("tiledBackgroundProbabilityResult "+tiledBackgroundProbabilityResult);
					if(tiledBackgroundProbabilityResult > 0.7f){
						tileFile = (String)fileList.get(random.nextInt(fileList.size()));
						try{
							tileImage = new Image( tileDir + tileFile);
							Log.info("tileImage "+tileImage.getResourceReference());
						}catch(Exception e){
							Log.error("Error in creating tile image  : ", e);
						}
					}else{
						tileImage = null;
					}
				}else if( (nextBackground != null) && (nextBackground.equals(NO_TILE))){
					tileImage = null;
				}else if(nextBackground != null){
					try{
						tileImage = new Image( nextBackground );
						Log.info("tileImage "+tileImage.getResourceReference());
					}catch(Exception e){
						Log.error("Error in creating tile image  : ", e);
					}
				}
			}	
			
		}
		
		for(int i = 0; i < starCount; i++){
			// Each star starts with x and y in [-5000, 15000) and scale in [0.5, 1.5).
			Star star = new Star( ((float)Math.random()*spread) - (spread/4f) , ((float)Math.random()*spread) - (spread/4f) , (float)Math.random() + 0.5f );
			stars.add(star);
		}
		warpStars.clear();
		if(FW3GameContainer.tilesEnabled && tileImage != null){
			for(int i = 0; i < tileWrap/tileSpacing;i++){
				for(int j = 0; j < tileWrap/tileSpacing;j++){
					// Anchors start at -1024, 0, 1024 and 2048 on each axis; scale 0.1 makes them
					// drift at 0.08 of the camera offset.
					Star warpStar = new Star(-tileSpacing + (i*tileSpacing),-tileSpacing + (j*tileSpacing),0.1f );
					warpStars.add(warpStar);
				}
			}
		}
	}
	
	public void renderStars(GameContainer container, Graphics graphics, float zoom, SpaceShip player){
		
		if(starImage == null){
			return;
		}
		if(!enabled){
			return;
		}
		if(zoom <= 0.05f){
			return;
		}
		boolean warpDraw = false;
		float warpLength = 2500;
		float warpFade = 1000f;
		
		// Streaks replace the star sprites while player.isSecondaryWeapon() is true, or while the
		// player is stopped with phase below 1000, provided warp effects are on both globally and
		// here.
		if(FW3GameContainer.warpLinesEffects && warpEnabled){
			if(player.isSecondaryWeapon()){
				warpDraw = true;
			}
			if((player.stopped) && (player.phase < warpFade)){
				warpDraw = true;
			}
		}
		
		if(warpDraw){
			
			// Full length is warp width × 0.2 / 0.15 × 15, i.e. 20 widths. With positive phase it
			// grows as phase / 2500, and once stopped it shrinks as (1000 − phase) / 1000; e.g.
			// width 64 gives full length 1280, and phase 1250 while moving gives 640.
			float maxWarpLength = (((warpImage.getWidth() * 0.2f) / 0.15f) * 15);
			if(player.phase > 0){
				maxWarpLength = (((warpImage.getWidth() * 0.2f) / 0.15f) * 15 * player.phase / warpLength );
				
				if(player.stopped){
					maxWarpLength = (((warpImage.getWidth() * 0.2f) / 0.15f) * 15 * (warpFade - player.phase) / warpFade );
				}
				
			}
			
			// Streak width is 0.4 of the image width.
			float maxWarpWidth = ((warpImage.getWidth() * 0.2f) / 0.5f );
			
			warpImage.setCenterOfRotation(maxWarpLength/2, maxWarpWidth/2);
			warpImage.setRotation(player.getHeading());
			
			// The blend setup is switched for the streaks and restored before returning, so later
			// drawing uses normal blending.
			graphics.setDrawMode(Graphics.MODE_ADD);
			GL14.glBlendFuncSeparate(770, 1, 770, 1);
			
			for(int i = 0; i < stars.size(); i++){
				Star star = (Star)stars.get(i);
				// Only every other star gets a streak, scaled by the star's scale and shifted by
				// half the unscaled streak size.
				if(star != null && i % 2 == 0){
					warpImage.draw((star.getScreenX() - (maxWarpLength/2) ), (star.getScreenY() - (maxWarpWidth/2)) , maxWarpLength * star.getScale() ,maxWarpWidth * star.getScale() );
				}
			}
			
			GL14.glBlendFuncSeparate(1, 0, 1, 0);
			graphics.setDrawMode(Graphics.MODE_NORMAL);
			return;
		}
		
		// E.g. a 32-pixel star image at zoom 0.5 gives size 12.8, then multiplied by each star's
		// scale.
		float imageScale = ((starImage.getWidth() * 0.2f) / zoom );
		float offset = ((starImage.getWidth() * 0.2f) / zoom );
		
		// drawEmbedded only works between startUse and endUse, which let every star share one
		// image binding.
		starImage.startUse();
		
		for(int i = 0; i < stars.size(); i++){
			Star star = (Star)stars.get(i);
			if(star != null){
				if(isVisible(star, star.getScreenX(), star.getScreenY(), zoom)){
					starImage.drawEmbedded( (star.getScreenX() - (imageScale/2) ), (star.getScreenY() - (offset/2)) , imageScale * star.getScale() ,offset * star.getScale() );
				}
			}
		}
		
		starImage.endUse();
	
	}
	
	public void renderTiles(GameContainer container, Graphics graphics, float zoom, SpaceShip player){
		
		// Tiles are drawn unscaled at each anchor's screen position, and not at all below zoom
		// 0.09.
		if(zoom < 0.09){
			return;
		}
		
		if(tileImage != null){
			for(int i = 0; i < warpStars.size(); i++){
				Star star = (Star)warpStars.get(i);
				if(star != null){
					tileImage.draw(star.getScreenX(), star.getScreenY() );
				}
			}
		}
		
	}
	
	public void scroll(int delta, Camera camera) {
		if(starImage == null){
			return;
		}
		if(!enabled){
			return;
		}
		
		// E.g. displayWidth 1280 and camera offset X -1000 give 1640, so a star at x 200 with
		// scale 1 lands at 200 + 1640 × 0.8 = 1512.
		float centerOffsetX = (-camera.getOffsetX() + (FW3GameContainer.displayWidth / 2));
		float centerOffsetY = (-camera.getOffsetY() + (FW3GameContainer.displayHeight / 2));
		
		for(int i = 0; i < stars.size(); i++){
			Star star = (Star)stars.get(i);
			if(star != null){
				float totalOffsetX = (star.getX() + (centerOffsetX * star.getScale() * parallaxFactor));
				float totalOffsetY = (star.getY() + (centerOffsetY * star.getScale() * parallaxFactor));
				star.setScreenX( totalOffsetX );
				star.setScreenY( totalOffsetY );
				// Past ±10000 the base x or y moves one full spread the other way, so the star
				// reappears on the opposite side next frame; this frame's screen position is left
				// as it is.
				if(totalOffsetX > (spread/2)){
					star.setX(star.getX() - spread);
				}
				if(totalOffsetX < -(spread/2)){
					star.setX(star.getX() + spread);
				}
				
				if(totalOffsetY > (spread/2)){
					star.setY(star.getY() - spread);
				}
				if(totalOffsetY < -(spread/2)){
					star.setY(star.getY() + spread);
				}
			}
		}
		
		for(int i = 0; i < warpStars.size(); i++){
			Star star = (Star)warpStars.get(i);
			if(star != null){
				float totalOffsetX = (star.getX() + (centerOffsetX * star.getScale() * parallaxFactor));
				float totalOffsetY = (star.getY() + (centerOffsetY * star.getScale() * parallaxFactor));
				star.setScreenX( totalOffsetX );
				star.setScreenY( totalOffsetY );
				// Tile anchors wrap the same way at ±2048, moving by 4096.
				if(totalOffsetX > (tileWrap/2)){
					star.setX(star.getX() - tileWrap);
				}
				if(totalOffsetX < -(tileWrap/2)){
					star.setX(star.getX() + tileWrap);
				}
				
				if(totalOffsetY > (tileWrap/2)){
					star.setY(star.getY() - tileWrap);
				}
				if(totalOffsetY < -(tileWrap/2)){
					star.setY(star.getY() + tileWrap);
				}
			}
		}
	
	}
	
	/**
	 * Checks against the display centre plus or minus half the display divided by zoom, with 100
	 * extra on each side and the image size on the low side. E.g. width 1280 at zoom 0.5 keeps x
	 * from about -740 − image width up to 2020.
	 */
	private boolean isVisible(Star star, float screenX, float screenY, float zoom){
		boolean result = true;
		float widthOffset =  (FW3GameContainer.displayWidth  / (2 * zoom));
		float heightOffset = (FW3GameContainer.displayHeight / (2 * zoom));
		int margin = -100;

		if( (screenX + margin) > (FW3GameContainer.displayWidth/2 ) + (widthOffset) ){
			result = false;
		}
		
		if( (screenX + starImage.getWidth()  - margin ) < (FW3GameContainer.displayWidth/2 ) - (widthOffset)){
			result = false;
		}
		
		if( (screenY + margin)  > (FW3GameContainer.displayHeight/2) + (heightOffset) ){
			result = false;
		}
		
		if( (screenY + starImage.getHeight() - margin) < (FW3GameContainer.displayHeight/2 ) - (heightOffset)){
			result = false;
		}
		
		return result;
		
	}
	
	/**
	 * Returns bare file names, which callers prefix with the directory; a missing or unreadable
	 * directory gives an empty list.
	 */
	private List listTileFiles(String dir){
		List fileList = new ArrayList();
		File dirList = new File(dir);
		File[] files = dirList.listFiles();
		if(files == null){
			return fileList;
		}
		for (int i = 0; i < files.length; i++){
			if (!files[i].isDirectory()){
				fileList.add(files[i].getName());
			}
		}
		Log.info("tile images : " + fileList);
		return fileList;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Disabling stops star scrolling and drawing, but tiles still draw at their last screen
	 * positions.
	 */
	public void toggleEnabled() {
		this.enabled = !enabled;
	}

	public boolean isWarpEnabled() {
		return warpEnabled;
	}

	public void toggleWarp() {
		this.warpEnabled = !warpEnabled;
	}
}
