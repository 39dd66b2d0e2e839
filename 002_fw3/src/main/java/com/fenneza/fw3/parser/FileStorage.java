/*
 * Reads and writes the game's on-disk data: scenarios and maps, configuration properties, key
 * bindings, user profiles with pilot statistics, images and sprite sheets, screenshots, the IRC
 * ignore list, file checksums and plain text files. Scenarios come either as XML, parsed by a SAX
 * ScenarioParser, or as a line-based key=value format that this class turns into Ship objects
 * itself; both kinds fill a FleetManager passed in by the caller. Scenario XML received over the
 * network in chunks builds up in the shared static scenarioChunks list until the closing scenario
 * tag is seen. It is then written to a temp file and loaded through the same XML path. Most
 * methods catch and log I/O failures and return a default such as false, null, an empty list or an
 * empty profile, while XML scenario loading and the image fallback throw SlickException instead.
 */
package com.fenneza.fw3.parser;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.irc.IrcClient;
import com.fenneza.fw3.scenario.FactionData;
import com.fenneza.fw3.scenario.FleetManager;
import com.fenneza.fw3.scenario.Ship;
import com.fenneza.fw3.messages.ScenarioChunkMessage;
import com.fenneza.fw3.utility.DesEncrypter2;
import com.fenneza.fw3.utility.KeyCodes;
import com.fenneza.fw3.utility.ships.MenuObject;
import com.fenneza.fw3.utility.statistics.BattleRecord;
import com.fenneza.fw3.utility.statistics.PilotStats;
import com.fenneza.fw3.utility.statistics.UserProfile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageSpecial;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.XMLPackedSheet;
import org.newdawn.slick.imageout.ImageOut;
import org.newdawn.slick.util.Log;
import org.xml.sax.XMLReader;

/**
 * All members are static; the only state kept between calls is the scenarioChunks list used by the
 * network scenario transfer.
 */
public class FileStorage {

	/**
	 * Mode passed to loadScenarioFile; any value other than MODE_SCENARIO or MODE_MAP skips both
	 * reset branches and keeps team 1 as the default.
	 */
	private static final int MODE_SCENARIO = 0;
	private static final int MODE_MAP = 1;

	/**
	 * Relative to the working directory, like every other path in this class.
	 */
	private static final String IRC_IGNORE_LIST_FILE = "data/config/irc-ignore-list.dat";
	
	/**
	 * Joined with TEMP_SCENARIO_FILE to give the single path data/temp/tempScenario.xml, which is
	 * both written and read back during network transfer.
	 */
	private static final String TEMP_DIR = "data/temp/";
	private static final String TEMP_SCENARIO_FILE = "tempScenario.xml";
	/**
	 * Holds the received chunks in arrival order between calls to handleScenarioChunk;
	 * writeTempScenario swaps in a new empty list once a complete scenario has been written.
	 */
	private static List<byte[]> scenarioChunks = new ArrayList<byte[]>();

	/**
	 * The three resets run before parsing so parsed objects are not mixed with an earlier
	 * scenario; if parsing then fails, f is left reset or only partly filled.
	 */
	public static void loadXmlScenario(String filename, FleetManager f){
		
		f.resetState();
		f.resetHashCounter();
		f.resetNeutralSetup();
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// Turns off resolving of external general and parameter entities, so entity references
			// in the scenario file do not fetch other files or URLs.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// XmlErrorHandler receives the parser's warnings and errors; ScenarioParser, set as
			// the content handler below, is what writes the parsed data into f.
			xr.setErrorHandler(new XmlErrorHandler());
			
			ScenarioParser scenarioHandler = new ScenarioParser(f);
			xr.setContentHandler(scenarioHandler);
			// XMLReader.parse(String) treats the argument as a system identifier, so the file name
			// is resolved by the parser as a URI or path.
			xr.parse(filename);
			com.fenneza.fw3.utility.debug.GameLog.logIfPropertySet(0, "xml.loading",  filename + " loaded sucessfully");
		} catch (Exception e) {
			// Every failure, parse errors included, is rethrown as a SlickException whose message
			// holds the file name and the cause's message.
			throw new SlickException("Error in loading xml "+filename + " " + e.getMessage(), e);
		}
		
		Log.info("Loaded scenario : " + f);
	}
	
	/**
	 * Loads scenario or map from file
	 * if loading map instead of scenario, elements are added to neutral objects, team elements is ignored in this case
	 * @param filename file to load
	 * @param f fleet manager to which the loaded objects are added
	 * @param mode 0 = scenario, 1 = map / neutral setup
	 * @return if file with given name existed and was load successfully
	 */
	public static boolean loadScenarioFile(String filename, FleetManager f, int mode){

		// The streams are declared outside the try block so they can be closed once the whole file
		// has been read.
		File file = new File(filename);
		DataInputStream dataInput = null;
        FileInputStream fstream = null;
        BufferedInputStream br = null;
        
        // The ship being built; it is committed to f only when the next data line starts another
        // ship, or after the loop for the last one.
        Ship currentShip = null;
        String keyName = null;
        String keyValue = null;
        // teams 1 and 2 are fleets, team 3 holds the neutral objects
        int defaultTeam = 1;

		// Scenario mode clears all fleet state and sets the briefing to "none", while map mode
		// clears only neutral objects and sends every ship to team 3.
		if(mode == MODE_SCENARIO){
			f.resetState();
			f.resetHashCounter();
			f.resetNeutralSetup();
			f.setBriefing("none");
		}else if(mode == MODE_MAP){
			//in case of loading in map mode, clear only neutral objects
			f.resetNeutralSetup();
			defaultTeam = 3;
		}
		
		try{
            fstream = new FileInputStream(file);
            br = new BufferedInputStream(fstream);
            //Get the DataInputStream
            dataInput = new DataInputStream(br);
            
            String[] keyPairs = null;
            String line = null;
            // Reads until the buffered stream reports no bytes available; DataInputStream.readLine
            // strips the line terminator and maps each byte to one char.
            while(dataInput.available()!=0) {
                    line = dataInput.readLine();
                    // Only the first two parts are used, so "name=a=b" yields "a". A line with no
                    // '=' or with an empty value such as "music=" splits into one part, because
                    // split drops trailing empty strings, and is skipped.
                    keyPairs = line.split("=");
                    
                    if(keyPairs.length > 1){
                    keyName = keyPairs[0];
                    keyValue = keyPairs[1];
                    
                    // Always overwritten by parseInt before it is used; the -1 is never applied to
                    // a ship.
                    int value = -1;
                    
                    // background and music belong to the fleet manager as a whole, so they can
                    // appear anywhere in the file and do not touch the current ship.
                    if (keyName.equals("background")){
                    	f.setBackgroundName(keyValue);
                    	continue;
                    }
                    
                    if (keyName.equals("music")){
                    	f.setMusicName(keyValue);
                    	continue;
                    }
                    
                    // A data line opens a new ship whose value is passed to the Ship constructor;
                    // the ship built so far is committed first so none is lost.
                    if (keyName.equals("data")){
                    	//before we start adding new ship, we must add previous one
                    	if(currentShip!=null){
                    		// defaultTeam is 3 only in map mode, because the team key below is
                    		// honoured only in scenario mode.
                    		if(defaultTeam == 3){
                    			//if this is map, we have no teams, put all ships in neutral objects
                    			currentShip.setTeam(defaultTeam);
                    			f.addNeutralShip(currentShip);
                    		}else{
                    			//if this is scenario we have teams, we must toggle between fleets
                    			if(defaultTeam == 1 || defaultTeam == 2){
                    				if(defaultTeam != f.getActiveTeam()){
                    					f.toggleActiveTeam();
                    				}
                    				resolveShipImage(currentShip);
                    				f.addActiveShip(currentShip);
                    			}
                    		}
                    	}
                    	
                    	// applyShipData sets the comment, crew and model from the ship's menu XML,
                    	// so keys that follow in the file, such as id and cost, override those
                    	// defaults.
                    	currentShip = new Ship(keyValue);
                    	//fill ship with data from its xml file
                    	applyShipData(currentShip);
                    	
                    }else 
                    //actual ship parameters and data : 
                    if (keyName.equals("id")){
                    	// Ship parameter keys are applied to the ship opened by the most recent
                    	// data line. For example, id replaces the model that applyShipData took
                    	// from the menu XML.
                    	currentShip.setModel(keyValue);
                    }else if (keyName.equals("name")){
                    	currentShip.setTag(keyValue);
                    } else if (keyName.equals("angularVelocity")){
                    	continue;
                    } else if (keyName.equals("cloaked")){
                    	continue;
                    } else {
                    	try{
                    	// A value that is not an integer is logged below and ignored, and the ship
                    	// keeps its previous value for that key.
                    	value = Integer.parseInt(keyValue);
                    	
                    	
                    if(keyName.equals("x")){
                    	currentShip.setArmor(value);
                    }else if(keyName.equals("y")){
                    	currentShip.setShield(value);
                    }else if(keyName.equals("z")){
                    	
                    	// Only 1 to 20 is accepted. Both 0 and 21 set health to 10 and log a
                    	// warning.
                    	if(value > 0 && value<21){
                        	currentShip.setHealth(value);
                    	}else{
                    		currentShip.setHealth(10);
                    		Log.warn("Key "+keyName+" does not have value in correct range (0-20) : " + keyValue);
                    	}
                    	
                    }else if(keyName.equals("cost")){
                    	// A cost of 0 or less, for example -5, sets crew to 10; a positive cost
                    	// replaces the crew value that applyShipData took from the menu XML.
                    	if(value > 0){
                        	currentShip.setCrew(value);
                    	}else{
                    		currentShip.setCrew(10);
                    		Log.warn("Key "+keyName+" does not have value in correct range ( > 0) : " + keyValue);
                    	}
                    }else if(keyName.equals("armor")){
                    	currentShip.setAmmo(value);
                    }else if(keyName.equals("hull")){
                    	currentShip.setRange(value);
                    }else if(keyName.equals("shieldFore")){
                    	currentShip.setSpeed(value);
                    }else if(keyName.equals("shieldStarboard")){
                    	currentShip.setTurn(value);
                    }else if(keyName.equals("shieldAft")){
                    	currentShip.setFire(value);
                    }else if(keyName.equals("shieldPort")){
                    	currentShip.setRepair(value);
                    }else if(keyName.equals("rotation")){
                    	currentShip.setRank(value);
                    }else if(keyName.equals("team") && mode == MODE_SCENARIO){
                		defaultTeam = value;
	                    currentShip.setTeam(defaultTeam);
	                }
                    	
                    	} catch (NumberFormatException e){
                    		Log.warn("Key "+keyName+" does not have correct integer value : " + keyValue);
                    	}
                    	
                    	
                    }
                    
                    }
            }
            
            // The last ship has no following data line to commit it, so the same placement rules
            // are applied once more here.
            if(currentShip!=null){
            	if(defaultTeam == 3){
        			//if this is map, we have no teams, put all ships in neutral objects
        			currentShip.setTeam(defaultTeam);
        			f.addNeutralShip(currentShip);
        		}else{
        			//if this is scenario we have teams, we must toggle between fleets
        			if(defaultTeam == 1 || defaultTeam == 2){
        				if(defaultTeam != f.getActiveTeam()){
        					f.toggleActiveTeam();
        				}
        				resolveShipImage(currentShip);
        				f.addActiveShip(currentShip);
        			}
        		}
            }
            if(mode == MODE_SCENARIO){
            	Log.info("Loaded scenario : " + f);
            }else if(mode == MODE_MAP){
            	Log.info("Loaded map : " + f);
            }

            fstream.close();
            br.close();
            dataInput.close();

            // True once the whole file has been read, even if some keys were skipped or replaced
            // by defaults along the way.
            return true;
    } catch (FileNotFoundException e) {
            e.printStackTrace();
    } catch (IOException e) {
    	e.printStackTrace();
    } 
    
    // Reached only when the file is missing or an I/O error occurs; ships committed before the
    // error stay in f.
    return false;
	}
	
	/**
	 * Splits the raw file into 256-byte arrays, hands the list to f through setExtraShips and
	 * returns it; on a read error setExtraShips is not called and the list may be empty or
	 * partial.
	 */
	public static List readScenarioChunks(String filename, FleetManager f){
		
		File file = new File(filename);
		FileInputStream fstream = null;
		List scenarioByteChunks = new ArrayList();
		Log.debug("Reading scenario to bytes");
		try{
            // The byte count from read is not used, so a short read leaves zero bytes at the end
            // of its array. For example, a 600-byte file read in full blocks gives 3 chunks, and
            // the last one holds 88 data bytes followed by 168 zeros.
            byte b[] = new byte[256];
            fstream = new FileInputStream(file);
            int numRead = 0;
            while ((numRead = fstream.read(b)) != -1) {
                scenarioByteChunks.add(b);
                // A fresh array is needed on every pass because the list keeps a reference to each
                // array; reusing one array would leave every entry showing the last read.
                b = new byte[256];
            }
            f.setExtraShips(scenarioByteChunks);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	try{
		    	if(fstream!=null){
		    		fstream.close();
		    	}
		    }catch(IOException e){
		    }
	    }
	    return scenarioByteChunks;
	}
	
	/**
	 * Only gives the ship a tag: when the tag is null or empty it takes nextShipName from the
	 * faction found by the ship's comment. If no faction matches, the tag stays empty.
	 */
	private static void resolveShipImage(Ship ship){
		if(ship.getTag() == null || ship.getTag().length() == 0){
			//unnamed ship, ask the fleet manager for a name
			FactionData data = FW3GameContainer.gameManager.getFaction(ship.getComment());
			if(data!=null){
				ship.setTag(data.nextShipName());
			}
		}
	}
	
	//fill ship with data from xml file
	private static void applyShipData(Ship ship){
		
		MenuObject menuStuff = readMenuXml(ship.getName());
		
		ship.setComment(menuStuff.getDescription());
		ship.setCrew(menuStuff.getCost());
		ship.setModel(menuStuff.getObjectClass());
	}
	
	/**
	 * Returns the MenuObject even if loadXml threw; the error is only logged, so callers get
	 * whatever the object holds after the failed load.
	 */
	private static MenuObject readMenuXml(String spaceObjectId){
		MenuObject menuObject = new MenuObject(spaceObjectId);
		try{
			long start = System.nanoTime();
			menuObject.loadXml(spaceObjectId);
		    // Nanoseconds divided by 1,000,000 give milliseconds, so 2,500,000 ns is logged as
		    // 2.5ms.
		    float loadTime = (System.nanoTime() - start) / 1000000f;
		    com.fenneza.fw3.utility.debug.GameLog.logIfPropertySet(0, "xml.loading",  "Time of XML reading for menu "+ loadTime + "ms");
		}catch(SlickException e){
			Log.error(e);
		}
		
		return menuObject;
	}
	
	/**
	 * Loads a map file, i.e. a scenario file in map mode
	 * @param filename file to load
	 * @param f fleet manager to which background and objects created from data will be added
	 * @return if file with given name existed and was load successfully
	 */
	public static boolean loadMapFile(String filename, FleetManager f){
		
		//change mode to MODE_MAP == 1
		return loadScenarioFile(filename, f, MODE_MAP);
	}
	
	/**
	 * Convenient loading method, depending on file extension
	 * @param filename file to load, xml or plain scenario file
	 * @param f fleet manager to which the loaded objects are added
	 * @return if the scenario was loaded successfully
	 */
	public static boolean loadScenarioOrXml(String filename, FleetManager f){
		
		// The suffix check is case-sensitive, so "map.XML" goes to the key=value parser.
		if(filename.endsWith(".xml")){
			try{
				// The byte chunks are read only after the XML parse succeeds, so f receives them
				// only for a scenario that loaded.
				FileStorage.loadXmlScenario(filename, f);
				//in case loading was sucessfull load also byte chunks
				FileStorage.readScenarioChunks(filename, f);
				return true;
			}catch(SlickException e){
				Log.error("Error loading XML scenario!", e);
				// XML failures are logged and then rethrown, while the key=value path below
				// reports failure through its boolean result instead.
				throw e;
			}
		}
		
		return loadScenarioFile(filename, f, MODE_SCENARIO);
	}
	
	/**
	 * Reads the file as UTF-8 through a Reader. A missing or unreadable file is logged and yields
	 * an empty Properties object, and a failure partway through yields the keys read so far.
	 */
	public static Properties loadProperties(String propertiesFileName) {

		Properties props = new Properties();
		InputStream inStream = null;
		InputStreamReader inStreamReader = null;
		try {
			inStream = new FileInputStream(propertiesFileName);
			inStreamReader = new InputStreamReader(inStream,"UTF-8");
			props.load(inStreamReader);

		} catch (Exception ex) {
			Log.error(ex);
		} finally {
			try {
				// Both streams are closed whenever they were opened; an error while closing is
				// logged and does not affect the result.
				if(inStream!=null){
					inStream.close();
				}
				if(inStreamReader!=null){
					inStreamReader.close();
				}
			} catch (Exception ex) {
				Log.error(ex);
			}
		}

		return props;
	}
	
	public static void saveProperties(Properties prop, String fileName){
		
		File file = new File(fileName);
		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(file);
			prop.store(outStream, null);
			outStream.close();
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * Each setting uses its current static value, turned into a string, as the default, so a
	 * missing key leaves that field unchanged. A null String field becomes the literal text "null"
	 * through the concatenation.
	 */
	public static void loadGameSettings(){
		
		// A single parse failure, such as "x.resolution=abc", jumps to the catch at the end.
		// Settings before it keep their new values and every later one keeps its old value.
		try{
			FW3GameContainer.localeFile = FW3GameContainer.serverConfig.getProperty("language", FW3GameContainer.localeFile +"");
			
			//video
			FW3GameContainer.displayWidth = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("x.resolution", FW3GameContainer.displayWidth+""));
			// Window width and height are read from the same resolution keys with the display size
			// as the default, so they always match the display size set just above.
			FW3GameContainer.displayHeight = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("y.resolution", FW3GameContainer.displayHeight+""));
			FW3GameContainer.windowWidth = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("x.resolution", FW3GameContainer.displayWidth+""));
			FW3GameContainer.windowHeight = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("y.resolution", FW3GameContainer.displayHeight+""));
			FW3GameContainer.fullscreen = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("fullscreen", FW3GameContainer.fullscreen+""));
			
			FW3GameContainer.targetFps = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("target.fps", FW3GameContainer.targetFps+""));
			FW3GameContainer.hudOverride = FW3GameContainer.serverConfig.getProperty("hud.override", FW3GameContainer.hudOverride+"");
			
			//performance
			FW3GameContainer.minLogicUpdateInterval = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("min.logic.update.interval", FW3GameContainer.minLogicUpdateInterval+""));
	        // Like every integer setting here, a value outside the int range or not a number ends
	        // the whole load at this point.
	        FW3GameContainer.maxLogicUpdateInterval = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("max.logic.update.interval", FW3GameContainer.maxLogicUpdateInterval+""));
	        
	        FW3GameContainer.deltaCompensation = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("delta.compensation", FW3GameContainer.deltaCompensation+""));
	        
	        FW3GameContainer.verticalSync = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("vertical.sync", FW3GameContainer.verticalSync+""));
	        FW3GameContainer.syncPeriod = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("sync.period", FW3GameContainer.syncPeriod+""));
	        FW3GameContainer.displayServerGhost = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("display.server.ghost", FW3GameContainer.displayServerGhost+""));
	        
	        
	        //networking
			FW3GameContainer.serverHost = FW3GameContainer.serverConfig.getProperty("default.client.IP", FW3GameContainer.serverHost+"");
			// serverHost is a plain string with no validation; only the port is parsed as a
			// number.
			FW3GameContainer.serverPort = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("default.port", FW3GameContainer.serverPort+""));
			FW3GameContainer.writeBufferSize =  Integer.parseInt(FW3GameContainer.serverConfig.getProperty("kryonet.write.buffer.size", FW3GameContainer.writeBufferSize+""));
			FW3GameContainer.objectBufferSize = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("kryonet.object.buffer.size", FW3GameContainer.objectBufferSize+""));
			
			FW3GameContainer.kryonetLogLevel = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("kryonet.log.level", FW3GameContainer.kryonetLogLevel+""));
			
			FW3GameContainer.playerName = FW3GameContainer.serverConfig.getProperty("player.name", FW3GameContainer.playerName+"");
			
			FW3GameContainer.showFps = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("show.fps", FW3GameContainer.showFps+""));
			
			
			//sound
			FW3GameContainer.soundVolume = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("sound.volume", FW3GameContainer.soundVolume+""));
			FW3GameContainer.musicVolume = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("music.volume", FW3GameContainer.musicVolume+""));
			
			//game
			FW3GameContainer.logToFile = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("log.to.file", FW3GameContainer.logToFile+""));
			FW3GameContainer.logUpdateStats = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("log.update.stats",FW3GameContainer.logUpdateStats+""));
			// Byte.parseByte accepts only -128 to 127, so "200" throws and ends the load here.
			FW3GameContainer.logServerStats = Byte.parseByte(FW3GameContainer.serverConfig.getProperty("log.server.stats",FW3GameContainer.logServerStats+""));
			FW3GameContainer.logCollisionEngine = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("log.collision.engine",FW3GameContainer.logCollisionEngine+""));
			FW3GameContainer.debugInfo = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("debug.info",FW3GameContainer.debugInfo+""));
			FW3GameContainer.fastSyncRange = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("fast.sync.range", FW3GameContainer.fastSyncRange+""));
			FW3GameContainer.sensorLogic = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("sensor.logic",FW3GameContainer.sensorLogic+""));
			FW3GameContainer.collisionLogic = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("collision.logic",FW3GameContainer.collisionLogic+""));
			FW3GameContainer.collisionMode = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("collision.mode", FW3GameContainer.collisionMode+""));
			FW3GameContainer.beamCollisionLogic = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("beam.collision.logic",FW3GameContainer.beamCollisionLogic+""));
			
			FW3GameContainer.musicManagerEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("music.manager.enabled", FW3GameContainer.musicManagerEnabled+""));
			//particles
			FW3GameContainer.particleCachingEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("particle.caching.enabled", FW3GameContainer.particleCachingEnabled+""));
			FW3GameContainer.particleEffectsEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("particle.effects.enabled",FW3GameContainer.particleEffectsEnabled+""));
			FW3GameContainer.additionalParticleEffectsEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("additional.particle.effects.enabled",FW3GameContainer.additionalParticleEffectsEnabled+""));
			FW3GameContainer.damageParticlesDelayedLoading = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("damage.particles.delayed.loading",FW3GameContainer.damageParticlesDelayedLoading+""));
		    //ai
			FW3GameContainer.aiEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("ai.enabled",FW3GameContainer.aiEnabled+""));
			FW3GameContainer.aiWarpEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("ai.warp.enabled", FW3GameContainer.aiWarpEnabled+""));
			FW3GameContainer.aiMapCoordinatesEval = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("ai.map.coordinates.eval", FW3GameContainer.aiMapCoordinatesEval+""));
			
			FW3GameContainer.warpVisibility = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("warp.visibility", FW3GameContainer.warpVisibility+""));
			FW3GameContainer.warpLinesEffects = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("warp.lines.effects", FW3GameContainer.warpLinesEffects+""));
			
			FW3GameContainer.ircEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("irc.enabled", FW3GameContainer.ircEnabled+""));
			// IrcClient's static server, port and channel fields are set here, each falling back
			// to its own current value.
			IrcClient.server = FW3GameContainer.serverConfig.getProperty("irc.server", IrcClient.server);
			IrcClient.port = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("irc.port", IrcClient.port+""));
			IrcClient.channel = FW3GameContainer.serverConfig.getProperty("irc.channel", IrcClient.channel);
			
			//rendering overrides
			FW3GameContainer.imageOverlaySize = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("image.overlay.size", FW3GameContainer.imageOverlaySize+""));
			FW3GameContainer.flushInComposite = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("flush.in.composite", FW3GameContainer.flushInComposite+""));
			FW3GameContainer.renderBaseUnderComposite = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("render.base.under.composite", FW3GameContainer.renderBaseUnderComposite+""));
			FW3GameContainer.renderBaseOnComposite = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("render.base.on.composite", FW3GameContainer.renderBaseOnComposite+""));
			FW3GameContainer.enginesGlowEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("engines.glow.enabled", FW3GameContainer.enginesGlowEnabled+""));
			FW3GameContainer.pointDefenseEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("point.defense.enabled", FW3GameContainer.pointDefenseEnabled+""));
			FW3GameContainer.subsystemsEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("subsystems.enabled", FW3GameContainer.subsystemsEnabled+""));
			FW3GameContainer.radarComplex = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("radar.complex", FW3GameContainer.radarComplex+""));
		
			FW3GameContainer.trailsEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("trails.enabled", FW3GameContainer.trailsEnabled+""));
			FW3GameContainer.tilesEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("tiles.enabled", FW3GameContainer.tilesEnabled+""));
			FW3GameContainer.fireControlEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("fire.control.enabled", FW3GameContainer.fireControlEnabled+""));

			//collisionEngine optimization
			com.fenneza.fw3.entity.CollisionEngine.SUBDIVISION_THRESHOLD = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("collision.subdivision.treshold", com.fenneza.fw3.entity.CollisionEngine.SUBDIVISION_THRESHOLD+""));
			// The collision keys must match the spellings used in these calls exactly, including
			// "collision.subdivision.treshold" in the line above and
			// "collision.max.brutteforce.calls" below.
			com.fenneza.fw3.entity.CollisionEngine.MINIMUM_OBJECT_LIFESPAN_FOR_COLLISIONS = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("collision.min.object.lifespan", com.fenneza.fw3.entity.CollisionEngine.MINIMUM_OBJECT_LIFESPAN_FOR_COLLISIONS+""));
			com.fenneza.fw3.entity.CollisionEngine.MAX_BRUTE_FORCE_CALLS_BEFORE_FORCED_END = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("collision.max.brutteforce.calls", com.fenneza.fw3.entity.CollisionEngine.MAX_BRUTE_FORCE_CALLS_BEFORE_FORCED_END+""));
			com.fenneza.fw3.entity.CollisionEngine.MAX_RECURSION_CALLS_BEFORE_FORCED_END = Integer.parseInt(FW3GameContainer.serverConfig.getProperty("collision.max.recursion.calls", com.fenneza.fw3.entity.CollisionEngine.MAX_RECURSION_CALLS_BEFORE_FORCED_END+""));

			//developers settings
		    FW3GameContainer.autoSkipIntro =  Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("auto.skip.intro", FW3GameContainer.autoSkipIntro+""));
		    // The auto.* settings are kept as strings without parsing or checks.
		    FW3GameContainer.autoSelectMod = FW3GameContainer.serverConfig.getProperty("auto.select.mod", FW3GameContainer.autoSelectMod+"");
		    FW3GameContainer.autoLoginUser = FW3GameContainer.serverConfig.getProperty("auto.login.user", FW3GameContainer.autoLoginUser+"");
		    FW3GameContainer.autoLoginPass = FW3GameContainer.serverConfig.getProperty("auto.login.pass", FW3GameContainer.autoLoginPass+"");
		    FW3GameContainer.autoHost = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("auto.host", FW3GameContainer.autoHost+""));
		    FW3GameContainer.stateFadeTransition = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("state.fade.transition", FW3GameContainer.stateFadeTransition+""));
		    FW3GameContainer.screenshotFormat = FW3GameContainer.serverConfig.getProperty("screenshot.format", FW3GameContainer.screenshotFormat+"");
		    FW3GameContainer.killcamActive = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("killcam.active", FW3GameContainer.killcamActive+""));
		    FW3GameContainer.strategicControlEnabled = Boolean.parseBoolean(FW3GameContainer.serverConfig.getProperty("strategic.control.enabled", FW3GameContainer.strategicControlEnabled+""));
		    
		    
		} catch (Exception ex) {
			
			Log.error("Error while parsing properties", ex);
		}
	}
	
	/**
	 * Bindings are stored as hexadecimal text, and the default is the current binding in hex, so a
	 * missing key round-trips unchanged. For example, "zoom.in=1E" sets keyBindA to 30; a bad
	 * value ends the load here as in loadGameSettings.
	 */
	public static void loadKeyMapping(){
        try{
        	KeyCodes.keyBindA = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("zoom.in", Integer.toHexString(KeyCodes.keyBindA)),16);
        	KeyCodes.keyBindB = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("zoom.out",Integer.toHexString(KeyCodes.keyBindB)),16);
        	KeyCodes.keyBindC = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("autozoom.toggle",Integer.toHexString(KeyCodes.keyBindC)),16);
        	KeyCodes.keyBindD = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("map.contrast.toggle",Integer.toHexString(KeyCodes.keyBindD)),16);
        	KeyCodes.keyBindE = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("map.scheme.toggle",Integer.toHexString(KeyCodes.keyBindE)),16);
        	KeyCodes.keyBindF = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("target.info.toggle",Integer.toHexString(KeyCodes.keyBindF)),16);
        	KeyCodes.keyBindG = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("ships.info.toggle",Integer.toHexString(KeyCodes.keyBindG)),16);
        	
        	KeyCodes.keyBindK = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("acceleration",Integer.toHexString(KeyCodes.keyBindK)),16);
        	KeyCodes.keyBindL = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("deceleration",Integer.toHexString(KeyCodes.keyBindL)),16);
        	KeyCodes.keyBindM = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("turn.left",Integer.toHexString(KeyCodes.keyBindM)),16);
        	KeyCodes.keyBindN = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("turn.right",Integer.toHexString(KeyCodes.keyBindN)),16);
        	KeyCodes.keyBindO = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("het.left",Integer.toHexString(KeyCodes.keyBindO)),16);
        	KeyCodes.keyBindP = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("het.right",Integer.toHexString(KeyCodes.keyBindP)),16);
        	
        	KeyCodes.keyBindR = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("fire.single.1",Integer.toHexString(KeyCodes.keyBindR)),16);
        	KeyCodes.keyBindS = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("fire.volley.1",Integer.toHexString(KeyCodes.keyBindS)),16);
        	KeyCodes.keyBindT = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("change.munition.1",Integer.toHexString(KeyCodes.keyBindT)),16);
        	
        	KeyCodes.keyBindU = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("fire.single.2",Integer.toHexString(KeyCodes.keyBindU)),16);
        	KeyCodes.keyBindV = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("fire.volley.2",Integer.toHexString(KeyCodes.keyBindV)),16);
        	KeyCodes.keyBindW = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("change.munition.2",Integer.toHexString(KeyCodes.keyBindW)),16);
        	
        	KeyCodes.keyBindX = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("fire.single.3",Integer.toHexString(KeyCodes.keyBindX)),16);
        	KeyCodes.keyBindY = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("fire.volley.3",Integer.toHexString(KeyCodes.keyBindY)),16);
        	KeyCodes.keyBindZ = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("change.munition.3",Integer.toHexString(KeyCodes.keyBindZ)),16);
        	
        	KeyCodes.keyBindUpperA = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("fire.single.4",Integer.toHexString(KeyCodes.keyBindUpperA)),16);
        	KeyCodes.keyBindUpperB = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("fire.volley.4",Integer.toHexString(KeyCodes.keyBindUpperB)),16);
        	KeyCodes.keyBindUpperC = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("change.munition.4",Integer.toHexString(KeyCodes.keyBindUpperC)),16);
        	
        	KeyCodes.keyBindUpperD = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("next.target",Integer.toHexString(KeyCodes.keyBindUpperD)),16);
        	
        	KeyCodes.keyBindUpperG = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("reinforce.shield.fore",Integer.toHexString(KeyCodes.keyBindUpperG)),16);
        	KeyCodes.keyBindUpperH = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("reinforce.shield.starboard",Integer.toHexString(KeyCodes.keyBindUpperH)),16);
        	KeyCodes.keyBindUpperI = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("reinforce.shield.aft",Integer.toHexString(KeyCodes.keyBindUpperI)),16);
        	KeyCodes.keyBindUpperJ = Integer.parseInt(FW3GameContainer.keyMappings.getProperty("reinforce.shield.port",Integer.toHexString(KeyCodes.keyBindUpperJ)),16);
        	
		}catch(Exception e){
			
			Log.error("Error while parsing keymapping", e);
		}
	}
	
	/**
	 * Never returns null: if the requested image fails to load, the default image is used. Only
	 * when that also fails is a SlickException thrown.
	 */
	public static ImageSpecial loadImage(String name){
		
		String defaultName = "data/image not available.jpg";
		ImageSpecial img;
		
		//load requested image
		try {
			// The same Color value is passed for both the requested image and the fallback, so
			// both images are built the same way.
			img = new ImageSpecial(name, new Color(94,66,41,255));

		} catch (Exception e) {
			Log.error("Problem loading image ! : " + name);
			Log.error(e);
			//fall back to default image
			try {
				img = new ImageSpecial(defaultName, new Color(94,66,41,255));

			} catch (Exception ex) {
				Log.error("Default image not found ! " + defaultName);
				Log.error(ex);
				throw new SlickException("Default image not found ! " + defaultName);
			}
		}
		
		return img;
	}
	
	/**
	 * Returns null when loading fails, so callers must check the result.
	 */
	public static XMLPackedSheet loadSpriteSheet(String name){
		
		XMLPackedSheet img = null;
		try {
			// The layout file name is the image name with ".xml" appended, for example "ships.png"
			// reads "ships.png.xml".
			img = new XMLPackedSheet(name, name+".xml");

		} catch (Exception e) {
			Log.error("Problem loading sheet ! : " + name);
			Log.error(e);
			
		}
		
		return img;
	}
	
	/**
	 * Copies the current frame from g into a display-sized image and writes it as PNG under
	 * screenshots/. The timestamp has one-second resolution, so two shots in the same second share
	 * a file name.
	 */
	public static void saveScreenshot(Graphics g){
		
		try{
			Image temp = new Image(FW3GameContainer.displayWidth, FW3GameContainer.displayHeight);
			
			File file = new File("screenshots/");
			if(!file.exists()){
				// mkdir creates only the last directory level, which is enough here because
				// screenshots/ sits directly under the working directory.
				file.mkdir();
			}
			
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
			
			String fileName = "screenshots/ScreenShot-"+dateFormat.format(date)+".png";
			
			g.copyArea(temp, 0, 0);
			ImageOut.write(temp, fileName);
			
			temp = new Image(FW3GameContainer.displayWidth, FW3GameContainer.displayHeight);
			
		}catch(Exception e){
			Log.error("Problem during screenshot creation", e);
		}
		
	}
	
	
	/**
	 * Reads the front buffer straight from OpenGL and queues the raw pixels, leaving encoding and
	 * writing to whatever consumes ScreenshotQueue.
	 */
	public static void queueScreenshot(Graphics g, boolean flip){
		
		try{
			// The check happens before enqueueing, so the queue can reach 6 entries; a 7th request
			// is dropped with an error.
			if(ScreenshotQueue.size()>5){
				Log.error("Number of queued screenshots > 5, skipping new screenshot");
				return;
			}
			
			GL11.glReadBuffer(GL11.GL_FRONT);
			int width = Display.getDisplayMode().getWidth();
			int height= Display.getDisplayMode().getHeight();
			int bpp = 4; // Assuming a 32-bit display with a byte each for red, green, blue, and alpha.
			// One byte each for R, G, B and A per pixel, so a 1920x1080 display needs 1920 * 1080
			// * 4 = 8,294,400 bytes.
			ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * bpp);
			// OpenGL returns rows starting at the bottom-left, and the flip flag stored below
			// travels with those pixels.
			GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
			
			
			Screenshot screenshot = new Screenshot();
			screenshot.setPixels(buffer);
			screenshot.setFlipped(flip);
			ScreenshotQueue.enqueue(screenshot);
			
		}
		catch(Exception e){
			Log.error("Problem during screenshot creation", e);
		}
		
	}
	
	/**
	 * Resolves data/config/<userName>.dat canonically and accepts it only if the result lies
	 * inside the config directory. "bob" and "a/b" pass, while "../x" resolves outside the
	 * directory and throws an IOException.
	 */
	private static File userProfileFile(String userName) throws IOException {
		File base = new File("data/config/").getCanonicalFile();
		File file = new File(base, userName + ".dat").getCanonicalFile();
		if(!file.getPath().startsWith(base.getPath() + File.separator)){
			throw new IOException("Invalid user name : " + userName);
		}
		return file;
	}

	/**
	 * A name that fails to resolve counts as no file, and the error is logged.
	 */
	public static boolean userFileExists(String userName){
	
		File file;
		try {
			file = userProfileFile(userName);
		} catch (IOException e) {
			Log.error("Problem while resolving user file", e);
			return false;
		}
		if(file.exists()){
			return true;
		}
		else{
			return false;
		}
	}	
	
	@SneakyThrows
	public static void createUserFile(String userName, String password){
		File file = userProfileFile(userName);
		// createNewFile returns false when the file already exists, and in that case nothing is
		// written, so an existing profile is never overwritten here.
		boolean success = file.createNewFile();
		if (!success) {
			//File already exists
			Log.error("File already exists.");
		}else{
		
			FileWriter fW = new FileWriter(file);
			BufferedWriter bW = new BufferedWriter(fW);
			bW.write("name:"+userName+"\r\n");
			// The password is stored as the string returned by DesEncrypter2.encrypt, in the same
			// "key:value" line format that loadUserProfile reads.
			String toStore = DesEncrypter2.encrypt(password);
			bW.write("password:"+toStore+"\r\n");
			bW.close();

		}
		Log.debug("Userfile created");
	}
	/**
	 * Parses "key:value" lines into a new UserProfile, grouping the pilot lines between modBegin
	 * and modEnd. If the file is missing or cannot be read, the error is logged and an empty or
	 * partly filled profile is returned.
	 */
	public static UserProfile loadUserProfile(String userName){
		
		UserProfile profile = new UserProfile();
		
		File file;
		FileInputStream fstream;
		DataInputStream dataInput = null;
        BufferedInputStream br = null;
        String keyValue = null;
        String keyName = null;
        PilotStats currentPilot = null;
        
        try {
			file = userProfileFile(userName);
			fstream = new FileInputStream(file);
			br = new BufferedInputStream(fstream);
            //Get the DataInputStream
            dataInput = new DataInputStream(br);

            String[] keyPairs = null;
            String line = null;
            while(dataInput.available()!=0) {
            	
            	line = dataInput.readLine();
                // Only text up to the second colon is kept, so "battle:a:b" yields "a". A line
                // with no colon, or with nothing after it, is skipped.
                keyPairs = line.split(":");

                if(keyPairs.length > 1){
                	keyName = keyPairs[0];
                    keyValue = keyPairs[1];
                   
                    if(keyName.equals("name")){
                    	profile.setUserName(keyValue);
                    }
                    
                    if(keyName.equals("password")){
                    	// The password is stored exactly as it appears in the file, which is the
                    	// encrypted form written by createUserFile or saveUserProfile.
                    	profile.setPassword(keyValue);
                    }
                    
                    // Later numberOfBattles, survived, won and battle lines all apply to this
                    // pilot until modEnd.
                    if(keyName.equals("modBegin")){
                    	//name of pilot aka mod that is flown
                    	currentPilot = new PilotStats(keyValue);
                    	
                    }
                    if(keyName.equals("numberOfBattles")){
                    	try{
                    	// An unparseable count is stored as 0 and logged, not skipped.
                    	currentPilot.setBattleCount(Integer.parseInt(keyValue));
                    	} catch (NumberFormatException e){
                    		currentPilot.setBattleCount(0);
                    		Log.error("Unparseable value of number of battles : " + keyValue);
                    	}
                    }
                    
                    if(keyName.equals("numberOfBattlesSurvived")){
                    	try{
                    		currentPilot.setSurvived(Integer.parseInt(keyValue));
                    	} catch (NumberFormatException e){
                    		currentPilot.setSurvived(0);
                    		Log.error("Unparseable value of number of survived battles : " + keyValue);
                    	}
                    }
                    
                    if(keyName.equals("numberOfBattlesWon")){
                    	try{
                    		currentPilot.setWon(Integer.parseInt(keyValue));
                    	} catch (NumberFormatException e){
                    		currentPilot.setWon(0);
                    		Log.error("Unparseable value of number of won battles : " + keyValue);
                    	}
                    }
                    
                    if(keyName.equals("battle")){
                    	//parse battle ad hoc
                    	if(currentPilot!=null){
                    		// Each battle line becomes its own BattleRecord, built from the value
                    		// text. Battle lines outside a modBegin/modEnd block are dropped.
                    		BattleRecord record = new BattleRecord(keyValue);
                    		currentPilot.addBattle(record);
                    	}
                    }
                    
                    if(keyName.equals("modEnd")){
                    	
                    	//add current pilot to user profile
                    	profile.addPilot(currentPilot);
                    	// Clearing the pilot means stray battle lines after modEnd are ignored
                    	// until the next modBegin.
                    	currentPilot=null;
                    }
                }
            }
            
        	Log.info("Loaded userProfileData : " + profile);
        	
        	fstream.close();
        	br.close();
        	dataInput.close();
        	
		} catch (FileNotFoundException e) {

			Log.error("Problem while loading user profile", e);
		} catch (IOException e) {
			Log.error("Problem while loading user profile", e);
		} 
		
		return profile;
	}
	
	
	/**
	 * Rewrites the whole file for StatisticsManager.currentProfile in the format loadUserProfile
	 * reads. Any failure, including a missing profile, is caught and logged.
	 */
	public static void saveUserProfile(){

		UserProfile data = com.fenneza.fw3.utility.statistics.StatisticsManager.currentProfile;
		
		try{
			File file = userProfileFile(data.getUserName());
			FileWriter fW = new FileWriter(file);
			BufferedWriter bW = new BufferedWriter(fW);
			bW.write("name:"+data.getUserName()+"\r\n");
			// The stored password string is written back unchanged, not passed through encrypt
			// again, so loading and saving keep the same value.
			bW.write("password:"+data.getPassword()+"\r\n");
			
			bW.write("\r\n");
			//now for every player created a battle stats data
			
			Iterator i = data.getPilots().iterator();
			// Each pilot becomes one block: modBegin, the three counters, one battle line per
			// record, then modEnd and a blank line.
			while(i.hasNext()){
				PilotStats current = (PilotStats)i.next();
				//begin of pilot module
				bW.write("modBegin:"+current.getName()+"\r\n");
				bW.write("numberOfBattles:"+current.getBattleCount()+"\r\n");
				bW.write("numberOfBattlesSurvived:"+current.getSurvived()+"\r\n");
				bW.write("numberOfBattlesWon:"+current.getWon()+"\r\n");
				Iterator j = current.getBattles().iterator();
				while(j.hasNext()){
					BattleRecord currentBattle = (BattleRecord)j.next();
					bW.write("battle:"+currentBattle.toString()+"\r\n");
				}
				//end of pilot module
				bW.write("modEnd:"+current.getName()+"\r\n\r\n");
			}
	
			bW.close();
		}catch(FileNotFoundException e){
			Log.error("Problem while storing user profile", e);
		}catch(Exception e){
			Log.error("Problem while storing user profile", e);			
		}
		
	}
	
	/**
	 * Writes only the listed settings in key=value form, replacing the whole file, so any other
	 * key the file held is lost. Lines starting with '#' are comments to a Properties reader.
	 */
	public static void saveGameConfig(String outputFile){
		
		try{
			FileWriter fW = new FileWriter(outputFile);
			BufferedWriter bW = new BufferedWriter(fW);
			//write all variables to bufferedStream

			bW.write("player.name="+FW3GameContainer.playerName+"\r\n");
			// Values are written as they are, without Properties escaping.
			bW.write("language="+FW3GameContainer.localeFile+"\r\n");
			
			bW.write("\r\n");
			bW.write("#video settings"+"\r\n");
			// The window size goes under the resolution keys that loadGameSettings reads into both
			// display and window size.
			bW.write("x.resolution="+FW3GameContainer.windowWidth+"\r\n");
			bW.write("y.resolution="+FW3GameContainer.windowHeight+"\r\n");
			
			bW.write("fullscreen="+FW3GameContainer.fullscreen+"\r\n");
			
			bW.write("vertical.sync="+FW3GameContainer.verticalSync+"\r\n");
			
			bW.write("show.fps="+FW3GameContainer.showFps+"\r\n");
			
			bW.write("trails.enabled="+FW3GameContainer.trailsEnabled+"\r\n");
			bW.write("tiles.enabled="+FW3GameContainer.tilesEnabled+"\r\n");
			
			bW.write("hud.override="+FW3GameContainer.hudOverride+"\r\n");
			
			bW.write("\r\n");
			bW.write("#sound settings"+"\r\n");
			bW.write("sound.volume="+FW3GameContainer.soundVolume+"\r\n");
			bW.write("music.volume="+FW3GameContainer.musicVolume+"\r\n");
			
			bW.write("\r\n");
			bW.write("#network settings"+"\r\n");
			bW.write("sync.period="+FW3GameContainer.syncPeriod+"\r\n");
			
			bW.write("\r\n");
			bW.write("#screenshot format png or jpg"+"\r\n");
			bW.write("screenshot.format="+FW3GameContainer.screenshotFormat+"\r\n");
			bW.write("killcam.active="+FW3GameContainer.killcamActive+"\r\n");
						
			bW.close();
		}catch(FileNotFoundException e){
			Log.error("Problem while storing configuration", e);
		}catch(Exception e){
			Log.error("Problem while storing configuration", e);			
		}
		
	}
	
	/**
	 * Returns the CRC32 of the whole file; when any error occurs, 0 is returned. An empty file
	 * also has a CRC32 of 0, so the two cases look the same.
	 */
	public static long computeChecksum(String name){
		long checksum = 0;
		
		long now = System.nanoTime();

		try {
		   CheckedInputStream cIs = 
		      new CheckedInputStream(new FileInputStream(name), new CRC32());
		   
		   byte[] buf = new byte[128];
		   // The empty loop only drives the CheckedInputStream, which updates the CRC with every
		   // byte read, until read returns -1 at end of file.
		   while(cIs.read(buf) >= 0) {
		   }
		   checksum = cIs.getChecksum().getValue();
		   Log.info("checksum : " + checksum);
		} catch (Exception e) {
			Log.error("Error while calculating checksum ", e);
		}
		
		// Dividing nanoseconds by 1,000,000 gives milliseconds, which is the unit logged.
		float sec = (System.nanoTime() - now) / 1000000f;
		Log.info("Time of checksum calc "+sec+" ms");

		return checksum;
	}
	
	/**
	 * Overwrites the ignore file with one entry per line, ending each with CRLF; any failure, such
	 * as a non-String entry, is logged.
	 */
	public static void saveIrcIgnoreList(List ignoreList){
		
		try{
			FileWriter fW = new FileWriter(IRC_IGNORE_LIST_FILE);
			BufferedWriter bW = new BufferedWriter(fW);
			
			Iterator i = ignoreList.iterator();
			while(i.hasNext()){
				String current = (String)i.next();
				bW.write(current+"\r\n");
			}
			bW.close();
		}catch(FileNotFoundException e){
			Log.error("Problem while storing irc ignorelist", e);
		}catch(Exception e){
			Log.error("Problem while storing irc ignorelist", e);			
		}
	}
	
	/**
	 * Each line becomes one list entry, empty lines included, and readLine strips the CRLF that
	 * saveIrcIgnoreList wrote. A missing file logs a warning and returns an empty list.
	 */
	public static List loadIrcIgnoreList(){
		
		File file = new File(IRC_IGNORE_LIST_FILE);
		FileInputStream fstream;
		DataInputStream dataInput = null;
        BufferedInputStream br = null;
        List result = new ArrayList();
        
        try {
			fstream = new FileInputStream(file);
			br = new BufferedInputStream(fstream);
            //Get the DataInputStream
            dataInput = new DataInputStream(br);
            
            String line = null;
            while(dataInput.available()!=0) {
            	
            	line = dataInput.readLine();
            	result.add(line);
            }
            
            fstream.close();
            br.close();
            dataInput.close();
        
		} catch (FileNotFoundException e) {
			Log.warn("IRC ignore list file not found");
		} catch (IOException e) {
			Log.error("Problem loading IRC ignore list file", e);
		}
		
		return result;
	}
	
	/**
	 * For handling subsequent <scenarioChunkNetMessage> messages - part of network scenario transfer
	 */
	public static void handleScenarioChunk(ScenarioChunkMessage netMessage){
		// Each byte is turned into one char, both for the debug log and for finding the closing
		// tag.
		byte[] bytes = netMessage.getBuffer();
		
		StringBuffer buffer = new StringBuffer();			
		for(byte b : bytes){
			buffer.append((char) b);
		}
		Log.debug("Processing scenarioChunkNetMessage : " + buffer.toString() );
		StringBuffer tail = new StringBuffer();
		// The previous chunk is prepended with its zero bytes removed so a tag split across two
		// messages is still found. For example, "...</scen" ending one chunk and "ario>" starting
		// the next join into "</scenario>".
		if(!scenarioChunks.isEmpty()){
			for(byte b : scenarioChunks.get(scenarioChunks.size() - 1)){
				if(b!=0){
					tail.append((char) b);
				}
			}
		}
		// The chunk is added before the check so the temp file written below includes it.
		scenarioChunks.add(bytes);
		
		//try to create scenario from chunks			
		if((tail.toString() + buffer.toString()).contains("</scenario>")){
			Log.debug("Complete scenario received");
			writeTempScenario();
			try{
				// The file is always written on completion but loaded only while
				// FW3GameContainer.initialized is false; a load error is logged and not rethrown.
				if(FW3GameContainer.initialized==false){
					Log.debug("Loading scenario from temp XML");
					FileStorage.loadXmlScenario(TEMP_DIR + TEMP_SCENARIO_FILE, FW3GameContainer.gameManager);
					//in case loading was sucessfull load also byte chunks
					FileStorage.readScenarioChunks(TEMP_DIR + TEMP_SCENARIO_FILE, FW3GameContainer.gameManager);
				}
		    }catch(SlickException e){
		    	Log.error("Error loading scenario from temp XML", e);
		    }
		}
	}

	/**
	 * Write all scenario byte chunks into file
	 */
	private static void writeTempScenario(){

		FileOutputStream output = null;

		Log.debug("Saving scenario to temp XML");

		// The chunk list is replaced after this block whether or not the write succeeded, so a new
		// transfer always starts from an empty list.
		try{


			//assemble scenario from chunks and save it to file
			File tempDir = new File(TEMP_DIR);
			// mkdir creates only the temp directory itself and relies on data/ already existing.
			if(!tempDir.exists()){
				//create temp dir in case it does not exis yet
				tempDir.mkdir();
			}			
			output = new FileOutputStream(TEMP_DIR + TEMP_SCENARIO_FILE);
			for(byte[] b : scenarioChunks){		        
				for(byte c : b){
					// Zero bytes are dropped, which removes the padding left in partly filled
					// chunks, so the file holds only the received text.
					if(c!=0){
						output.write(c);    
					}			        
				}				
			}
			Log.debug("Complete scenario saved to temp XML");

		}catch(Exception e){
			
			Log.error("Error saving scenario XML", e);
		
		}finally{			
			if(output!=null){
				try {
					output.close();
				} catch (Exception e) {

					Log.error("Error closing stream", e);
				}
			}
		}

		//create new array list so next chunks will not interfere with old ones
		scenarioChunks = new ArrayList<byte[]>();
	}
	
	/**
	 * Reads the file as UTF-8 and joins its lines with "\n", so CRLF files come back with LF line
	 * endings and a final newline is always added. On error it returns what was read so far, or an
	 * empty string if the file could not be opened.
	 */
	public static String readTextFile(String fileName){
		String result = "";
		
		try{
			BufferedReader reader = new BufferedReader(
	                   new InputStreamReader(new FileInputStream(fileName), "UTF8"));
			String input;
			while ((input = reader.readLine()) != null) {
			    result+=input+"\n";
			}
			reader.close();
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {	  			
			e.printStackTrace();
		}
		return result;
	}
}
