package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.parser.LevelConfigHandler;
import com.fenneza.fw3.parser.XmlErrorHandler;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.newdawn.slick.Image;
import org.newdawn.slick.Sound;
import org.xml.sax.XMLReader;

/**
 * Contains information and images for playing a single stage.
 * Loaded from an XML descriptor file.
 *
 */
public class LevelConfig {
	public LevelConfig()
	{
		
	}
	
	/**
	 * Instantiates a new LevelConfig that is a copy of the one given.
	 * 
	 * @param levelConfig
	 * @param game
	 */
	public LevelConfig(LevelConfig levelConfig, GameEntity game) {
		
		// The source is dereferenced here, before the null check below, so a null levelConfig
		// throws NullPointerException rather than yielding an empty copy.
		setStageIndex(levelConfig.getStageIndex());
		// Name is copied straight from the field, not through the getter, unlike the other values.
		name = levelConfig.name;
		setPath(levelConfig.getPath());
		setTimeLimit(levelConfig.getTimeLimit());
		setSpeed(levelConfig.getSpeed());
		setColumns(levelConfig.getColumns());
		setRows(levelConfig.getRows());
		setTimeScale(levelConfig.getTimeScale());
		setWaveDelay(levelConfig.getWaveDelay());
		setWaveCount(levelConfig.getWaveCount());
		// Music is shared with the source rather than copied; both configs refer to the same
		// Sound.
		setMusic(levelConfig.getMusic());
		// Entries get a fresh list so that changes to this copy do not touch the source's list.
		entries = new ArrayList();
		if (levelConfig != null)
		{
			for (Iterator i = levelConfig.getEntries().iterator(); i.hasNext();)
			{
				DamageModifier entry = (DamageModifier) i.next();
				// Each modifier is copied, so editing an entry here leaves the source's entries
				// unchanged.
				entries.add(new DamageModifier(entry));
			}
		}
		
	}

	/**
	 * Entries are replaced before parsing because the handler adds to this list; without the reset
	 * a reload would duplicate every entry.
	 */
	public void reload() {
		entries = new ArrayList();
		load();
	}

	/**
	 * Parses the XML at path with a LevelConfigHandler that fills this object. Any failure,
	 * including a null path, is only printed, so the config stays partly filled.
	 */
	public void load() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// DTD validation is off, so the file is checked for being well formed only.
			factory.setValidating(false);
			// external entities are not resolved while parsing
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setErrorHandler(new XmlErrorHandler());
			reader.setContentHandler(new LevelConfigHandler(this));
			reader.parse(path);
			// Logged only after a parse without exceptions.
			GameLog.logIfPropertySet(0,"xml.loading", path + " precten bez chyb");
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

	/**
	 * @return the stageIndex
	 */
	public int getStageIndex() {
		return stageIndex;
	}

	/**
	 * @param stageIndex the stageIndex to set
	 */
	public void setStageIndex(int stageIndex) {
		this.stageIndex = stageIndex;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the backgroundImage
	 */
	public Image getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * @param backgroundImage the backgroundImage to set
	 */
	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	/**
	 * @return the overlayImage
	 */
	public Image getOverlayImage() {
		return overlayImage;
	}

	/**
	 * @param overlayImage the overlayImage to set
	 */
	public void setOverlayImage(Image overlayImage) {
		this.overlayImage = overlayImage;
	}

	/**
	 * @return the timeLimit
	 */
	public int getTimeLimit() {
		return timeLimit;
	}

	/**
	 * @param timeLimit the timeLimit to set
	 */
	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	/**
	 * @return the speed
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * @return the columns
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * @param columns the columns to set
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * @return the rows
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * @param rows the rows to set
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * @return the timeScale
	 */
	public float getTimeScale() {
		return timeScale;
	}

	/**
	 * @param timeScale the timeScale to set
	 */
	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	/**
	 * @return the waveCount
	 */
	public int getWaveCount() {
		return waveCount;
	}

	/**
	 * @param waveCount the waveCount to set
	 */
	public void setWaveCount(int waveCount) {
		this.waveCount = waveCount;
	}

	/**
	 * @return the music
	 */
	public Sound getMusic() {
		return music;
	}

	/**
	 * @param music the music to set
	 */
	public void setMusic(Sound music) {
		this.music = music;
	}

	/**
	 * @return the waveDelay
	 */
	public float getWaveDelay() {
		return waveDelay;
	}

	/**
	 * @param waveDelay the waveDelay to set
	 */
	public void setWaveDelay(float waveDelay) {
		this.waveDelay = waveDelay;
	}

	/**
	 * @return the entries
	 */
	public List getEntries() {
		return entries;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	private String name;

	private String path;
	private Image backgroundImage;
	private Image overlayImage;
	private int timeLimit;
	private float speed;
	private int columns;
	private int rows;
	private float timeScale;
	/**
	 * Wave delay defaults to 9 when the descriptor does not set it.
	 */
	private float waveDelay=9;
	private int waveCount;
	/**
	 * Starts empty rather than null so getEntries can be iterated before load.
	 */
	private List entries = new ArrayList();
	private Sound music;
	private int stageIndex;
}
