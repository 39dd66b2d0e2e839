/*
 * Fills one SpaceShip from a SAX stream of map-object XML. startElement extends the element path,
 * creates a new builder object for each structural tag and reads that tag's attributes at once.
 * characters gathers text, and endElement first passes that text to readText, whose readers
 * compare the path and call setters, then pops the path and attaches the finished builder to its
 * parent or to the target. The builder fields are state shared between these callbacks, so
 * containers must open before their children: weapons_group before its weapons, munitions and
 * settings, shield_system before shield, engines before engineGlow, beam_weapon before its
 * emitters, and destruction_trigger_set before its triggers and trigger sets.
 */
package com.fenneza.fw3.parser;

import com.fenneza.fw3.battle.AutoAttack;
import com.fenneza.fw3.battle.BeamWeapon;
import com.fenneza.fw3.battle.BodyPart;
import com.fenneza.fw3.battle.BurstWeapon;
import com.fenneza.fw3.battle.EnergyCell;
import com.fenneza.fw3.battle.FleetUnit;
import com.fenneza.fw3.battle.GuidedMissile;
import com.fenneza.fw3.battle.KeyValue;
import com.fenneza.fw3.battle.LevelConfig;
import com.fenneza.fw3.battle.Location;
import com.fenneza.fw3.battle.NamedValue;
import com.fenneza.fw3.battle.PointDefenseController;
import com.fenneza.fw3.battle.Profile;
import com.fenneza.fw3.battle.ProjectileTrigger;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.battle.SlotMap;
import com.fenneza.fw3.battle.TargetData;
import com.fenneza.fw3.battle.Tether;
import com.fenneza.fw3.battle.ThrusterFlame;
import com.fenneza.fw3.battle.TimedImage;
import com.fenneza.fw3.battle.TimedSound;
import com.fenneza.fw3.battle.Trail;
import com.fenneza.fw3.battle.TriggerSet;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.battle.WeaponState;
import com.fenneza.fw3.battle.WeaponSystem;
import com.fenneza.fw3.battle.DamageModifier;
import com.fenneza.fw3.parts.damage.DamageSprite;
import com.fenneza.fw3.parts.damage.DamageSpriteManager;
import com.fenneza.fw3.entity.HitZone;
import com.fenneza.fw3.entity.ParticleEffect;
import com.fenneza.fw3.entity.Projectile;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.collision.config.Weapon;
import com.fenneza.fw3.utility.ResourceCache;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.Log;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps all parse state in fields, so one instance serves one parse at a time, and builders left
 * from an earlier parse stay in place until replaced.
 */
public class MapObjectHandler extends DefaultHandler
{
	private static final String TAG_MAP_OBJECT = "mapObject";
	private static final String TAG_CREW = "crew";	
	private static final String TAG_HIT_ZONE = "hitZone";
		
	private static final String TAG_PROJECTILE_WEAPON = "projectile_weapon";
	private static final String TAG_BEAM_WEAPON = "beam_weapon";
	private static final String TAG_TURRET_SYSTEM = "turret_system";
	private static final String TAG_MUNITION = "munition";
	private static final String TAG_SETTING = "setting";
	private static final String TAG_EMITTER = "emitter";
	private static final String TAG_EMITTER_ARRAY = "emitterArray";
	private static final String TAG_WEAPONS_GROUP = "weapons_group";
	
	private static final String TAG_SHIELD_SYSTEM = "shield_system";
	private static final String TAG_SHIELD = "shield";

	private static final String TAG_ENGINES = "engines";
	private static final String TAG_ENGINE_GLOW = "engineGlow";
	
	private static final String TAG_TRACTOR_BEAM = "tractor_beam";
	private static final String TAG_CLOAKING_DEVICE = "cloaking_device";
	private static final String TAG_DEPLOYABLE_ARMOR = "deployable_armor";
	
	private static final String TAG_DESTRUCTION_TRIGGER_SET = "destruction_trigger_set";
	private static final String TAG_DESTRUCTION_TRIGGER = "destruction_trigger";
	private static final String TAG_TRIGGER_SET = "trigger_set";
	
	private static final String TAG_COLLISION_EFFECT = "collision_effect";
	private static final String TAG_FEATURE = "feature";
	private static final String TAG_TRAIL = "trail";
	
	private static final String TAG_HULL_STRUCTURE = "hull_structure";
	private static final String TAG_ARMOR_STRUCTURE = "armor_structure";
	
	private static final String TAG_PARTICLE_SYSTEM = "particle_system";
	private static final String TAG_COMPOSITE_IMAGE = "composite_image";
	
	private static final String TAG_DAMAGE_MANAGER = "damage_manager";
	private static final String TAG_DAMAGE_TEXTURE_SHEET = "damage_texture_sheet";
	private static final String TAG_DAMAGE = "damage";
	
	private static final String TAG_EXPLOSION_ANIMATION = "explosionAnimation";
	
	private static final String TAG_AUTONOMOUS_FIRE_CONTROL = "autonomousFireControl";

	/**
	 * Exact prefix, trailing dot included, that readDestructionTrigger joins with a leaf name; it
	 * ties destruction triggers to one nesting directly under mapObject.
	 */
	private static final String PATH_DESTRUCTION_TRIGGER = ".mapObject.destruction_trigger_set.destruction_trigger.";
	private static final String PATH_COLLISION_EFFECT = ".mapObject.collision_effect.";
	private static final String PATH_PARTICLE_SYSTEM = ".mapObject.particle_systems.particle_system.";
	private static final String PATH_DAMAGE_MANAGER = ".mapObject.damage_manager.";
		
	/**
	 * Chain of open element names, each with a leading dot, e.g. ".mapObject.engines.maxSpeed"
	 * while that leaf is open; each start appends one segment and each end removes one, so a
	 * well-formed document leaves it empty again.
	 */
	private String currentPath = "";
	private SpaceShip target;

	
	/**
	 * Holds the text of the innermost open element; it is cleared whenever an element starts, so
	 * text a parent has before a child is dropped, and cleared again once endElement has read it.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	
	/**
	 * Builders for the element of each kind that is open or was opened last; startElement replaces
	 * them and endElement attaches them, and only turretSystem is set back to null, so the others
	 * keep their last object until the next element of their kind.
	 */
	private WeaponSystem weaponsGroup;
	private GuidedMissile turretSystem;
	private BurstWeapon projectileWeapon;
	private BeamWeapon beamWeapon;
	private WeaponState munition;
	private LevelConfig setting;
	private Tether tractorBeam;
	private TimedSound cloakingDevice;
	private TimedImage deployableArmor;
	private Vessel shieldSystem;
	private Turret shield;
	private Location emitter;
	private BodyPart emitterArray;
	private AutoAttack crew;
	private HitZone hitZone;
	private ShipEngine engines;
	private ThrusterFlame engineGlow;
	private TargetData hullStructure;
	private Profile armorStructure;
	private DamageModifier feature;
	private Trail trail;
	private TriggerSet destructionTriggerSet;
	private NamedValue collisionEffect;
	private ProjectileTrigger destructionTrigger;
	private KeyValue triggerSet;
	private ParticleEffect particleData;
	private DamageSpriteManager damageManager;
	
	/**
	 * Every parsed value lands in this target, and many builders receive it at construction, so it
	 * has to be set before parsing starts.
	 */
	public MapObjectHandler(SpaceShip target)
	{
		this.target = target;
	}
	
	@Override
	public void startDocument()
	{
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes)
	{
		// The segment stays until this element's own endElement has run readText, so text readers
		// see paths that end with the element's name.
		currentPath += "." + qName;
		// Clearing here means an element with children keeps only the characters after its last
		// child; leaf values arrive whole because leaves have no children.
		textBuffer.setLength(0);

		// Weapons are tied to whatever weaponsGroup holds at this moment, so a weapon must sit
		// inside its weapons_group; before any group has opened the field is null.
		if (qName.equals(TAG_PROJECTILE_WEAPON))
			projectileWeapon = new BurstWeapon(target, weaponsGroup);
		
		if (qName.equals(TAG_BEAM_WEAPON))
			beamWeapon = new BeamWeapon(target, weaponsGroup);
		
		if (qName.equals(TAG_TURRET_SYSTEM))
			turretSystem = new GuidedMissile(target, weaponsGroup);
				
		// The emitter's attributes are read at once, but it is joined to beamWeapon only when the
		// element closes.
		if (qName.equals(TAG_EMITTER))
		{
			emitter = new Location();
			readEmitter(attributes);
		}
		
		if (qName.equals(TAG_EMITTER_ARRAY))
		{
			emitterArray = new BodyPart();
			readEmitterArray(attributes);
		}
		
		// The crew gets its counts from attributes here and is handed to the target at its end
		// tag.
		if (qName.equals(TAG_CREW))
		{
			crew = new  AutoAttack(target);
			readCrew(attributes);
		}
		
		if (qName.equals(TAG_HIT_ZONE))
		{
			hitZone = new HitZone();
			readHitZone(attributes);
		}		
			
		if (qName.equals(TAG_MUNITION))
			munition = new WeaponState();
		
		if (qName.equals(TAG_SETTING))
			setting = new LevelConfig();
		
		// A new group starts empty; its id and settings come from child text, and it reaches the
		// target only when weapons_group closes, after all munitions, settings and weapons were
		// added.
		if (qName.equals(TAG_WEAPONS_GROUP))
			weaponsGroup = new WeaponSystem(target);
		
		if (qName.equals(TAG_SHIELD_SYSTEM))
			shieldSystem = new Vessel(target);
		
		// The shield is built with the current shieldSystem, so shield has to be nested inside
		// shield_system.
		if (qName.equals(TAG_SHIELD))
			shield = new Turret(target, shieldSystem);

		if (qName.equals(TAG_ENGINES))
			engines = new ShipEngine(target);
		
		// The glow is built with the current engines builder and added to it when engineGlow
		// closes, so it must be nested inside engines.
		if (qName.equals(TAG_ENGINE_GLOW))
			engineGlow = new ThrusterFlame(engines);
		
		if (qName.equals(TAG_TRACTOR_BEAM))
			tractorBeam = new Tether(target);
		
		if (qName.equals(TAG_CLOAKING_DEVICE))
			cloakingDevice = new TimedSound(target);
		
		if (qName.equals(TAG_DEPLOYABLE_ARMOR))
			deployableArmor = new TimedImage(target);
		
		if (qName.equals(TAG_DESTRUCTION_TRIGGER_SET))
			destructionTriggerSet = new TriggerSet(target);
		
		if (qName.equals(TAG_DESTRUCTION_TRIGGER))
			destructionTrigger = new ProjectileTrigger();
		
		if (qName.equals(TAG_TRIGGER_SET))
		{
			triggerSet = new KeyValue();
			readTriggerSet(attributes);
		}
		
		if (qName.equals(TAG_COLLISION_EFFECT))
		{
			collisionEffect = new NamedValue();
			readCollisionEffect(attributes);
		}
		
		if (qName.equals(TAG_FEATURE))
		{
			feature = new DamageModifier();
			readFeature(attributes);
		}
		
		if (qName.equals(TAG_HULL_STRUCTURE))
		{
			hullStructure = new TargetData();
			readHullStructure(attributes);
		}
		
		if (qName.equals(TAG_ARMOR_STRUCTURE))
		{	
			armorStructure = new Profile();
			readArmorStructure(attributes);
		}
		
		// A trail starts at the origin in white with alpha 0.2; readTrail can change width, timing
		// and the red, green and blue channels, but never alpha.
		if (qName.equals(TAG_TRAIL))
		{
			trail = new Trail(new Vector2f(0, 0), new Color(1,1,1,.2f));
			readTrail(attributes);
		}
		
		// Unlike most tags, a particle system needs no end step: readParticleSystem builds it and
		// adds it to the target straight away.
		if (qName.equals(TAG_PARTICLE_SYSTEM))
		{
			readParticleSystem(attributes);
		}
		
		// The composite flag is set even without a size attribute; a size that is not an integer
		// throws NumberFormatException out of startElement.
		if (qName.equals(TAG_COMPOSITE_IMAGE))
		{
			target.getCategory().setCompositeImage(true);
			for (int k = 0; k < attributes.getLength(); k++)
			{
				if ("size".equals(attributes.getQName(k)))
				{
					target.getCategory().setCompositeImageSize(Integer.parseInt(attributes.getValue(k)));
				}
			}
		}
		
		// Each damage_manager gets a new manager; texture sheets and damage entries read after
		// this load into it, and it goes to the target when the tag closes.
		if (qName.equals(TAG_DAMAGE_MANAGER))
		{
			damageManager = new DamageSpriteManager();
		}
		
		if (qName.equals(TAG_DAMAGE_TEXTURE_SHEET))
		{
			readDamageTextureSheet(attributes);
		}
		
		if (qName.equals(TAG_DAMAGE))
		{
			readDamage(attributes);
		}
		
		if (qName.equals(TAG_EXPLOSION_ANIMATION))
		{
			readExplosionAnimation(attributes);
		}
		
		// Several autonomousFireControl elements may appear; each adds one entry, as
		// readAutonomousFireControl shows.
		if (qName.equals(TAG_AUTONOMOUS_FIRE_CONTROL))
		{
			readAutonomousFireControl(attributes);
		}
	}

	
	/**
	 * The id attribute goes to setX, which endElement then uses as the key for addBeamPoint;
	 * hullPositionX, Y and Z go to setY, setZ and setLabel, with hullPositionZ kept as text, and
	 * direction and firingAngle go to setSide and setRegion. Attributes not listed are ignored,
	 * and missing ones leave the Location's defaults.
	 */
	private void readEmitter(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);
			
			if ("id".equals(name))
				emitter.setX(Integer.parseInt(attributes.getValue(k)));
						
			if ("hullPositionX".equals(name))
				emitter.setY(Integer.parseInt(attributes.getValue(k)));
			
			if ("hullPositionY".equals(name))
				emitter.setZ(Integer.parseInt(attributes.getValue(k)));
			
			if ("hullPositionZ".equals(name))
				emitter.setLabel(attributes.getValue(k));
			
			if ("direction".equals(name))
				emitter.setSide(Integer.parseInt(attributes.getValue(k)));
			
			if ("firingAngle".equals(name))
				emitter.setRegion(Integer.parseInt(attributes.getValue(k)));
		}
	}
	

	
	/**
	 * Same mapping as readEmitter, plus radius to capacity and the two float factors to the X and
	 * Y scales; the X value from id becomes the key for addEmitter when the element closes.
	 */
	private void readEmitterArray(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);
			if ("id".equals(name))
				emitterArray.setX(Integer.parseInt(attributes.getValue(k)));
			
			if ("hullPositionX".equals(name))
				emitterArray.setY(Integer.parseInt(attributes.getValue(k)));
			
			if ("hullPositionY".equals(name))
				emitterArray.setZ(Integer.parseInt(attributes.getValue(k)));
			
			if ("hullPositionZ".equals(name))
				emitterArray.setLabel(attributes.getValue(k));
			
			if ("direction".equals(name))
				emitterArray.setSide(Integer.parseInt(attributes.getValue(k)));
			
			if ("firingAngle".equals(name))
				emitterArray.setRegion(Integer.parseInt(attributes.getValue(k)));
			
			if ("radius".equals(name))
				emitterArray.setCapacity(Integer.parseInt(attributes.getValue(k)));
				
			if ("horizontalFactor".equals(name))
				emitterArray.setScaleX(Float.parseFloat(attributes.getValue(k)));
			
			if ("verticalFactor".equals(name))
				emitterArray.setScaleY(Float.parseFloat(attributes.getValue(k)));
		}
	}

	
	/**
	 * All three counts must be integers, and an attribute left out leaves that counter as
	 * AutoAttack sets it.
	 */
	private void readCrew(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);
			
			if ("minimalCrew".equals(name))
				crew.setBonusCount(Integer.parseInt(attributes.getValue(k)));
							
			if ("standardCrew".equals(name))
			{
				// One standardCrew value seeds two counters, e.g. standardCrew="40" sets both
				// pending hits and elapsed to 40.
				crew.setPendingHits(Integer.parseInt(attributes.getValue(k)));
				crew.setElapsed(Integer.parseInt(attributes.getValue(k)));
			}
			
			if ("maximumCrew".equals(name))
				crew.setTotalHits(Integer.parseInt(attributes.getValue(k)));
		}
	}

	
	/**
	 * Position and radius are parsed as integers, so a value such as "12.5" throws
	 * NumberFormatException.
	 */
	private void readHitZone(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);
			
			if ("xPos".equals(name))
				hitZone.setXPos(Integer.parseInt(attributes.getValue(k)));

			if ("yPos".equals(name))
				hitZone.setYPos(Integer.parseInt(attributes.getValue(k)));
			
			if ("radius".equals(name))
				hitZone.setRadius(Integer.parseInt(attributes.getValue(k)));
		}
	}
	
	/**
	 * Both values are kept as text; the trigger set is passed to destructionTriggerSet through
	 * addChoice only when its element closes.
	 */
	private void readTriggerSet(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);
			if ("cause".equals(name))
				triggerSet.setCause(attributes.getValue(k));
								
			if ("set".equals(name))
				triggerSet.setSetName(attributes.getValue(k));
		}
	}
	

	
	/**
	 * Builds the target's explosion from a sprite sheet of square tiles, with each attribute
	 * optional and falling back to the defaults set below.
	 */
	private void readExplosionAnimation(Attributes attributes) 
	{
		String name;
		// size takes tileSize's starting value of 128 at this point, so a tileSize attribute alone
		// does not change it; e.g. tileSize="64" with no size leaves the explosion size at 128.
		int tileSize = 128, rows = 5, columns = 8, frameDuration = 20, size = tileSize;
		String data = "";
		
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);
			
			if ("tileSize".equals(name))		
				tileSize = Integer.parseInt(attributes.getValue(k));
			
			if ("rows".equals(name))
				rows = Integer.parseInt(attributes.getValue(k));
							
			if ("columns".equals(name))
				columns = Integer.parseInt(attributes.getValue(k));
			
			if ("frameDuration".equals(name))
				frameDuration = Integer.parseInt(attributes.getValue(k));
			
			if ("size".equals(name))
				size = Integer.parseInt(attributes.getValue(k));
			
			if ("data".equals(name))
				data = attributes.getValue(k);
		}

		try 
		{
			// The data attribute is the sheet path handed to Slick's SpriteSheet, cut into tiles
			// tileSize pixels wide and high.
			SpriteSheet sheet = new SpriteSheet(data, tileSize, tileSize);
			Animation explosion = new Animation();
		
			// Frames are added row by row, left to right; the defaults give 5 rows of 8, which is
			// 40 frames of 20 ms each, 800 ms in total.
			for (int y = 0; y < rows; y++) 
			{
				for (int x = 0; x < columns; x++) 
				{
					explosion.addFrame(sheet.getSprite(x, y), frameDuration);
				}
			}
		
			// Stopping at the last frame index, 39 with the defaults, makes the explosion end on
			// its final frame instead of looping.
			explosion.stopAt(rows * columns - 1);
			// With auto update off, frames advance only when the owner updates the animation
			// itself.
			explosion.setAutoUpdate(false);
		
			target.setExplosionAnimation(explosion);
			target.setExplosionSize(size);
		} 
		catch (SlickException e) 
		{
			// On a load failure only a stack trace is printed, and the target keeps whatever
			// explosion animation and size it had before.
			e.printStackTrace();
		}
	}

	
	/**
	 * Adds one id and angle pair to the target's fire control, creating the slot map on first use.
	 */
	private void readAutonomousFireControl(Attributes attributes) 
	{
		String name;
		int id = 0;
		int angle = 0;
		
		for (int k = 0; k < attributes.getLength(); k++) 
		{
			name = attributes.getQName(k);
				
			if ("id".equals(name))
				id =  Integer.parseInt(attributes.getValue(k));			
				
			if ("angle".equals(name))
				angle = Integer.parseInt(attributes.getValue(k));
		}
		
		// Only the first element sees the flag unset, so only it creates and installs the SlotMap;
		// later ones reuse it.
		if (!target.getCategory().hasAutonomousFireControl()) 
		{
			SlotMap slot = new SlotMap(target);
			target.setSlotMap(slot);
			target.getCategory().setAutonomousFireControl(true);
		}
			
		// Missing attributes leave 0, so two elements without an id both add an entry under id 0.
		target.getShadow().addReverse(id, angle);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Text goes to the readers while currentPath still ends with this element; an element with
		// no text skips readText, so its setter is never called and the builder keeps its default.
		if (textBuffer.length() > 0)
		{
			readText();
			textBuffer.setLength(0);
		}
		
		// From here on currentPath names the parent, which the feature routing below relies on;
		// e.g. closing .mapObject.hull_structure.feature leaves .mapObject.hull_structure.
		currentPath = currentPath.substring(0, currentPath.lastIndexOf("."));
		
		// The key is the weapon's id text, which readProjectileWeapon stored through
		// setShotsPerBurst; without an id element the key is whatever that getter returns by
		// default.
		if (qName.equals(TAG_PROJECTILE_WEAPON))
			weaponsGroup.addProjectileWeapon(projectileWeapon.getShotsPerBurst(), projectileWeapon);
		
		if (qName.equals(TAG_BEAM_WEAPON))
			weaponsGroup.addBeamWeapon(beamWeapon.getShots(), beamWeapon);
		
		// The turret is keyed by the id read from its own id child.
		if (qName.equals(TAG_TURRET_SYSTEM))
		{
			weaponsGroup.addTurretSystem(turretSystem.getId(), turretSystem);
			// Clearing the field ends the turret's scope, so weapons read after this tag no longer
			// take its id as their group index.
			turretSystem = null;
		}
			
		// The emitter joins the beam weapon created most recently, keyed by the value of its id
		// attribute.
		if (qName.equals(TAG_EMITTER))
		{
			beamWeapon.addBeamPoint(emitter.getX(), emitter);
		}
		
		if (qName.equals(TAG_EMITTER_ARRAY))
		{
			beamWeapon.addEmitter(emitterArray.getX(), emitterArray);
		}
		
		if (qName.equals(TAG_CREW))
			target.addCrew(crew);
		
		if (qName.equals(TAG_HIT_ZONE))
			target.getCategory().setHitZone(hitZone);
		
		// Keyed by the weapon id read from munition.id.
		if (qName.equals(TAG_MUNITION))
			weaponsGroup.addMunition(munition.getWeaponId(), munition);
		
		// The setting's id and data children have already closed, so load runs with the path from
		// data before the setting is stored under the stage index from id.
		if (qName.equals(TAG_SETTING)) {
			setting.load();
			weaponsGroup.addSetting(setting.getStageIndex(), setting);
		}
		
		// Keyed by the id from weapons_group.id; the group already holds every child attached
		// while it was open.
		if (qName.equals(TAG_WEAPONS_GROUP))
			target.addWeaponsGroup(weaponsGroup.getId(), weaponsGroup);
			
		if (qName.equals(TAG_SHIELD_SYSTEM))
			target.setStatistics(shieldSystem);
		
		// The slot key is the tier read from shield.id.
		if (qName.equals(TAG_SHIELD))
			shieldSystem.setSlot(shield.getTier(), shield);
		
		// Only a type of exactly "secondary" makes this the secondary engine; any other type, or
		// none at all, makes it both the primary and the active engine.
		if (qName.equals(TAG_ENGINES))
		{
			if ("secondary".equals(engines.getPropulsionMode()))
			{
				target.setSecondaryEngine(engines);
			}
			else
			{
				target.setPrimaryEngine(engines);
				target.setActiveEngine(engines);
			}
		}
			
		// The glow is added to the engines builder created most recently.
		if (qName.equals(TAG_ENGINE_GLOW))
			engines.addFlame(engineGlow);
		
		if (qName.equals(TAG_TRACTOR_BEAM))
			target.addTractorBeam(tractorBeam);
		
		if (qName.equals(TAG_CLOAKING_DEVICE))
			target.addCloakingDevice(cloakingDevice);
		
		if (qName.equals(TAG_DEPLOYABLE_ARMOR))
			target.addDeployableArmor(deployableArmor);
		
		// Keyed by the level read from the trigger's id child.
		if (qName.equals(TAG_DESTRUCTION_TRIGGER))
			destructionTriggerSet.addTrigger(destructionTrigger.getLevel(), destructionTrigger);
		
		if (qName.equals(TAG_DESTRUCTION_TRIGGER_SET))
			target.addDestructionTriggerSet(destructionTriggerSet);
		
		// The trigger set goes to whichever destruction trigger set was created last.
		if (qName.equals(TAG_TRIGGER_SET))
			destructionTriggerSet.addChoice(triggerSet);
		
		// The effect, already filled from its attributes, is appended to the target's child list.
		if (qName.equals(TAG_COLLISION_EFFECT))
			target.getChildList().add(collisionEffect);
		
		// Routing goes by the parent's name because currentPath has been trimmed: a feature
		// directly inside hull_structure, armor_structure or shield_system is put into that
		// builder's map under its condition key, and is dropped if that builder is null; any other
		// placement adds it to the category's feature list.
		if (qName.equals(TAG_FEATURE))
		{
			if (currentPath.endsWith(TAG_HULL_STRUCTURE))
			{
				if (hullStructure != null)
					hullStructure.getEntries().put(feature.getKey(), feature);
			}
			else if (currentPath.endsWith(TAG_ARMOR_STRUCTURE))
			{	
				if (armorStructure != null)
					armorStructure.getTags().put(feature.getKey(), feature);
			}
			else if (currentPath.endsWith(TAG_SHIELD_SYSTEM))
			{	
				if (shieldSystem != null)
					shieldSystem.getUpgrades().put(feature.getKey(), feature);
			}
			else
			{
				target.getCategory().getFeatures().add(feature);
			}
		}
		
		// Hands over the manager with all sheets and damage sprites loaded while it was open.
		if (qName.equals(TAG_DAMAGE_MANAGER))
		{
			target.addDamageSpriteManager(damageManager);
		}
					
		// The structure stored here already holds the features put into it while it was open.
		if (qName.equals(TAG_HULL_STRUCTURE))
			target.getCategory().setHullStructure(hullStructure);
		
		if (qName.equals(TAG_ARMOR_STRUCTURE))
			target.getCategory().setArmorStructure(armorStructure);
		
		if (qName.equals(TAG_TRAIL))
			target.addTrail(trail);
	}
	
	/**
	 * The buffer collects an element's text across callbacks, and the text is read when the
	 * element ends. Every reader below tests the path against that text.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		textBuffer.append(ch, start, length);
	}
	
	/**
	 * Each reader tests currentPath on its own, so all of them run for every text and only those
	 * whose path matches act. Readers using exact paths need the element at that exact depth under
	 * mapObject, while the projectile, beam and turret readers compare only the path's tail and
	 * work at any depth.
	 */
	private void readText() throws SAXException
	{
		
		readMapObject();
		
		readEngines();
		
		readEngineGlow();
		
		readProjectileExtras();
		
		readShieldSystem();
		
		readShieldSystemShield();
		
		readWeaponsGroup();
		
		readMunition();
		
		readProjectileWeapon();

		readSetting();
		
		readBeamWeapon();
		
		readTurretSystem();
		
		readTractorBeam();
		
		readCloakingDevice();
		
		readDeployableArmor();
		
		flushPending();
		
		readDestructionTrigger();
	}
	
			
	/**
	 * Paths are exact, so tractor_beam must be a direct child of mapObject; maxRange sets the
	 * length and speed sets the maximum length.
	 */
	private void readTractorBeam()
	{
		try
		{
			if (".mapObject.tractor_beam.hullPositionX".equals(currentPath))
				tractorBeam.setOffsetX(Integer.parseInt(textBuffer.toString()));

			if (".mapObject.tractor_beam.hullPositionY".equals(currentPath))
				tractorBeam.setOffsetY(Integer.parseInt(textBuffer.toString()));
		
			if (".mapObject.tractor_beam.image".equals(currentPath))
			{
				// An image that fails to load is wrapped in SAXException, which the outer catch
				// passes on unchanged.
				try {
					tractorBeam.setImage(ResourceCache.loadImage(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
			}
		
			if (".mapObject.tractor_beam.maxRange".equals(currentPath))
				tractorBeam.setLength(Integer.parseInt(textBuffer.toString()));
		
			if (".mapObject.tractor_beam.speed".equals(currentPath))
				tractorBeam.setMaxLength(Integer.parseInt(textBuffer.toString()));

			if (".mapObject.tractor_beam.structuralHitPoints".equals(currentPath))
				tractorBeam.setMaxHealth(Integer.parseInt(textBuffer.toString()));
		
			// A sound that fails to load is only logged, and the reel sound stays unset.
			try
			{
				if (".mapObject.tractor_beam.soundFired".equals(currentPath))
					tractorBeam.setReelSound(new Sound(textBuffer.toString()));
			} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}
		} catch (Throwable thrown) {
		
			// rethrowUnchecked never returns; the throw in front lets this branch end without a
			// return value or a throws clause, while the caught object leaves unchanged.
			throw rethrowUnchecked(thrown);
		}
	}
	
	
	/**
	 * There is no outer catch here: number errors propagate as unchecked exceptions and sound
	 * failures are logged. Boolean.parseBoolean gives true only for a case-insensitive "true", so
	 * any other text, including "true" with spaces around it, gives false.
	 */
	private void readCloakingDevice()
	{
		if (".mapObject.cloaking_device.lowerShields".equals(currentPath))
			cloakingDevice.setTriggersOnStart(Boolean.parseBoolean(textBuffer.toString()));
		
		if (".mapObject.cloaking_device.disengageOnFire".equals(currentPath))
			cloakingDevice.setTriggersOnEnd(Boolean.parseBoolean(textBuffer.toString()));
								
		if (".mapObject.cloaking_device.startTime".equals(currentPath))
			cloakingDevice.setMaxDuration(Integer.parseInt(textBuffer.toString()));
		
		if (".mapObject.cloaking_device.massCompensatingPower".equals(currentPath))
			cloakingDevice.setFadeInTime(Integer.parseInt(textBuffer.toString()));
															
		if (".mapObject.cloaking_device.energyCompensatingPower".equals(currentPath))
			cloakingDevice.setFadeOutTime(Integer.parseInt(textBuffer.toString()));
													
		try
		{
			if (".mapObject.cloaking_device.engageSoundEffect".equals(currentPath))
				cloakingDevice.setStartSound(new Sound(textBuffer.toString()));
		} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}

		try
		{
			if (".mapObject.cloaking_device.disengageSoundEffect".equals(currentPath))
				cloakingDevice.setEndSound(new Sound(textBuffer.toString()));
		} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}

		if (".mapObject.cloaking_device.structuralHitPoints".equals(currentPath))
			cloakingDevice.setMaxHealth(Integer.parseInt(textBuffer.toString()));
		
		if (".mapObject.cloaking_device.consumeEnergy".equals(currentPath))
			cloakingDevice.setEnabled(Boolean.parseBoolean(textBuffer.toString()));
	}
	
	
	/**
	 * length and width are parsed as floats for the start and end alpha; an image failure leaves
	 * as SAXException through the outer catch, and sound failures are logged.
	 */
	private void readDeployableArmor()
	{
		try
		{
			if (".mapObject.deployable_armor.image".equals(currentPath))
			{
				try {
					deployableArmor.setImage(ResourceCache.loadImage(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
			}

			if (".mapObject.deployable_armor.lowerShields".equals(currentPath))
				deployableArmor.setNotifiesOwner(Boolean.parseBoolean(textBuffer.toString()));
		
			if (".mapObject.deployable_armor.startTime".equals(currentPath))
				deployableArmor.setMaxDuration(Integer.parseInt(textBuffer.toString()));

			try
			{
				if (".mapObject.deployable_armor.engageSoundEffect".equals(currentPath))
					deployableArmor.setStartSound(new Sound(textBuffer.toString()));
			} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}

			try
			{
				if (".mapObject.deployable_armor.disengageSoundEffect".equals(currentPath))
					deployableArmor.setEndSound(new Sound(textBuffer.toString()));
			} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}

			if (".mapObject.deployable_armor.structuralHitPoints".equals(currentPath))
				deployableArmor.setMaxHealth(Integer.parseInt(textBuffer.toString()));
		
			if (".mapObject.deployable_armor.consumeEnergy".equals(currentPath))
				deployableArmor.setEnabled(Boolean.parseBoolean(textBuffer.toString()));
		
			if (".mapObject.deployable_armor.length".equals(currentPath))
				deployableArmor.setStartAlpha(Float.parseFloat(textBuffer.toString()));
		
			if (".mapObject.deployable_armor.width".equals(currentPath))
				deployableArmor.setEndAlpha(Float.parseFloat(textBuffer.toString()));
		} catch (Throwable thrown) {
		
			throw rethrowUnchecked(thrown);
		}
	}
	
	
	/**
	 * The id text becomes the tier that endElement uses as the slot key in shieldSystem.
	 */
	private void readShieldSystemShield()
	{
		if (".mapObject.shield_system.shield.id".equals(currentPath))
			shield.setTier(Integer.parseInt(textBuffer.toString()));

		if (".mapObject.shield_system.shield.focusPoint".equals(currentPath))
			shield.setRank(Integer.parseInt(textBuffer.toString()));

		if (".mapObject.shield_system.shield.arch".equals(currentPath))
			shield.setCost(Integer.parseInt(textBuffer.toString()));

		// One strength number fills both current and maximum shields, e.g. 300 gives 300.0 out of
		// 300; it must be an integer, so "300.5" throws.
		if (".mapObject.shield_system.shield.strength".equals(currentPath))
		{
			shield.setShields((float)Integer.parseInt(textBuffer.toString()));
			shield.setMaxShields(Integer.parseInt(textBuffer.toString()));
		}

		if (".mapObject.shield_system.shield.structuralHitPoints".equals(currentPath))
			shield.setMaxHealth(Integer.parseInt(textBuffer.toString()));
	}
	
	
	/**
	 * The image and color are stored on the target's category rather than on shieldSystem, and
	 * radius becomes the power output.
	 */
	private void readShieldSystem()
	{
		try
		{
			if (".mapObject.shield_system.description".equals(currentPath))
				shieldSystem.setName(textBuffer.toString());
		
			if (".mapObject.shield_system.properties".equals(currentPath))
				shieldSystem.setLabel(textBuffer.toString());
		
			if (".mapObject.shield_system.radius".equals(currentPath))
				shieldSystem.setPowerOutput(Integer.parseInt(textBuffer.toString()));
		
			// A failed image load leaves as SAXException through the outer catch and stops the
			// parse.
			if (".mapObject.shield_system.image".equals(currentPath))
			{
				try {
					target.getCategory().setShieldImage((Image) ResourceCache.loadImage(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
			}
			
			if (".mapObject.shield_system.color".equals(currentPath))
				target.getCategory().setShieldColor(textBuffer.toString());
		
			try
			{
				if (".mapObject.shield_system.engageSoundEffect".equals(currentPath))
					shieldSystem.setEngageSound(new Sound(textBuffer.toString()));
			} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}
		
			try
			{
				if (".mapObject.shield_system.disengageSoundEffect".equals(currentPath))
					shieldSystem.setDisengageSound(new Sound(textBuffer.toString()));
			} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}
		} catch (Throwable thrown) {
		
			throw rethrowUnchecked(thrown);
		}
	}
	
	
	/**
	 * Paths are exact, so munitions count only as children of weapons_group inside
	 * mapObject.weapons.
	 */
	private void readMunition()
	{
		
		if (".mapObject.weapons.weapons_group.munition.id".equals(currentPath))
			munition.setWeaponId(Integer.parseInt(textBuffer.toString()));

		if (".mapObject.weapons.weapons_group.munition.data".equals(currentPath))
			munition.setProjectileName(textBuffer.toString());
		
		// One supply value sets both the shot count and the target index, e.g. 12 sets both to 12.
		if (".mapObject.weapons.weapons_group.munition.supply".equals(currentPath))
		{
			munition.setShotCount(Integer.parseInt(textBuffer.toString()));
			munition.setTargetIndex(Integer.parseInt(textBuffer.toString()));
		}
		
	}
	
	/**
	 * Compares the path's tail so the weapon can sit at any depth, e.g. inside a turret_system;
	 * the id child becomes the shots-per-burst value that endElement uses as the key.
	 */
	private void readProjectileWeapon()
	{
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".id"))
		{
			projectileWeapon.setShotsPerBurst(Integer.parseInt(textBuffer.toString()));
			// A weapon inside a turret_system whose id element closed earlier gets that id as its
			// group index; if the weapon's id comes first, the group index is whatever getId
			// returns before setId has run.
			if (turretSystem != null)
				projectileWeapon.setGroupIndex(turretSystem.getId());
		}
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".powerMultiplier"))
			projectileWeapon.setSpreadMode(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".pointDefenseSystem"))
			projectileWeapon.setAttached(Boolean.parseBoolean(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".energyPowered"))
			projectileWeapon.setFullCharge(Boolean.parseBoolean(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".capacity"))
			projectileWeapon.setSlotCount(Integer.parseInt(textBuffer.toString()));
			
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".hullPositionX"))
			projectileWeapon.setOffsetX(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".hullPositionY"))
			projectileWeapon.setOffsetY(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".hullPositionZ"))
			projectileWeapon.setDistance(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".indicatorPositionX"))
			projectileWeapon.setArmorBonus(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".indicatorPositionY"))
			projectileWeapon.setShieldBonus(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".indicatorDirection"))
			projectileWeapon.setVisible(Boolean.parseBoolean(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".indicatorSprite"))
			projectileWeapon.setInfo(textBuffer.toString());
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".direction"))
			projectileWeapon.setLayer(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".firingAngle"))
			projectileWeapon.setSpread(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".firingToleranceAngle"))
			projectileWeapon.setAimTolerance(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".fireControlGroup"))
			projectileWeapon.setSlotIndex(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_PROJECTILE_WEAPON+".structuralHitPoints"))
			projectileWeapon.setMaxHealth(Integer.parseInt(textBuffer.toString()));
	}	
	
	
	/**
	 * Image load failures go out as the declared SAXException; number errors propagate unchecked.
	 */
	private void readTurretSystem() throws SAXException
	{
		if (currentPath.endsWith(TAG_TURRET_SYSTEM+".id"))
			turretSystem.setId(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_TURRET_SYSTEM+".hullPositionX"))
			turretSystem.setHullPositionX(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_TURRET_SYSTEM+".hullPositionY"))
			turretSystem.setHullPositionY(Integer.parseInt(textBuffer.toString()));
		
		// One integer fills both the current and the initial direction, e.g. 90 sets both to 90.0;
		// "90.5" throws.
		if (currentPath.endsWith(TAG_TURRET_SYSTEM+".direction"))
		{
			turretSystem.setDirection((float)Integer.parseInt(textBuffer.toString()));
			turretSystem.setInitialDirection((float)Integer.parseInt(textBuffer.toString()));
		}
		
		if (currentPath.endsWith(TAG_TURRET_SYSTEM+".rotationAngle"))
			turretSystem.setRotationAngle(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_TURRET_SYSTEM+".rotationSpeed"))
			turretSystem.setRotationSpeed(Float.parseFloat(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_TURRET_SYSTEM+".turretImage"))
		{					
			try {
				turretSystem.setTurretImage(ResourceCache.loadImage(textBuffer.toString()));
			} catch (SlickException e) {
				
				throw new SAXException(e);
			}
		}
		
		if (currentPath.endsWith(TAG_TURRET_SYSTEM+".scale"))
		{
			turretSystem.setScale(Float.parseFloat(textBuffer.toString()));
		}
	}
	
	/**
	 * Compares the path's tail like readProjectileWeapon; the id child becomes the shot count used
	 * as the key in endElement, and powerMultiplier becomes the delay.
	 */
	private void readBeamWeapon()
	{
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".id"))
		{
			beamWeapon.setShots(Integer.parseInt(textBuffer.toString()));
			if (turretSystem != null)
				beamWeapon.setGroupIndex(turretSystem.getId());
		}
		
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".powerMultiplier"))
			beamWeapon.setDelay(Integer.parseInt(textBuffer.toString()));
			
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".hullPositionX"))
			beamWeapon.setOffsetX(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_BEAM_WEAPON+".hullPositionY"))
			beamWeapon.setOffsetY(Integer.parseInt(textBuffer.toString()));

		// Only 1 gives distance 1; every other integer, e.g. 2 or -1, gives 0, and text that is
		// not an integer throws.
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".hullPositionZ"))
		{
			if (1 == Integer.parseInt(textBuffer.toString()))
				beamWeapon.setDistance(1);
			else
				beamWeapon.setDistance(0);
		}
		
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".indicatorPositionX"))
			beamWeapon.setArmorBonus(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_BEAM_WEAPON+".indicatorPositionY"))
			beamWeapon.setShieldBonus(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".indicatorDirection"))
			beamWeapon.setVisible(Boolean.parseBoolean(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".indicatorSprite"))
			beamWeapon.setInfo(textBuffer.toString());

		if (currentPath.endsWith(TAG_BEAM_WEAPON+".direction"))
			beamWeapon.setLayer(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_BEAM_WEAPON+".firingAngle"))
			beamWeapon.setSpread(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".firingToleranceAngle"))
			beamWeapon.setAimTolerance(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".fireControlGroup"))
			beamWeapon.setSlotIndex(Integer.parseInt(textBuffer.toString()));

		if (currentPath.endsWith(TAG_BEAM_WEAPON+".structuralHitPoints"))
			beamWeapon.setMaxHealth(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".hasPrefirePhase"))
			beamWeapon.setConvergeEnabled(Boolean.parseBoolean(textBuffer.toString()));
		
		if (currentPath.endsWith(TAG_BEAM_WEAPON+".prefirePhaseDuration"))
			beamWeapon.setBurstLength(Integer.parseInt(textBuffer.toString()));
	}

	
	/**
	 * Paths are exact under mapObject.weapons.weapons_group; endElement calls load only after both
	 * values are in.
	 */
	private void readSetting()
	{
		if (".mapObject.weapons.weapons_group.setting.id".equals(currentPath))
			setting.setStageIndex(Integer.parseInt(textBuffer.toString()));

		if (".mapObject.weapons.weapons_group.setting.data".equals(currentPath))
			setting.setPath(textBuffer.toString());
	}
	

	/**
	 * Acts only when the target is the entity Turret subtype; most fields cast its category to
	 * Weapon, so a category of another type throws ClassCastException, while
	 * targetableByPointDefense and antiProjectile are set without that cast.
	 */
	private void readProjectileExtras()
	{
		if (target instanceof com.fenneza.fw3.entity.Turret)
		{
			com.fenneza.fw3.entity.Turret turret = (com.fenneza.fw3.entity.Turret)target;
			
			if (".mapObject.lifeSpan".equals(currentPath))
				((Weapon)turret.getCategory()).setLifeSpan(Integer.parseInt(textBuffer.toString()));
			
			if (".mapObject.reloadTime".equals(currentPath))
				((Weapon)turret.getCategory()).setReloadTime(Integer.parseInt(textBuffer.toString()));
			
			if (".mapObject.smartGuidance".equals(currentPath))
				((Weapon)turret.getCategory()).setSmartGuidance(Boolean.parseBoolean(textBuffer.toString()));

			if (".mapObject.targetableByPointDefense".equals(currentPath))
				turret.getCategory().setTargetableByPointDefense(Boolean.parseBoolean(textBuffer.toString()));
			
			if (".mapObject.antiProjectile".equals(currentPath))
				turret.getCategory().setAntiProjectile(Boolean.parseBoolean(textBuffer.toString()));

			if (".mapObject.cooldown".equals(currentPath))
				((Weapon)turret.getCategory()).setCooldown(Integer.parseInt(textBuffer.toString()));

			if (".mapObject.warhead".equals(currentPath))
				((Weapon)turret.getCategory()).setWarhead(Integer.parseInt(textBuffer.toString()));
			
			if (".mapObject.detonationTrigger".equals(currentPath))
				((Weapon)turret.getCategory()).setDetonationTrigger(Integer.parseInt(textBuffer.toString()));
			
			if (".mapObject.usePredictedMovementForFireAngleValidation".equals(currentPath))
				((Weapon)turret.getCategory()).setUsePredictedMovementForFireAngleValidation(Boolean.parseBoolean(textBuffer.toString()));
			
			if (".mapObject.triggersDontCollideWithParent".equals(currentPath))
				((Weapon)turret.getCategory()).setTriggersDontCollideWithParent(Boolean.parseBoolean(textBuffer.toString()));

			// One try covers the three sounds; only one path can match per call, so a failure
			// loses just that sound, after logging it.
			try
			{
				if (".mapObject.soundFired".equals(currentPath))
					((Weapon)turret.getCategory()).setSoundFired(new Sound(textBuffer.toString()));

				if (".mapObject.soundShieldImpact".equals(currentPath))
					((Weapon)turret.getCategory()).setSoundShieldImpact(new Sound(textBuffer.toString()));

				if (".mapObject.soundHullImpact".equals(currentPath))
					((Weapon)turret.getCategory()).setSoundHullImpact(new Sound(textBuffer.toString()));
			} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}
		}
	}
	
		
	/**
	 * Paths are exact under mapObject.weapons; the id set here is the key endElement uses to add
	 * the group to the target.
	 */
	private void readWeaponsGroup()
	{
		if (".mapObject.weapons.weapons_group.id".equals(currentPath))
			weaponsGroup.setId(Integer.parseInt(textBuffer.toString()));

		if (".mapObject.weapons.weapons_group.firingMode".equals(currentPath))
			weaponsGroup.setFiringMode(Integer.parseInt(textBuffer.toString()));

		if (".mapObject.weapons.weapons_group.allowSingleFire".equals(currentPath))
			weaponsGroup.setAllowSingleFire(Boolean.parseBoolean(textBuffer.toString()));

		// The value is parsed as a byte, so anything outside -128 to 127 throws
		// NumberFormatException.
		if (".mapObject.weapons.weapons_group.prefferedFire".equals(currentPath))
			weaponsGroup.setPreferredFire(Byte.parseByte(textBuffer.toString()));

		if (".mapObject.weapons.weapons_group.pointDefense".equals(currentPath))
			weaponsGroup.setPointDefense(Boolean.parseBoolean(textBuffer.toString()));

		if (".mapObject.weapons.weapons_group.munitionSupplyX".equals(currentPath))
			weaponsGroup.setMunitionSupplyX(Integer.parseInt(textBuffer.toString()));
		
		if (".mapObject.weapons.weapons_group.munitionSupplyY".equals(currentPath))
			weaponsGroup.setMunitionSupplyY(Integer.parseInt(textBuffer.toString()));
	}

	
	private void flushPending()
	{
	}
	
	
	/**
	 * The id child becomes the level that endElement uses as the key; zPosition sets the bullet
	 * count, and direction, speed and independentRotation are parsed as floats for angle offset,
	 * max damage and recoil.
	 */
	private void readDestructionTrigger()
	{
		if (currentPath == null)
			return;
		
		if (currentPath.equals(PATH_DESTRUCTION_TRIGGER+"id"))
			destructionTrigger.setLevel(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.equals(PATH_DESTRUCTION_TRIGGER+"data"))
			destructionTrigger.setProjectileName(textBuffer.toString());
		
		if (currentPath.equals(PATH_DESTRUCTION_TRIGGER+"hullPositionX"))
			destructionTrigger.setOffsetForward(Integer.parseInt(textBuffer.toString()));

		if (currentPath.equals(PATH_DESTRUCTION_TRIGGER+"hullPositionY"))
			destructionTrigger.setOffsetSide(Integer.parseInt(textBuffer.toString()));
		
		if (currentPath.equals(PATH_DESTRUCTION_TRIGGER+"zPosition"))
			destructionTrigger.setBulletCount(Integer.parseInt(textBuffer.toString()));
				
		if (currentPath.equals(PATH_DESTRUCTION_TRIGGER+"direction"))
			destructionTrigger.setAngleOffset(Float.parseFloat(textBuffer.toString()));
		
		if (currentPath.equals(PATH_DESTRUCTION_TRIGGER+"speed"))
			destructionTrigger.setMaxDamage(Float.parseFloat(textBuffer.toString()));

		if (currentPath.equals(PATH_DESTRUCTION_TRIGGER+"independentRotation"))
			destructionTrigger.setRecoil(Float.parseFloat(textBuffer.toString()));
	}
		
	
	/**
	 * type becomes the effect's name and modifier its float value; attributes not listed are
	 * ignored.
	 */
	private void readCollisionEffect(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);
						
			if ("type".equals(name))
				collisionEffect.setName(attributes.getValue(k));
			
			if ("modifier".equals(name))
				collisionEffect.setValue(Float.parseFloat(attributes.getValue(k)));
		}
	}

		
	/**
	 * Handles the direct children of mapObject, mostly by passing them to the target's category.
	 * Image, symbol and indicator sheet failures become SAXException and leave through the outer
	 * catch, sound failures are only logged, and a failed animation prints a trace.
	 */
	private void readMapObject()
	{
		try
		{
			if (".mapObject.class".equals(currentPath))
				target.getCategory().setClassName(textBuffer.toString());
		
			if (".mapObject.designation".equals(currentPath))
				target.getCategory().setDesignation(textBuffer.toString());
		
			if (".mapObject.affiliation".equals(currentPath))
				target.getCategory().setAffiliation(textBuffer.toString());
		
			if (".mapObject.date".equals(currentPath))
				target.getCategory().setDate(textBuffer.toString());
		
			if (".mapObject.image".equals(currentPath))
			{
				try {
					target.getCategory().setImage(ResourceCache.loadImage(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
			}
		
			if (".mapObject.baseImage".equals(currentPath))
			{
				try {
					target.getCategory().setBaseImage(ResourceCache.loadImage(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
			}
			
			if (".mapObject.topImage".equals(currentPath))
			{
				try {
					target.getCategory().setTopImage(ResourceCache.loadImage(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
			}
		
			if (".mapObject.symbol".equals(currentPath))
			{
				try {
					target.getCategory().setSymbol((Image) ResourceCache.loadImage(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
			}
		
			if (".mapObject.hud".equals(currentPath))
				target.getCategory().setHud(textBuffer.toString());
		
			if (".mapObject.wireframe".equals(currentPath))
				target.getCategory().setWireframe(textBuffer.toString());
		
			if (".mapObject.indicatorSheet".equals(currentPath))
			{
				try {
					target.getCategory().setIndicatorSheet(ResourceCache.loadSheet(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
			}
			
			if (".mapObject.colorScheme".equals(currentPath))
				target.getCategory().setColorScheme(textBuffer.toString());
			
			// The sheet is cut into 32 by 32 tiles read column by column: x is the outer loop, so
			// frames go down each of the first 4 columns in turn, giving 16 frames of 10 ms, 160
			// ms in total, unlike readExplosionAnimation, which reads row by row.
			if (".mapObject.animation".equals(currentPath))
			{
				try
				{
					SpriteSheet sheet = new SpriteSheet(textBuffer.toString(), 32, 32);
					Animation explosion = new Animation();
				
					for (int x = 0; x < 4; x++) {
						for (int y = 0; y < 4; y++) {
							explosion.addFrame(sheet.getSprite(x, y), 10);
						}
					}
					
					target.setAnimation(explosion);
				} 
				catch (SlickException e) 
				{
					e.printStackTrace();
				}
			}
			
			if (".mapObject.explosionSystemData".equals(currentPath))
				target.getCategory().setExplosionSystemData(textBuffer.toString());
				
			try
			{
				if (".mapObject.explosionSound".equals(currentPath))
					target.getCategory().setExplosionSound(new Sound(textBuffer.toString()));
			}
			catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}
			

			if (".mapObject.length".equals(currentPath))
				target.getCategory().setLength(Float.parseFloat(textBuffer.toString()));
	
			if (".mapObject.width".equals(currentPath))
			target.getCategory().setWidth(Float.parseFloat(textBuffer.toString()));
			
			if (".mapObject.hullRadius".equals(currentPath))
				target.getCategory().setHullRadius(Float.parseFloat(textBuffer.toString()));

			if (".mapObject.radius".equals(currentPath))
				target.getCategory().setRadius(Float.parseFloat(textBuffer.toString()));
			
			// A plain hull value replaces any hull structure read so far, and the target's hull
			// receives the same hit-point number.
			if (".mapObject.hull".equals(currentPath))
			{
				hullStructure = new TargetData();
				// The hit points must be an integer; the same number goes to the new structure's
				// index and to the target's hull.
				int hp = Integer.parseInt(textBuffer.toString());
				hullStructure.setIndex(hp);
				target.setHull(hp);
				target.getCategory().setHullStructure(hullStructure);
				
				ShipEngine engine;
				engine = target.getSecondaryPart();
				// A part with max health of at most 500 is set to one eighth of the category's max
				// hull, e.g. 4000 gives 500; parts above 500 and parts that are null are left
				// alone.
				if (engine != null && engine.getMaxHealth() <= 500)
					engine.setMaxHealth(target.getCategory().getMaxHull() / 8);
				
				engine = target.getTertiaryPart();
				if (engine != null && engine.getMaxHealth() <= 500)
					engine.setMaxHealth(target.getCategory().getMaxHull() / 8);
			}
			
			// A plain armor value replaces the armor structure, and the target's armor receives
			// the same hit-point number.
			if (".mapObject.armor".equals(currentPath))
			{	
				armorStructure = new Profile();
				int hp = Integer.parseInt(textBuffer.toString());
				// The armor number goes to both the new profile's priority and the target's armor.
				armorStructure.setPriority(hp);
				target.setArmor(hp);
				target.getCategory().setArmorStructure(armorStructure);
			}
		
			if (".mapObject.visibleOnRadar".equals(currentPath))
				target.getCategory().setVisibleOnRadar(Boolean.parseBoolean(textBuffer.toString()));
	
			if (".mapObject.targetable".equals(currentPath))
				target.getCategory().setTargetable(Boolean.parseBoolean(textBuffer.toString()));
		
			if (".mapObject.blockingBeams".equals(currentPath))
			target.getCategory().setBlockingBeams(Short.parseShort(textBuffer.toString()));

			// Each battery element adds a new EnergyCell built from its integer, and each sensors
			// element adds a new FleetUnit in the same way.
			if (".mapObject.battery".equals(currentPath))
				target.addEnergyCell(new EnergyCell(Integer.parseInt(textBuffer.toString()), target));
	
			if (".mapObject.sensors".equals(currentPath))
				target.addFleetUnit(new FleetUnit(Integer.parseInt(textBuffer.toString()), target));
			
			// The independentRotation value is parsed as a float and stored as the target's X
			// velocity.
			if (".mapObject.independentRotation".equals(currentPath))
				target.setVelocityX(Float.parseFloat(textBuffer.toString()));
			
			if (".mapObject.renderMode".equals(currentPath))
				target.setRenderMode(Integer.parseInt(textBuffer.toString()));
			
			if (".mapObject.objectLifeSpan".equals(currentPath))
				target.getCategory().setObjectLifeSpan(Integer.parseInt(textBuffer.toString()));
			
			if (".mapObject.cost".equals(currentPath))
				target.getCategory().setCost(Integer.parseInt(textBuffer.toString()));
			
			if (".mapObject.growFactorMultiplicative".equals(currentPath))
				target.getCategory().setGrowFactorMultiplicative(Float.parseFloat(textBuffer.toString()));
						
			if (".mapObject.growFactorAdditive".equals(currentPath))
				target.getCategory().setGrowFactorAdditive(Float.parseFloat(textBuffer.toString()));
						
			if (".mapObject.growFactorStatic".equals(currentPath))
				target.getCategory().setGrowFactorStatic(Float.parseFloat(textBuffer.toString()));
						
			if (".mapObject.alphaFactorAdditive".equals(currentPath))
				target.getCategory().setAlphaFactorAdditive(Float.parseFloat(textBuffer.toString()));
			
			if (".mapObject.pointDefense".equals(currentPath))
			{
				target.getCategory().setPointDefense(Boolean.parseBoolean(textBuffer.toString()));
				
				// A controller is added only when the flag reads true, and every true pointDefense
				// element adds another one.
				if (target.getCategory().hasPointDefense())
				{
					PointDefenseController pdc = new PointDefenseController(target);
					target.addPointDefenseController(pdc);
				}
			}						
			
			if (".mapObject.callsForHelp".equals(currentPath))
							target.getCategory().setCallsForHelp(Boolean.parseBoolean(textBuffer.toString()));
	
			if (".mapObject.preferNearestTargets".equals(currentPath))
							target.getCategory().setPreferNearestTargets(Boolean.parseBoolean(textBuffer.toString()));
		} catch (Throwable thrown) {
			
			throw rethrowUnchecked(thrown);
		}
	}
		
	
	/**
	 * Top-level movement values go to target.getPrimaryPart(), while engines children go to the
	 * engines builder being read; both map maxReverseSpeed to heat, maxAcceleration to strafe
	 * speed, maxTurningSpeed to boost speed and maxTurningAcceleration to power output.
	 */
	private void readEngines()
	{
		if (".mapObject.maxSpeed".equals(currentPath))
			target.getPrimaryPart().setMaxSpeed(Float.parseFloat(textBuffer.toString()));
		
		if (".mapObject.maxReverseSpeed".equals(currentPath))
			target.getPrimaryPart().setHeat(Float.parseFloat(textBuffer.toString()));
		
		if (".mapObject.maxAcceleration".equals(currentPath))
			target.getPrimaryPart().setStrafeSpeed(Float.parseFloat(textBuffer.toString()));
		
		if (".mapObject.maxTurningSpeed".equals(currentPath))
			target.getPrimaryPart().setBoostSpeed(Float.parseFloat(textBuffer.toString()));
		
		if (".mapObject.maxTurningAcceleration".equals(currentPath))
			target.getPrimaryPart().setPowerOutput(Float.parseFloat(textBuffer.toString()));
		
		if (".mapObject.physics".equals(currentPath))
			target.getPrimaryPart().setPhysicsModel(textBuffer.toString());

		// This type text decides, when engines closes, whether the builder becomes the secondary
		// engine or the primary one.
		if (".mapObject.engines.type".equals(currentPath))
			engines.setPropulsionMode(textBuffer.toString());

		if (".mapObject.engines.description".equals(currentPath))
			engines.setStatusText(textBuffer.toString());

		if (".mapObject.engines.structuralHitPoints".equals(currentPath))
			engines.setMaxHealth(Integer.parseInt(textBuffer.toString()));

		if (".mapObject.engines.maxOperationalStress".equals(currentPath))
			engines.setCriticalStress(Integer.parseInt(textBuffer.toString()));

		if (".mapObject.engines.maxSpeed".equals(currentPath))
			engines.setMaxSpeed(Float.parseFloat(textBuffer.toString()));

		if (".mapObject.engines.maxReverseSpeed".equals(currentPath))
			engines.setHeat(Float.parseFloat(textBuffer.toString()));

		if (".mapObject.engines.maxAcceleration".equals(currentPath))
			engines.setStrafeSpeed(Float.parseFloat(textBuffer.toString()));

		if (".mapObject.engines.maxTurningSpeed".equals(currentPath))
			engines.setBoostSpeed(Float.parseFloat(textBuffer.toString()));

		if (".mapObject.engines.maxTurningAcceleration".equals(currentPath))
			engines.setPowerOutput(Float.parseFloat(textBuffer.toString()));

		if (".mapObject.engines.physics".equals(currentPath))
			engines.setPhysicsModel(textBuffer.toString());
		
		if (".mapObject.engines.startTime".equals(currentPath))
			engines.setSlot(Integer.parseInt(textBuffer.toString()));
		
		// Engine sound failures are only logged, so the engine is still attached without that
		// sound.
		if (".mapObject.engines.engageSoundEffect".equals(currentPath))
		{
			try
			{
				engines.setEngineSound(new Sound(textBuffer.toString()));
			} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}
		}

		if (".mapObject.engines.disengageSoundEffect".equals(currentPath))
		{					
			try
			{
				engines.setIdleSound(new Sound(textBuffer.toString()));
			} catch (SlickException e){Log.warn("Failed to load sound effect : " + textBuffer.toString(), e);}
		}
		
		if (".mapObject.engines.energyConsumption".equals(currentPath))
			engines.setReserveFuel(Integer.parseInt(textBuffer.toString()));
		
	}
	
	/**
	 * Paths are exact, so engineGlow must sit in engines directly under mapObject; an image that
	 * fails to load goes out as SAXException.
	 */
	private void readEngineGlow() throws SAXException
	{

		if (".mapObject.engines.engineGlow.engineGlowImage".equals(currentPath))
		{
				try {
					engineGlow.setFlameImage(ResourceCache.loadImage(textBuffer.toString()));
				} catch (SlickException e) {
				
					throw new SAXException(e);
				}
		}

	
		if (".mapObject.engines.engineGlow.hullPositionX".equals(currentPath))
			engineGlow.setOffsetX(Integer.parseInt(textBuffer.toString()));
		
	
		if (".mapObject.engines.engineGlow.hullPositionY".equals(currentPath))
			engineGlow.setOffsetY(Integer.parseInt(textBuffer.toString()));
		
	
		if (".mapObject.engines.engineGlow.lengthStretchFactor".equals(currentPath))
			engineGlow.setScaleX(Float.parseFloat(textBuffer.toString()));
					
	
		if (".mapObject.engines.engineGlow.widthStretchFactor".equals(currentPath))
			engineGlow.setScaleY(Float.parseFloat(textBuffer.toString()));
	
		
		if (".mapObject.engines.engineGlow.side".equals(currentPath))
			engineGlow.setSway(Integer.parseInt(textBuffer.toString()));
		
	
		if (".mapObject.engines.engineGlow.scale".equals(currentPath))
			engineGlow.setLengthScale(Float.parseFloat(textBuffer.toString()));
	}
	
	
	/**
	 * The structuralHitPoints attribute also sets the target's hull, matching the plain hull
	 * element.
	 */
	private void readHullStructure(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{	
			name = attributes.getQName(k);
			
			if ("properties".equals(name))
				hullStructure.setName(attributes.getValue(k));
			
			if ("structuralHitPoints".equals(name))
			{
				int hp = Integer.parseInt(attributes.getValue(k));
				hullStructure.setIndex(hp);
				target.setHull(hp);
			}
					
		}
	}
	
	
	/**
	 * The structuralHitPoints attribute also sets the armor. The attribute name "treshold" must be
	 * spelled exactly as written here.
	 */
	private void readArmorStructure(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{	
			name = attributes.getQName(k);
			
			if ("properties".equals(name))
				armorStructure.setName(attributes.getValue(k));

			if ("structuralHitPoints".equals(name))
			{
				int hp = Integer.parseInt(attributes.getValue(k));
				armorStructure.setPriority(hp);
				target.setArmor(hp);
			}

			if ("treshold".equals(name))
			{
				float treshold = Float.parseFloat(attributes.getValue(k));
				armorStructure.setScale(treshold);
			}
		}
	}
	
	
	/**
	 * name becomes the damage type, condition the key that endElement uses in the structure maps,
	 * and affects the targets.
	 */
	private void readFeature(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{	
			name = attributes.getQName(k);
			
			if ("name".equals(name))
				feature.setDamageType(attributes.getValue(k));
			
			if ("condition".equals(name))
				feature.setKey(attributes.getValue(k));
			
			if ("affects".equals(name))
				feature.setTargets(attributes.getValue(k));
			
			if ("effect".equals(name))
			{
				String value = attributes.getValue(k);
				float effect = 1;
				
				try
				{
					// A whole percentage becomes a multiplier: 150 gives 1.5 and 33 gives 0.33,
					// since the division is done in float.
					effect = Integer.parseInt(value) / (float) 100;
				}
				
				catch (NumberFormatException e)
				{
					// "ignore" gives -1, and any other text that is not an integer, such as "1.5",
					// keeps the multiplier at 1.
					if ("ignore".equals(value))
						effect = -1;
				}
					
				feature.setMultiplier(effect);
			}
		}
	}
	
	
	/**
	 * Builds one particle effect from its offset, scale and data path; missing attributes keep
	 * ParticleEffect's defaults.
	 */
	private void readParticleSystem(Attributes attributes)
	{
		String name;
		
		int size = attributes.getLength();
		ParticleEffect effect = new ParticleEffect();
		
		for (int k = 0; k < size; k++)
		{
			name = attributes.getQName(k);
			
		    if ("hullPositionX".equals(name))
		    	effect.setOffsetX(Integer.parseInt(attributes.getValue(k)));
		    
		    if ("hullPositionY".equals(name))
		    	effect.setOffsetY(Integer.parseInt(attributes.getValue(k)));
		    
		    if ("scale".equals(name))
		    	effect.setScale(Float.parseFloat(attributes.getValue(k)));
		    
		    if ("particleData".equals(name))
		    	effect.setPath(attributes.getValue(k));
		}
		
		// Added at the start tag, so a particle system needs no matching step in endElement.
		target.getChildren().add(effect);
	}

	
	private void readTrail(Attributes attributes)
	{
		String name;
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);
			
			// Width is parsed as an integer and then widened to float, so "2.5" throws; the colour
			// channels accept floats.
			if ("width".equals(name))
				trail.setWidth((float) Integer.parseInt(attributes.getValue(k)));
			
			if ("segmentLifeTime".equals(name))
				trail.setSegmentLifeTime(Integer.parseInt(attributes.getValue(k)));
			
			if ("segmentAdditionDelay".equals(name))
				trail.setSegmentAdditionDelay(Integer.parseInt(attributes.getValue(k)));
			
			if ("r".equals(name))
				trail.setRed(Float.parseFloat(attributes.getValue(k)));
			
			if ("g".equals(name))
				trail.setGreen(Float.parseFloat(attributes.getValue(k)));
			
			if ("b".equals(name))
				trail.setBlue(Float.parseFloat(attributes.getValue(k)));
		}
	}

	
	/**
	 * Loads only into a manager opened by an earlier damage_manager tag; because damageManager is
	 * never cleared, a sheet after that manager has closed still loads into it. Load failures are
	 * logged and parsing goes on.
	 */
	private void readDamageTextureSheet(Attributes attributes)
	{
		String imageFile = "";
		String dataFile = "";
		String name;
		
		for (int k = 0; k < attributes.getLength(); k++)
		{
			name = attributes.getQName(k);

			if ("imageFile".equals(name))
				imageFile = attributes.getValue(k);
			
			if ("dataFile".equals(name))
				dataFile = attributes.getValue(k);
		}
	
		try
		{
			if (damageManager != null)
			{
				damageManager.loadSheet(imageFile, dataFile);
			}
		} catch (SlickException e) {Log.warn("Failed to create damage texture sheet : "+imageFile+" "+dataFile, e);}
	}
	
	
	/**
	 * Reads one damage sprite from attributes, with defaults of id 0, an empty sprite, position 0,
	 * scale 1, duration 0 and no variation; position and scale go into both the sprite and its
	 * particle effect.
	 */
	private void readDamage(Attributes attributes)
	{
		String name;
		
		int size = attributes.getLength();
		int id = 0;
		String sprite = "";
		int xPosition = 0;
		int yPosition = 0;
		float effectScale = 1;
		int duration = 0;
		int spriteRotation = 0;
		int positionVariation = 0;
		int scaleVariation = 0;
		int rotationVariation = 0;
		String listOfMutuallyExcluded = "";
		
		ParticleEffect effect = new ParticleEffect();
		
		for (int k = 0; k < size; k++)
		{
			name = attributes.getQName(k);
			
		    if ("id".equals(name))
		    	id = Integer.parseInt(attributes.getValue(k));
		    
		    if ("sprite".equals(name))
		    	sprite = attributes.getValue(k);

			if ("hullPositionX".equals(name))
			{
				xPosition = Integer.parseInt(attributes.getValue(k));
				effect.setOffsetX(xPosition);
			}
				
			if ("hullPositionY".equals(name))
			{
				yPosition = Integer.parseInt(attributes.getValue(k));
				effect.setOffsetY(yPosition);
			}
		    
		    if ("scale".equals(name))
		    {	
		    	effectScale = Float.parseFloat(attributes.getValue(k));
		    	effect.setScale(effectScale);
		    }
		    
		    if ("rotation".equals(name))
		    	spriteRotation = Integer.parseInt(attributes.getValue(k));

		    if ("positionVariation".equals(name))
		    	positionVariation = Integer.parseInt(attributes.getValue(k));

		    if ("scaleVariation".equals(name))
		    	scaleVariation = Integer.parseInt(attributes.getValue(k));

		    if ("rotationVariation".equals(name))
		    	rotationVariation = Integer.parseInt(attributes.getValue(k));

		    if ("listOfMutuallyExcluded".equals(name))
		    	listOfMutuallyExcluded = attributes.getValue(k);

		    if ("duration".equals(name))
		    	duration = Integer.parseInt(attributes.getValue(k));
		    
		    if ("particleData".equals(name))
		    	effect.setPath(attributes.getValue(k));
		}
	
		// Without an open manager the parsed values are dropped.
		if (damageManager != null)
		{
			DamageSprite ds = new DamageSprite(id, sprite, xPosition, yPosition,
									effectScale, duration, effect);
			ds.setRotation(spriteRotation);
			ds.setPositionVariation(positionVariation);
			ds.setScaleVariation(scaleVariation);
			ds.setRotationVariation(rotationVariation);
			ds.setExcludedIds(listOfMutuallyExcluded);
			
			damageManager.addSprite(ds);
		}
	}
	
	// Rethrows any throwable, including checked exceptions, without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// At the call sites T is inferred as RuntimeException, so this unchecked cast lets a
		// checked exception such as SAXException leave methods that do not declare it, as the same
		// object and not wrapped.
		throw (T) thrown;
	}
	
}
