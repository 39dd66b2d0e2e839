/*
 * SpaceShip holds the live state of one battle object: its identity, world and drawn position,
 * hull and armour, subsystems, weapon groups and targeting. A ship is built in one of two ways.
 * Either it is built from a definition name and filled by MapObjectHandler through the add/set
 * wiring methods during loadXml, or it is copied from a loaded template by the copy constructor
 * via cloneTemplate; initialize then adds the AI. Each frame updateShip advances the active
 * engine, the subsystems, the weapon groups, point defence, AI and trails, and once destroyed it
 * only plays the explosion. Damage runs from takeHit through the facing shield into damageHull,
 * which either destroys id-less objects at once or broadcasts a single DestructionNetMessage for
 * onDestroyed to apply.
 */
package com.fenneza.fw3.entity;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.battle.AutoAttack;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.EnergyCell;
import com.fenneza.fw3.battle.FleetUnit;
import com.fenneza.fw3.battle.NamedValue;
import com.fenneza.fw3.battle.PointDefenseController;
import com.fenneza.fw3.battle.PowerDistribution;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.battle.SlotMap;
import com.fenneza.fw3.battle.Tether;
import com.fenneza.fw3.battle.TimedImage;
import com.fenneza.fw3.battle.TimedSound;
import com.fenneza.fw3.battle.Trail;
import com.fenneza.fw3.battle.TriggerSet;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.battle.WeaponSystem;
import com.fenneza.fw3.collision.config.ObjectConfig;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.messages.DestructionNetMessage;
import com.fenneza.fw3.messages.ShipSnapshotNetMessage;
import com.fenneza.fw3.parser.MapObjectHandler;
import com.fenneza.fw3.parser.XmlErrorHandler;
import com.fenneza.fw3.parts.damage.DamageSpriteManager;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.PlayerRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageSpecial;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.particles.ParticleSystem;
import org.xml.sax.XMLReader;

/**
 * A ship or other object of the battle, read from its XML definition. The position is kept twice:
 * x/y is the world position used for aiming and hits, centerX/centerY the one drawn;
 * the engine moves both. The team is the facing and
 * the spawn index is the object's id in the battle.
 */
public class SpaceShip extends GameEntity {

	/** number of weapon groups a ship can carry */
	private static final int MAX_WEAPON_GROUPS = 10;

	// identity
	private String description;
	/**
	 * description is the definition path that loadXml parses; name starts equal to it but can be
	 * changed later through setName.
	 */
	private String name;
	/**
	 * The definition data (sizes, hull maximum, images, sounds, cost). The copy constructor shares
	 * this object by reference, so every ship cloned from one template reads the same instance.
	 */
	protected ObjectConfig category = new ObjectConfig();
	/**
	 * Object id in the battle; -1 means none. damageHull destroys a ship with a negative id
	 * locally instead of broadcasting, and the target pickers return this value.
	 */
	private int spawnIndex = -1;
	/**
	 * Team value passed to BattleState.reduceStrength on destruction and compared with the
	 * viewer's facing in renderShadow.
	 */
	private int facing;
	private int teamId;
	private int loopCount;
	private int level;
	/**
	 * Target id from the last setTarget call without fire control; it keeps the id even when no
	 * ship with that id was found, and disengageTarget resets it to -1.
	 */
	private int nextIndex = -1;
	private int sortKey;
	private int actionIndex, commandIndex, effectIndex, linkIndex, slotIndex, stateIndex, triggerIndex;
	/**
	 * alertTime is a countdown in the same units as delta; updateShip lowers it and clears
	 * underAttack once it reaches zero or below.
	 */
	private int groupIndex, currentIndex, lastIndex, targetIndex, duration, alertTime;

	// position and motion
	protected float posX;
	protected float posY;
	/**
	 * Drawn position: trails, damage sprites and the explosion are placed relative to it in
	 * updateShip and render.
	 */
	private float centerX, centerY;
	/**
	 * Wrapped into 0..360 by keepInBounds; interceptBearing leads a target along this heading.
	 */
	protected float heading;
	protected float angle;
	/**
	 * Exposed through getAcceleration and setVelocityX, and copied from the template.
	 */
	protected float velocityX;
	protected float velocityY;
	/**
	 * Last position seen while detected, with its wall-clock time in milliseconds; refreshed every
	 * frame in updateShip while the detected flag is set and an owner exists.
	 */
	private float lastX, lastY;
	private long lastTime;
	/**
	 * Multiplies the size in getScaledSize, so it scales collision distance, formation spacing,
	 * docking range and the on-screen margin.
	 */
	private float speedMultiplier = 1f;
	private float speedMultiplier2 = 1f;
	/**
	 * Zero until applyBoundingBox runs; while it is zero, getScaledSize falls back to half the
	 * larger image side.
	 */
	private float boundingRadius;

	// state flags
	protected boolean detected;
	/**
	 * Once set, takeHit and applyDamageOverTime ignore damage and updateShip only advances the
	 * explosion; reset clears it again.
	 */
	protected boolean destroyed;
	/**
	 * Cleared by updateShip once a destroyed ship's explosion has stopped or never existed.
	 */
	protected boolean movable = true;
	protected boolean started;
	protected boolean updated;
	/**
	 * Counts every updateShip call, also after destruction, and is reset to 0 by reset; getAmmo
	 * returns it.
	 */
	protected int tickCount;
	private boolean active = true;
	/**
	 * imageDirty asks updateShip to repaint the shield image; updateShip clears it at the end of
	 * every frame, so a request made while no shield image exists is dropped.
	 */
	private boolean marked, enabled = true, targetable, underAttack, autoFire, imageDirty;
	/**
	 * locked and criticalHull are recomputed by checkLowHull; destructionSent limits a ship to one
	 * destruction broadcast.
	 */
	private boolean locked, criticalHull, disabled, retreating, destructionSent, autoRemove, anyLayer;
	private boolean selected, selectionHidden, secondaryWeapon, blocking, revealed, paused, invulnerable;
	private int maxFrames;
	private float load;
	/** alert state, weapons charge at 2 */
	private int status = 2;
	/**
	 * Key of the shield slot reinforced by reinforceShields; 0 means none, set by
	 * setRepairPriority and cleared by stopShieldBoost.
	 */
	private int repairPriority;

	// hull and armour (current values)
	private float hull;
	private float armor;
	private int pivotX;

	// subsystems
	protected ShipEngine ship;
	private ShipEngine primaryEngine;
	private ShipEngine secondaryEngine;
	private Vessel statistics;
	private EnergyCell emitter;
	private FleetUnit skin;
	protected TimedSound weapon;
	private TimedImage weaponMount;
	private Tether shape;
	private AutoAttack physicsBody;
	/**
	 * Receives per-group targets from setTarget when a fire control group above 0 is given.
	 */
	protected SlotMap shadow;
	private PowerDistribution bodyShape;
	private TriggerSet destructionTriggerSet;
	private DamageSpriteManager damageSpriteManager;
	/**
	 * Each controller is handed every incoming projectile by addObject and updated every frame.
	 */
	private List<PointDefenseController> pointDefense = new ArrayList<PointDefenseController>();
	private List<Trail> trails = new ArrayList<Trail>();
	/**
	 * Fixed array of weapon groups indexed by group id; addWeaponsGroup writes to slot id
	 * directly, so ids outside 0..9 throw ArrayIndexOutOfBoundsException.
	 */
	private WeaponSystem[] actionSlots = new WeaponSystem[MAX_WEAPON_GROUPS];
	private ShipGroup controller;
	private SubsystemController control;
	/**
	 * shipAI updates energy and target every frame while an owner is set; parent, the ShipAi, is
	 * created in initialize for non-turrets and only runs when AI is enabled and the ship is
	 * active and enabled.
	 */
	private ShipAI shipAI;
	private ShipAi parent;
	private ShipRenderer renderer;
	/**
	 * Optional sprite updated in updateShip and drawn in render; set through setHitBox.
	 */
	protected FlyingSprite hitBox;

	// lists
	private List<NamedValue> childList = new ArrayList<NamedValue>();
	private List<ParticleEffect> children = new ArrayList<ParticleEffect>();
	protected List<Projectile> pendingList = new ArrayList<Projectile>();
	private List<ValuedPoint> effects = new ArrayList<ValuedPoint>();
	/**
	 * Ids of ships following this one, without duplicates; the list position of an id decides its
	 * formation slot.
	 */
	private List<Integer> followers = new ArrayList<Integer>();
	private Collection abilities;

	// targets and sensor profile
	protected SpaceShip targetShip;
	/**
	 * The ship this one moves to; tryDock stops the engines once they touch.
	 */
	private SpaceShip onHit;
	private SpaceShip onSpawn;
	/**
	 * maxLevel is returned both by getMaxLevel and getSensorProfile.
	 */
	int maxLevel;
	int minLevel;
	int rank;

	// rendering
	protected float alpha = 1f;
	protected float scaleX = 1f;
	protected boolean fading;
	protected boolean glowing;
	protected int glowAngle;
	protected ParticleSystem markerEffect;
	protected ImageSpecial markerImage;
	protected boolean markerOnly;
	protected int markerSize;
	protected boolean markerVisible;
	protected ImageSpecial overlayImage;
	protected Image shieldImage;
	protected int renderMode;
	protected float phase;
	protected boolean stopped;
	private Animation animation;
	/**
	 * Restarted by destroy and drawn centred on the drawn position with explosionSize as width and
	 * height; while it runs, updateShip advances it.
	 */
	private Animation explosionAnimation;
	private int explosionSize;
	private Projectile bounds;
	private ParticleEffect aura;
	/**
	 * Lowered by delta every frame while above zero; set from outside by setDamageEmissionDelay.
	 */
	private int damageEmissionDelay;

	// counters shown by the debug panels
	protected int iconId;
	protected int spawnCount;
	/**
	 * Holds the type given to setSubsystemRepair.
	 */
	private int spawnLimit;
	private int hitCount, sp, tb, controlState, controlTeam, controlPointNumber, boardingTeam, priority;
	private float ageTime, lifeTime, respawnTime, respawnPenalty, controlCounter, z, fuel;
	private boolean controlPoint, underControl, boostReady, boostDepleted;
	private int chargeTicks;
	private int aimMode;
	private boolean fullCharge;

	/**
	 * A fresh ship: the engine, PowerDistribution, controller, AIs and renderer exist at once, the
	 * engine doubling as primary engine; every other subsystem stays null until the parser wires
	 * it in.
	 */
	public SpaceShip(String name) {
		this.description = name;
		this.name = name;
		// ship and primaryEngine are one object here, which changeEngines and the copy constructor
		// rely on to tell which engine is active.
		ship = new ShipEngine(this);
		primaryEngine = ship;
		statistics = new Vessel(this);
		bodyShape = new PowerDistribution(this);
		control = new SubsystemController(this);
		shipAI = new ShipAI(this);
		renderer = new ShipRenderer(this);
	}

	/**
	 * Deep copy of a template: every subsystem is copied for the new ship, the definition is
	 * shared.
	 */
	public SpaceShip(SpaceShip template) {
		// Plain values and the shared category are taken over directly; only part of the
		// template's fields are copied, the rest keep their declared defaults.
		this.description = template.description;
		this.name = template.name;
		this.category = template.category;
		this.spawnIndex = template.spawnIndex;
		this.facing = template.facing;
		this.level = template.level;
		this.hull = template.hull;
		this.armor = template.armor;
		this.velocityX = template.velocityX;
		this.renderMode = template.renderMode;
		// Animation.copy gives each ship its own playback position, so restarting one ship's
		// explosion does not restart the template's.
		this.animation = template.animation == null ? null : template.animation.copy();
		this.explosionAnimation = template.explosionAnimation == null ? null : template.explosionAnimation.copy();
		this.explosionSize = template.explosionSize;
		this.markerOnly = template.markerOnly;
		this.markerVisible = template.markerVisible;
		this.markerImage = template.markerImage;
		this.markerSize = template.markerSize;
		this.speedMultiplier = template.speedMultiplier;
		this.speedMultiplier2 = template.speedMultiplier2;

		// Both engines are copied before the active one is chosen, so the identity test below can
		// point ship at the matching copy. If the template's active engine is neither of them, it
		// gets a separate copy.
		primaryEngine = template.primaryEngine == null ? null : new ShipEngine(template.primaryEngine, this);
		secondaryEngine = template.secondaryEngine == null ? null : new ShipEngine(template.secondaryEngine, this);
		if (template.ship == template.primaryEngine) {
			ship = primaryEngine;
		} else if (template.ship == template.secondaryEngine) {
			ship = secondaryEngine;
		} else {
			ship = new ShipEngine(template.ship, this);
		}
		statistics = template.statistics == null ? null : new Vessel(template.statistics, this);
		emitter = template.emitter == null ? null : new EnergyCell(template.emitter, this);
		skin = template.skin == null ? null : new FleetUnit(template.skin, this);
		weapon = template.weapon == null ? null : new TimedSound(template.weapon, this);
		weaponMount = template.weaponMount == null ? null : new TimedImage(template.weaponMount, this);
		shape = template.shape == null ? null : new Tether(template.shape, this);
		physicsBody = template.physicsBody == null ? null : new AutoAttack(template.physicsBody, this);
		shadow = template.shadow == null ? null : new SlotMap(template.shadow, this);
		// No null check, because both constructors always create bodyShape.
		bodyShape = new PowerDistribution(template.bodyShape, this);
		destructionTriggerSet = template.destructionTriggerSet == null ? null : new TriggerSet(template.destructionTriggerSet, this);
		damageSpriteManager = template.damageSpriteManager == null ? null : new DamageSpriteManager(template.damageSpriteManager);
		// Creates one new controller per controller of the template; nothing of the template's
		// controllers is carried over beyond their number.
		for (int i = 0; i < template.pointDefense.size(); i++) {
			pointDefense.add(new PointDefenseController(this));
		}
		for (Trail t : template.trails) {
			trails.add(new Trail(t));
		}
		// Copies keep their slot position, so group ids stay the same on the new ship.
		for (int i = 0; i < actionSlots.length; i++) {
			if (template.actionSlots[i] != null) {
				actionSlots[i] = new WeaponSystem(template.actionSlots[i], this);
			}
		}
		for (NamedValue nv : template.childList) {
			childList.add(new NamedValue(nv));
		}
		for (ParticleEffect pe : template.children) {
			children.add(new ParticleEffect(pe));
		}
		// Controller, ShipAI and renderer are built fresh for the new ship instead of being
		// copied.
		control = new SubsystemController(this);
		shipAI = new ShipAI(this);
		renderer = new ShipRenderer(this);
		// Copied only when the template had one; otherwise initialize creates it later for
		// non-turrets.
		parent = template.parent == null ? null : new ShipAi(template.parent, this);
	}

	// ---- loading --------------------------------------------------------------------------

	/**
	 * Reads the definition file named by the description into this ship.
	 */
	public void loadXml() {
		// Validation is off and external general and parameter entities are disabled; any parser
		// or handler failure is rethrown as a SlickException naming the file.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setErrorHandler(new XmlErrorHandler());
			// MapObjectHandler receives this ship and fills it through the wiring methods while
			// the document is read.
			reader.setContentHandler(new MapObjectHandler(this));
			// A String passed to SAX parse is taken as a system id (URI), so the description must
			// resolve as one.
			reader.parse(description);
		} catch (Exception e) {
			throw new SlickException("Error in loading xml " + description + " " + e.getMessage(), e);
		}
	}

	/**
	 * Turrets take their own copy constructor so the clone keeps the subtype; every other object
	 * becomes a plain SpaceShip copy.
	 */
	public SpaceShip cloneTemplate() throws CloneNotSupportedException {
		if (this instanceof Turret) {
			return new Turret((Turret) this);
		}
		return new SpaceShip(this);
	}

	/**
	 * Called once the definition is read: creates the ship's AI.
	 */
	public void initialize() {
		// Turrets get no ShipAi; checkLowHull then derives the locked and critical flags from the
		// loaded hull.
		if (parent == null && !(this instanceof Turret)) {
			parent = new ShipAi(this);
		}
		checkLowHull();
	}

	public void initLights() {
		initEffects();
	}

	/** the local player hears the idle sound of their own engine */
	public void initSounds() {
		// Looks up the player id for this session; the idle sound loops only when logUpdateStats
		// is on and that id equals this ship's spawn index.
		Object localId = PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
		if (ship != null && ship.getIdleSound() != null && FW3GameContainer.logUpdateStats
				&& localId != null && (Integer) localId == spawnIndex) {
			ship.getIdleSound().loop();
		}
	}

	public void initHud() {
		imageDirty = true;
	}

	/** starts the particle effects of a freshly loaded object */
	public void initEffects() {
		// Every attached particle effect and the aura, if present, are loaded.
		for (ParticleEffect pe : children) {
			pe.load();
		}
		if (aura != null) {
			aura.load();
		}
	}

	public void precalculate() {
		// The warp cost is requested and the result is not kept here.
		if (ship != null) {
			ship.getWarpCost();
		}
	}

	public void tick() {
		// A zero delta advances tickCount and runs each update, but every countdown that subtracts
		// delta stays where it is.
		updateShip(0);
	}

	public void reset() {
		// Only the engine, the destroyed flag and the age are reset; hull and armour keep their
		// current values.
		if (ship != null) {
			ship.reset();
		}
		destroyed = false;
		tickCount = 0;
	}

	public void updateFighters() {
		started = true;
	}

	/** the hit zone of the definition replaces the image size as the ship's size */
	public void applyBoundingBox() {
		// Takes the radius of the definition's hit zone, so category must already hold one.
		boundingRadius = category.getHitZone().getRadius();
	}

	// ---- parser wiring --------------------------------------------------------------------

	public void addWeaponsGroup(int id, WeaponSystem ws) {
		// Slot index is the group id from the definition; a repeated id replaces the earlier
		// group.
		actionSlots[id] = ws;
	}

	public void setStatistics(Vessel statistics) { this.statistics = statistics; }
	public void setPrimaryEngine(ShipEngine engine) { this.primaryEngine = engine; }
	public void setSecondaryEngine(ShipEngine engine) { this.secondaryEngine = engine; }
	public void setActiveEngine(ShipEngine engine) { this.ship = engine; }
	public void addTractorBeam(Tether tether) { this.shape = tether; }
	public void addCloakingDevice(TimedSound cloak) { this.weapon = cloak; }
	public void addDeployableArmor(TimedImage armor) { this.weaponMount = armor; }
	public void addCrew(AutoAttack crew) { this.physicsBody = crew; }
	public void addDestructionTriggerSet(TriggerSet set) { this.destructionTriggerSet = set; }
	public void addDamageSpriteManager(DamageSpriteManager manager) { this.damageSpriteManager = manager; }
	public void addEnergyCell(EnergyCell cell) { this.emitter = cell; }
	public void addFleetUnit(FleetUnit unit) { this.skin = unit; }
	public void addPointDefenseController(PointDefenseController pdc) { pointDefense.add(pdc); }
	public void addTrail(Trail trail) { trails.add(trail); }
	public void setSlotMap(SlotMap map) { this.shadow = map; }
	public void setAnimation(Animation animation) { this.animation = animation; }
	public void setExplosionAnimation(Animation animation) { this.explosionAnimation = animation; }
	public void setExplosionSize(int size) { this.explosionSize = size; }
	public void setRenderMode(int renderMode) { this.renderMode = renderMode; }
	public void setVelocityX(float velocityX) { this.velocityX = velocityX; }

	// ---- update -----------------------------------------------------------------------------

	/**
	 * One frame: the engine moves the ship, then every subsystem, the weapons, the sensors and
	 * the AI are advanced.
	 */
	public void updateShip(int delta) {
		// Counted before the destroyed check, so a wrecked ship still ages.
		tickCount++;
		if (destroyed) {
			// While the explosion runs it is advanced; after it stops, or when there is none, the
			// ship is made immovable, and in both cases nothing else updates.
			if (explosionAnimation != null && !explosionAnimation.isStopped()) {
				explosionAnimation.update(delta);
			} else {
				movable = false;
			}
			return;
		}
		if (ship != null) {
			// The engine moves the ship first, then the subsystems, weapon groups and point
			// defence are advanced in a fixed order.
			ship.update(delta);
		}
		bodyShape.update(delta);
		if (emitter != null) emitter.update(delta);
		if (statistics != null) statistics.update(delta);
		if (skin != null) skin.update(delta);
		if (weapon != null) weapon.update(delta);
		if (weaponMount != null) weaponMount.update(delta);
		if (shape != null) shape.update(delta);
		if (physicsBody != null) physicsBody.update(delta);
		for (WeaponSystem ws : actionSlots) {
			if (ws != null) ws.update(delta);
		}
		for (PointDefenseController pdc : pointDefense) {
			pdc.update(delta);
		}
		// Runs after the subsystems have updated, so the energy cell has advanced before
		// reinforcement draws from it.
		reinforceShields();
		// Without an owner BattleState there is nothing to target, so energy and target updates
		// are skipped, and turrets skip them as well.
		if (owner != null && !(this instanceof Turret)) {
			shipAI.updateEnergy();
			shipAI.updateTarget(owner);
			if (detected) {
				lastX = posX;
				lastY = posY;
				lastTime = System.currentTimeMillis();
			}
		}
		// The subsystem controller updates every frame, unlike the AI below.
		control.update(delta);
		if (parent != null && FW3GameContainer.aiEnabled && active && enabled) {
			parent.update(delta);
		}
		for (Trail t : trails) {
			// Trails follow the drawn centre, not the world position.
			t.update(centerX, centerY, delta);
		}
		if (hitBox != null) {
			hitBox.update(delta);
		}
		// Example: alertTime 500 with a delta of 16 stays positive for 31 frames and clears
		// underAttack on the 32nd.
		if (alertTime > 0) {
			alertTime -= delta;
			if (alertTime <= 0) underAttack = false;
		}
		if (damageSpriteManager != null) {
			// The damage sprites are advanced here with zero offsets; render only moves them.
			damageSpriteManager.render(this, delta, 0, 0);
		}
		if (damageEmissionDelay > 0) damageEmissionDelay -= delta;
		// The shield image is only repainted on request, not every frame.
		if (imageDirty && shieldImage != null) {
			drawShield();
		}
		imageDirty = false;
	}

	/** a reinforced shield facing is refilled from the energy cell */
	private void reinforceShields() {
		// Every frame with a slot chosen, one energy unit buys one shield point on that slot, if
		// the slot is found, is below its maximum and the cell can pay; at 60 frames that is up to
		// 60 points.
		if (repairPriority > 0 && statistics != null && emitter != null) {
			com.fenneza.fw3.battle.Turret facing = (com.fenneza.fw3.battle.Turret) statistics.getSlots().get(repairPriority);
			if (facing != null && facing.getShields() < facing.getMaxShields() && emitter.consume(1f)) {
				facing.restoreShields(1);
			}
		}
	}

	/** keeps heading and angle within 0 to 360 */
	public void keepInBounds() {
		// Adding 360 before the second modulo maps negatives into range: -30 becomes 330, and 725
		// becomes 5.
		heading = ((heading % 360f) + 360f) % 360f;
		angle = ((angle % 360f) + 360f) % 360f;
	}

	/** the host sends this ship's state to the other players */
	public void sendSelectionEvent() {
		// Nothing is sent before the game container is initialized.
		if (FW3GameContainer.initialized) {
			FW3GameContainer.gameData.send(new ShipSnapshotNetMessage(this));
		}
	}

	// ---- damage -------------------------------------------------------------------------------

	/**
	 * A hit at world point (x, y): the shield facing towards the point takes it first, what spills
	 * through wears down the armour, then the hull, and part of it a subsystem.
	 */
	public void takeHit(float damage, float x, float y, Turret projectile, Projectile beam, int attackerId) {
		// A destroyed ship takes no further damage.
		if (destroyed) {
			return;
		}
		float spill = damage;
		if (statistics != null) {
			// The shield slot is chosen from the impact point; absorbDamage returns what it could
			// not stop.
			com.fenneza.fw3.battle.Turret facing = statistics.getTargetSlot(x, y);
			if (facing != null) {
				spill = facing.absorbDamage(damage, x, y, projectile, beam);
			}
		}
		// A hit the shield fully stopped plays no hull sound, does not count as a hit and harms no
		// subsystem.
		if (spill <= 0) {
			return;
		}
		if (projectile != null) {
			// The projectile's category must be a Weapon definition, as the cast requires.
			MainGameState.playSoundAt(((com.fenneza.fw3.collision.config.Weapon) projectile.getCategory()).getHullImpactSound(), this);
		}
		hitCount++;
		// The attacker is found by id in the owner's object map; with no owner or an unknown id,
		// subsystem damage is skipped but the hull is still hit.
		SpaceShip attacker = owner == null ? null : (SpaceShip) owner.getObjectsByName().get(attackerId);
		if (attacker != null) {
			control.damageSubsystem(spill, attacker.getIconId(), attacker.spawnCount);
		}
		damageHull(spill, attackerId);
	}

	/** damage that bypasses the shields, e.g. from collision effects */
	public void applyDamageOverTime(int damage) {
		if (!destroyed) {
			damageHull(damage, -1);
		}
	}

	/**
	 * Example: armour 20 and hull 100 hit for 50 leaves armour -30, so the hull drops to 70 and
	 * armour to 0.
	 */
	private void damageHull(float damage, int attackerId) {
		armor -= damage;
		if (armor < 0) {
			hull += armor;
			armor = 0;
		}
		// The hull never drops below zero, so percentages and the damage sprite ratio stay within
		// 0..1.
		if (hull < 0) {
			hull = 0;
		}
		checkLowHull();
		// The ratio of hull left picks the damage sprites; a maximum of zero is skipped to avoid
		// dividing by it.
		if (damageSpriteManager != null && category.getMaxHull() > 0) {
			damageSpriteManager.activateRandom(hull / category.getMaxHull());
		}
		if (hull <= 0 && spawnIndex < 0) {
			// objects without an id are not known to the other players
			destroy();
		} else if (hull <= 0 && FW3GameContainer.initialized && !destructionSent) {
			destructionSent = true;
			DestructionNetMessage msg = new DestructionNetMessage();
			msg.setObjectHashCode(spawnIndex);
			msg.setSourceOfDamageHashCode(attackerId);
			// Without its own trigger set, a ship reports TriggerSet.ALL; otherwise one choice is
			// picked at random.
			msg.setDestructionTriggersSet(destructionTriggerSet == null ? TriggerSet.ALL : destructionTriggerSet.pickRandomChoice());
			FW3GameContainer.gameSession.broadcast(msg);
		}
	}

	/**
	 * Below a tenth of the hull the ship's systems fail; with no hull left it is a derelict.
	 */
	public void checkLowHull() {
		// Example: with a maximum hull of 200, any hull below 20 sets locked. With a maximum of 0
		// it is never set, since hull does not go below 0.
		locked = hull < category.getMaxHull() / 10f;
		criticalHull = category.getMaxHull() > 0 && hull <= 0;
	}

	/** the ship explodes; the first time, its team loses the ship's strength */
	public void destroy() {
		// Strength is reduced only on the first call and only for combatants, because destroyed is
		// set afterwards.
		if (!destroyed && owner != null && category.isCombatant()) {
			owner.reduceStrength(facing, category.getCost());
		}
		destroyed = true;
		hull = 0;
		if (explosionAnimation != null) {
			explosionAnimation.restart();
		}
	}

	/**
	 * Applies a reported destruction: the destruction triggers named by the cause fire, the
	 * team loses the ship's strength and the explosion starts.
	 */
	public void onDestroyed(String cause) {
		// A repeated report for a ship that is already destroyed fires no triggers and plays no
		// sound.
		if (destroyed) {
			return;
		}
		if (destructionTriggerSet != null) {
			// The cause string decides which triggers of the set fire.
			destructionTriggerSet.fireMatching(cause);
		}
		MainGameState.playSoundAt(category.getExplosionSound(), this);
		destroy();
	}

	public boolean collidesWith(SpaceShip other) {
		// Two ships collide when their world positions are closer than the sum of their scaled
		// sizes.
		long dist = MathUtil.distance(posX, posY, other.posX, other.posY);
		return dist < getScaledSize() + other.getScaledSize();
	}

	public float getScaledSize() {
		if (boundingRadius > 0) {
			return boundingRadius * speedMultiplier;
		}
		// Example: a 40 by 60 image with multiplier 1.5 gives 60 / 2 × 1.5 = 45.
		return Math.max(category.getWidth(), category.getHeight()) / 2f * speedMultiplier;
	}

	// ---- shields, cloak, tractor, engines ------------------------------------------------

	public void enableShields() {
		// enableShields calls stun on the statistics and disableShields calls shutdown; both do
		// nothing when there is no Vessel.
		if (statistics != null) statistics.stun();
	}

	public void disableShields() {
		if (statistics != null) statistics.shutdown();
	}

	/** firing ends the reinforcement of a shield facing */
	public void stopShieldBoost() {
		repairPriority = 0;
	}

	public void setRepairPriority(int facing) { this.repairPriority = facing; }

	public boolean isBoosting() {
		// True while the TimedSound reports itself expired; toggleCloakingDevice decides on this
		// value.
		return weapon != null && weapon.isExpired();
	}

	public void activateCloakingDevice() {
		if (weapon != null) weapon.activate();
	}

	public void deactivateCloakingDevice() {
		if (weapon != null) weapon.deactivate();
	}

	public void toggleCloakingDevice() {
		if (isBoosting()) {
			deactivateCloakingDevice();
		} else {
			activateCloakingDevice();
		}
	}

	public void activateTractorBeam() {
		// The tether attaches to the owner BattleState; toggleTractorBeam decides by isAttached.
		if (shape != null) shape.attach(owner);
	}

	public void deactivateTractorBeam() {
		if (shape != null) shape.detach();
	}

	public void toggleTractorBeam() {
		if (shape != null && shape.isAttached()) {
			deactivateTractorBeam();
		} else {
			activateTractorBeam();
		}
	}

	/** switches between the primary and the secondary engine */
	public void changeEngines() {
		// Needs both engines; the new engine takes over the current speed before the old one
		// stops, so switching does not lose momentum.
		if (secondaryEngine == null || primaryEngine == null) {
			return;
		}
		ShipEngine next = ship == secondaryEngine ? primaryEngine : secondaryEngine;
		next.setSpeed(ship.getSpeed());
		ship.stop();
		ship = next;
	}

	public void stopEngines() {
		if (ship != null) {
			// Besides stopping, the engine is flagged with a pending stop.
			ship.stop();
			ship.setStopPending(true);
		}
	}

	public void selectPrimaryWeapon() {
		// Switches back to the primary engine when the secondary one is active.
		if (ship != null && ship == secondaryEngine) {
			changeEngines();
		}
	}

	public void selectSecondaryTarget() {
		// Switches to the secondary engine when the primary is active and a secondary exists.
		if (ship != null && ship == primaryEngine && secondaryEngine != null) {
			changeEngines();
		}
	}

	// ---- weapons and targets --------------------------------------------------------------

	public Iterable<WeaponSystem> getWeaponSystems() {
		// A new list on each call, in slot order, without empty slots.
		List<WeaponSystem> list = new ArrayList<WeaponSystem>();
		for (WeaponSystem ws : actionSlots) {
			if (ws != null) list.add(ws);
		}
		return list;
	}

	/** the point defence group */
	public WeaponSystem findActiveSystem() {
		// The first group in slot order flagged as point defence, or null when none is.
		for (WeaponSystem ws : actionSlots) {
			if (ws != null && ws.isPointDefense()) return ws;
		}
		return null;
	}

	/** fires the gun groups (single shot groups) or, with -1, stops them */
	public void fireGuns(int mode) {
		fireGroups((byte) 1, mode);
	}

	/** fires the missile groups (volley groups) or, with -1, stops them */
	public void fireMissiles(int mode) {
		fireGroups((byte) 2, mode);
	}

	/**
	 * Slot type 1 fires one shot and type 2 a volley of 100 when the group's state is 0; in any
	 * other state the group is set firing. Only the sign of mode matters.
	 */
	private void fireGroups(byte slotType, int mode) {
		for (WeaponSystem ws : actionSlots) {
			if (ws != null && ws.getSlotType() == slotType) {
				if (mode < 0) {
					ws.setFiring(false);
				} else if (ws.getState() == 0) {
					ws.fire(slotType == 1 ? 1 : 100);
				} else {
					ws.setFiring(true);
				}
			}
		}
	}

	/** next munition of the group */
	public void rearmSystem(WeaponSystem ws) {
		// Cycles through the magazine keys in key-set order. Example: keys [3, 7, 9] with 9 loaded
		// gives index 2 and wraps to 3. An unknown current index gives -1 and picks the first key.
		if (ws == null || ws.getMagazines().isEmpty()) return;
		List<Integer> keys = new ArrayList<Integer>(ws.getMagazines().keySet());
		int i = keys.indexOf(ws.getMagazineIndex());
		ws.setMagazineIndex(keys.get((i + 1) % keys.size()));
	}

	/** switches the group between single shots and continuous fire */
	public void disableSystem(WeaponSystem ws) {
		// State 0 switches to firing mode 1, any other state to 0.
		if (ws != null) ws.setFiringMode(ws.getState() == 0 ? 1 : 0);
	}

	/** picks the munition at the given menu position (1 is the first) */
	public void setSlotSetting(WeaponSystem ws, int option) {
		if (ws == null) return;
		List<Integer> keys = new ArrayList<Integer>(ws.getMagazines().keySet());
		// Positions outside 1..number of magazines are ignored. Example: option 2 with keys [3, 7,
		// 9] loads 7.
		if (option >= 1 && option <= keys.size()) {
			ws.setMagazineIndex(keys.get(option - 1));
		}
	}

	/** setting 3 proximity, 4 warhead, 5 speed */
	public void configureSlot(WeaponSystem ws, int setting, int option) {
		if (ws == null) return;
		// Other setting numbers change nothing.
		if (setting == 3) ws.setProximityRange(option);
		if (setting == 4) ws.setWarheadSetting(option);
		if (setting == 5) ws.setSpeedSetting(option);
	}

	/** an incoming projectile is handed to the point defence */
	public void addObject(Turret projectile) {
		// Every point defence controller receives the same projectile.
		for (PointDefenseController pdc : pointDefense) {
			pdc.addTarget(projectile);
		}
	}

	/**
	 * Sets the target by id; with a fire control group above 0 only that group's slot is aimed.
	 */
	public void setTarget(int targetId, int fireControl) {
		// The per-group path leaves nextIndex and targetShip untouched.
		if (fireControl > 0) {
			if (shadow != null) shadow.addForward(targetId, fireControl);
			return;
		}
		nextIndex = targetId;
		// An unknown id, or no owner, leaves targetShip null while nextIndex keeps the requested
		// id.
		targetShip = owner == null ? null : (SpaceShip) owner.getObjectsByName().get(targetId);
	}

	public int getTargetId() {
		return targetShip == null ? -1 : targetShip.getSpawnIndex();
	}

	public void disengageTarget() {
		targetShip = null;
		nextIndex = -1;
	}

	/** the next live target of the list after the current one */
	public int chooseNextTarget(List targets) {
		// The search starts after the current target, or at the first entry when there is none.
		// Adding the list size keeps the index non-negative, and the current target is tried last.
		// Example: 4 entries with the current at 2 try 3, 0, 1, then 2; an empty list returns -1.
		int start = targetShip == null ? -1 : targets.indexOf(targetShip);
		for (int i = 1; i <= targets.size(); i++) {
			SpaceShip s = (SpaceShip) targets.get((start + i + targets.size()) % targets.size());
			if (s != this && !s.isDestroyed() && s.isCombatTarget()) return s.getSpawnIndex();
		}
		return -1;
	}

	/** nearest live target; with targetingMe only ships whose target is this ship */
	public int findNearestTarget(List targets, boolean targetingMe) {
		// Self, destroyed ships and non-combat targets are skipped; on equal distances the earlier
		// entry wins.
		long best = Long.MAX_VALUE;
		int id = -1;
		for (Object o : targets) {
			SpaceShip s = (SpaceShip) o;
			if (s == this || s.isDestroyed() || !s.isCombatTarget() || (targetingMe && s.getTargetShip() != this)) continue;
			long d = MathUtil.centerDistance(this, s);
			if (d < best) {
				best = d;
				id = s.getSpawnIndex();
			}
		}
		return id;
	}

	public int getMostPriorityTarget(List targets) {
		// The comparison is strict, so ties keep the earlier ship, and a ship whose priority is
		// Integer.MIN_VALUE is never picked.
		int best = Integer.MIN_VALUE;
		int id = -1;
		for (Object o : targets) {
			SpaceShip s = (SpaceShip) o;
			if (s != this && !s.isDestroyed() && s.isCombatTarget() && s.getPriority() > best) {
				best = s.getPriority();
				id = s.getSpawnIndex();
			}
		}
		return id;
	}

	/** the live target whose bearing is closest to the requested angle */
	public int findTargetNearestToVector(List targets, float requestedAngle) {
		// Starting at 360 accepts any target whose angular difference is below that; ties keep the
		// earlier entry.
		float best = 360f;
		int id = -1;
		for (Object o : targets) {
			SpaceShip s = (SpaceShip) o;
			if (s == this || s.isDestroyed() || !s.isCombatTarget()) continue;
			float diff = Math.abs(MathUtil.angleDifference(requestedAngle, MathUtil.bearing(posX, posY, s.posX, s.posY)));
			if (diff < best) {
				best = diff;
				id = s.getSpawnIndex();
			}
		}
		return id;
	}

	public float bearingTo(SpaceShip target, Turret projectile) {
		// Measured from the projectile's position, not the ship's, to the target's world position.
		return MathUtil.bearing(projectile.getX(), projectile.getY(), target.getX(), target.getY());
	}

	/**
	 * Bearing that leads the target: the aim point (x, y), or the target itself, is moved along
	 * the target's heading by the flight time, refined iterations times.
	 */
	public float interceptBearing(SpaceShip target, Turret projectile, int iterations, int x, int y) {
		// The given aim point is used only when both coordinates are non-zero; a point on either
		// axis falls back to the target's position.
		float aimX = (x != 0 && y != 0) ? x : target.getX();
		float aimY = (x != 0 && y != 0) ? y : target.getY();
		float px = aimX, py = aimY;
		float projectileSpeed = projectile.getPrimaryScale();
		// Each pass takes the projectile's flight distance to the current estimate, scales it by
		// target speed over projectile speed, and moves the aim point that far along the target
		// heading. Example: distance 100, target speed 2 and projectile speed 10 give a lead of
		// 20. With zero passes or speed it aims straight.
		for (int i = 0; i < iterations && projectileSpeed > 0; i++) {
			float travel = MathUtil.distance(projectile.getX(), projectile.getY(), px, py) * target.getPrimaryScale() / projectileSpeed;
			px = aimX + MathUtil.cosDegrees(target.getHeading()) * travel;
			py = aimY + MathUtil.sinDegrees(target.getHeading()) * travel;
		}
		return MathUtil.bearing(projectile.getX(), projectile.getY(), px, py);
	}

	// ---- formation --------------------------------------------------------------------------

	public void addFollower(int id) {
		// Duplicates are ignored, so each follower holds a single slot.
		if (!followers.contains(id)) followers.add(id);
	}

	public void removeFollower(int id) {
		// Integer.valueOf makes remove match by value instead of treating id as a list position.
		followers.remove(Integer.valueOf(id));
	}

	public int getFollowers() { return followers.size(); }

	/**
	 * Followers line up behind the leader in pairs, alternating left and right.
	 */
	public ValuedPoint getFormationSlot(int id) {
		// Example: with spacing 30 (scaled size 10 × 3), index 0 gets (-30, 30), index 1 gets
		// (-30, -30) and index 2 gets (-60, 60). An id that is not following returns null.
		int index = followers.indexOf(id);
		if (index < 0) {
			return null;
		}
		float spacing = getScaledSize() * 3f;
		ValuedPoint point = new ValuedPoint();
		point.setX(Math.round(-spacing * (index / 2 + 1)));
		point.setY(Math.round(spacing * (index / 2 + 1) * (index % 2 == 0 ? 1 : -1)));
		return point;
	}

	/** while repairing, the ship stops once it reaches the ship it follows */
	public void tryDock() {
		// Docking needs onHit; the ship stops once the centre distance is below the two scaled
		// sizes.
		if (onHit != null && MathUtil.centerDistance(this, onHit) < getScaledSize() + onHit.getScaledSize()) {
			stopEngines();
		}
	}

	// ---- network appliers -------------------------------------------------------------------

	/** index and index2 locate the part (slot and ordnance for weapons) of subsystem type */
	public void setSubsystemStatus(int index, int type, int index2, int health) {
		// The arguments are passed on as type, index, index2, health, an order that differs from
		// this method's own.
		control.applySubsystemValue(type, index, index2, health);
	}

	public void setSubsystemRepair(int type, int id) {
		// Only the type is stored, in spawnLimit; the id is not kept.
		this.spawnLimit = type;
	}

	public void setTargetedSubsystem(int type, int id) {
		this.iconId = type;
		this.spawnCount = id;
	}

	// ---- rendering --------------------------------------------------------------------------

	public void render(float x, float y, float scale, Graphics g, SpaceShip viewer) {
		// The offsets x and y shift the drawn centre; a destroyed ship shows only its explosion
		// while the animation runs.
		if (!destroyed) {
			draw2(x, y, scale, g, viewer);
			for (Trail t : trails) {
				t.render(x, y, g);
			}
			if (hitBox != null) {
				hitBox.draw(x, y);
			}
			if (damageSpriteManager != null) {
				damageSpriteManager.translate(centerX + x, centerY + y, heading);
			}
		} else if (explosionAnimation != null && !explosionAnimation.isStopped()) {
			// Centred on the drawn position: an explosionSize of 64 starts 32 units up and left of
			// the centre.
			explosionAnimation.draw(centerX + x - explosionSize / 2f, centerY + y - explosionSize / 2f, explosionSize, explosionSize);
		}
	}

	/** draws the body; subclasses wrap it */
	public void draw2(float x, float y, float scale, Graphics g, SpaceShip viewer) {
		renderer.render(x, y, scale, g, viewer);
	}

	/** the engine flames, drawn with raw GL blending before the bodies */
	public void renderShadow(float x, float y, float scale, Graphics g, SpaceShip viewer) {
		// Engine flames show for detected ships or ships of the viewer's own facing, and never for
		// destroyed ones.
		if (!destroyed && ship != null && (detected || facing == viewer.getFacing())) {
			ship.render(x, y, g);
		}
	}

	/** true when the rectangle at (x, y), in view coordinates before zooming, is on screen */
	public boolean isInView(float x, float y, float scale) {
		// The point is scaled about the screen centre. Example: width 800, x 1000 and scale 0.5
		// give 700, which is on screen. The margin grows with ship size and zoom plus 50.
		float w = FW3GameContainer.displayWidth;
		float h = FW3GameContainer.displayHeight;
		float margin = getScaledSize() * 2f * scale + 50f;
		float sx = (x - w / 2f) * scale + w / 2f;
		float sy = (y - h / 2f) * scale + h / 2f;
		return sx > -margin && sx < w + margin && sy > -margin && sy < h + margin;
	}

	public void createShieldImage(int size) {
		// Must run before drawShield, which does nothing while no image exists.
		shieldImage = new Image(size, size);
	}

	/** paints the four shield facings into the shield image, coloured by their strength */
	public void drawShield() {
		if (shieldImage == null || statistics == null) {
			return;
		}
		// The image is cleared first so old arcs do not stay visible. The line width grows with
		// image size: 120 pixels give 3.
		Graphics sg = shieldImage.getGraphics();
		sg.clear();
		sg.setLineWidth(shieldImage.getWidth() / 60f + 1f);
		for (int slot = 0; slot < 4; slot++) {
			sg.setColor(statistics.getSlotColor(slot));
			// Each of the four arcs covers 86 degrees, leaving a 4 degree gap between slots, inset
			// 4 pixels from the image edge.
			sg.drawArc(4, 4, shieldImage.getWidth() - 8, shieldImage.getHeight() - 8, slot * 90 + 2, slot * 90 + 88);
		}
		// Flushing is needed before the image is drawn elsewhere.
		sg.flush();
	}

	public void destroyShieldImage() {
		if (shieldImage != null) {
			// The texture is released and the field nulled, so createShieldImage can make a new
			// one.
			shieldImage.destroy();
			shieldImage = null;
		}
	}

	public void createOverlayImage(int size) {
		overlayImage = new ImageSpecial(size, size, Image.FILTER_LINEAR);
	}

	/** composes the layers of the definition into the overlay image */
	public void drawOverlay() {
		// Needs createOverlayImage to have run first. The layers are drawn outer, body, inner,
		// each stretched to the image size, and missing layers are skipped.
		Graphics og = overlayImage.getGraphics();
		og.clear();
		int size = overlayImage.getWidth();
		Image[] layers = { category.getOuterLayer(), category.getImage(), category.getInnerLayer() };
		for (Image layer : layers) {
			if (layer != null) {
				layer.draw(0, 0, size, size);
			}
		}
		og.flush();
	}

	public void destroyOverlayImage() {
		// The overlay is released and nulled the same way as the shield image.
		if (overlayImage != null) {
			overlayImage.destroy();
			overlayImage = null;
		}
	}

	public void setHitBox(FlyingSprite link) { this.hitBox = link; }

	public void clearTrail() {
		// Every trail is cleared.
		for (Trail t : trails) {
			t.clear();
		}
	}

	// ---- plain state --------------------------------------------------------------------------

	public String getDescription() { return description; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public ObjectConfig getCategory() { return category; }
	public int getSpawnIndex() { return spawnIndex; }
	public void setSpawnIndex(int spawnIndex) { this.spawnIndex = spawnIndex; }
	public int getFacing() { return facing; }
	public void setFacing(int facing) { this.facing = facing; }
	public int getTeamId() { return teamId; }
	public void setTeamId(int teamId) { this.teamId = teamId; }
	public int getLoopCount() { return loopCount; }
	public void setLoopCount(int loopCount) { this.loopCount = loopCount; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public int getNextIndex() { return nextIndex; }
	public void setNextIndex(int nextIndex) { this.nextIndex = nextIndex; }
	public int getSortKey() { return sortKey; }
	public void setSortKey(int sortKey) { this.sortKey = sortKey; }
	public int getActionIndex() { return actionIndex; }
	public void setActionIndex(int v) { this.actionIndex = v; }
	public int getCommandIndex() { return commandIndex; }
	public void setCommandIndex(int v) { this.commandIndex = v; }
	public int getEffectIndex() { return effectIndex; }
	public void setEffectIndex(int v) { this.effectIndex = v; }
	public int getLinkIndex() { return linkIndex; }
	public void setLinkIndex(int v) { this.linkIndex = v; }
	public int getSlotIndex() { return slotIndex; }
	public void setSlotIndex(int v) { this.slotIndex = v; }
	public int getStateIndex() { return stateIndex; }
	public void setStateIndex(int v) { this.stateIndex = v; }
	public int getTriggerIndex() { return triggerIndex; }
	public void setTriggerIndex(int v) { this.triggerIndex = v; }
	public int getGroupIndex() { return groupIndex; }
	public void setGroupIndex(int v) { this.groupIndex = v; }
	public int getCurrentIndex() { return currentIndex; }
	public void setCurrentIndex(int v) { this.currentIndex = v; }
	public int getLastIndex() { return lastIndex; }
	public void setLastIndex(int v) { this.lastIndex = v; }
	public void setTargetIndex(int v) { this.targetIndex = v; }
	public void setDuration(int v) { this.duration = v; }
	public void setAlertTime(int v) { this.alertTime = v; }
	public void setUnderAttack(boolean v) { this.underAttack = v; }

	public float getX() { return posX; }
	public void setX(float x) { this.posX = x; }
	public float getY() { return posY; }
	public void setY(float y) { this.posY = y; }
	public float getCenterX() { return centerX; }
	public void setCenterX(float centerX) { this.centerX = centerX; }
	public float getCenterY() { return centerY; }
	public void setCenterY(float centerY) { this.centerY = centerY; }
	public float getHeading() { return heading; }
	public void setHeading(float heading) { this.heading = heading; }
	public float getAngle() { return angle; }
	public void setAngle(float angle) { this.angle = angle; }
	/**
	 * Returns velocityX, the value set through setVelocityX.
	 */
	public float getAcceleration() { return velocityX; }
	public float getVelocityY() { return velocityY; }
	public void setVelocityY(float velocityY) { this.velocityY = velocityY; }
	/**
	 * A new vector on each call, so changing it does not move the ship.
	 */
	public Vector2f getPosition() { return new Vector2f(posX, posY); }
	/** acceleration vector of the active engine, newtonian flight */
	public void setPrimaryOrigin(Vector2f origin) { if (ship != null) ship.setAcceleration(origin); }
	public float getLastX() { return lastX; }
	public float getLastY() { return lastY; }
	public long getLastTime() { return lastTime; }
	public float getSpeedMultiplier() { return speedMultiplier; }
	public float getSpeedMultiplier2() { return speedMultiplier2; }
	public float getZ() { return z; }

	/** current speed of the active engine */
	public float getPrimaryScale() { return ship == null ? 0 : ship.getSpeed(); }
	/**
	 * Speed and turn rate changes apply to the active engine only.
	 */
	public void setPrimaryScale(float v) { if (ship != null) ship.setSpeed(v); }
	/** acceleration of the active engine */
	public void setPrimaryY(float v) { if (ship != null) ship.setTurnRate(v); }
	public void setPivotX(int pivotX) { this.pivotX = pivotX; }

	public float getHull() { return hull; }
	/**
	 * Setting the hull also refreshes the locked and critical flags; setArmor does not.
	 */
	public void setHull(float hull) { this.hull = hull; checkLowHull(); }
	public float getArmor() { return armor; }
	public void setArmor(float armor) { this.armor = armor; }
	/**
	 * Rounded percentage: a hull of 45 out of 60 gives 75, and a maximum of 0 gives 0.
	 */
	public int getHullPercent() { return category.getMaxHull() == 0 ? 0 : Math.round(hull / category.getMaxHull() * 100); }

	/**
	 * The primary part is the active engine, the secondary part the primary engine and the
	 * tertiary part the secondary engine.
	 */
	public ShipEngine getPrimaryPart() { return ship; }
	public ShipEngine getSecondaryPart() { return primaryEngine; }
	public ShipEngine getTertiaryPart() { return secondaryEngine; }
	public Vessel getStatistics() { return statistics; }
	public EnergyCell getEmitter() { return emitter; }
	/**
	 * Zero when the ship has no energy cell.
	 */
	public float getEnergy() { return emitter == null ? 0 : emitter.getEnergy(); }
	public float getFuel() { return fuel; }
	public FleetUnit getSkin() { return skin; }
	public TimedSound getWeapon() { return weapon; }
	public TimedImage getWeaponMount() { return weaponMount; }
	public Tether getShape() { return shape; }
	public AutoAttack getPhysicsBody() { return physicsBody; }
	public SlotMap getShadow() { return shadow; }
	public PowerDistribution getBodyShape() { return bodyShape; }
	/**
	 * The live array, so writes by the caller change the ship's groups.
	 */
	public WeaponSystem[] getActionSlots() { return actionSlots; }
	public ShipGroup getController() { return controller; }
	public void setController(ShipGroup controller) { this.controller = controller; }
	public SubsystemController getControl() { return control; }
	public ShipAi getParent() { return parent; }
	/**
	 * Without a BattleState, targeting by id, AI updates and strength loss on destruction are
	 * skipped.
	 */
	public void setBattleState(BattleState state) { this.owner = state; }

	public List<NamedValue> getChildList() { return childList; }
	public List<ParticleEffect> getChildren() { return children; }
	public List<Projectile> getPendingList() { return pendingList; }
	public List<ValuedPoint> getEffects() { return effects; }
	public Collection getAbilities() { return abilities; }
	public ParticleEffect getAura() { return aura; }
	public Animation getAnimation() { return animation; }
	public Projectile getBounds() { return bounds; }
	public float getAlpha() { return alpha; }
	public void setAlpha(float alpha) { this.alpha = alpha; }
	public float getScaleX() { return scaleX; }
	public void setImageDirty(boolean imageDirty) { this.imageDirty = imageDirty; }
	public void setDamageEmissionDelay(int delay) { this.damageEmissionDelay = delay; }

	public SpaceShip getTargetShip() { return targetShip; }
	public void setTargetShip(SpaceShip target) { this.targetShip = target; }
	public SpaceShip getOnHit() { return onHit; }
	public void setOnHit(SpaceShip host) { this.onHit = host; }
	public SpaceShip getOnSpawn() { return onSpawn; }
	public void setOnSpawn(SpaceShip detected) { this.onSpawn = detected; }
	public int getMaxLevel() { return maxLevel; }
	public int getMinLevel() { return minLevel; }
	public void setMinLevel(int minLevel) { this.minLevel = minLevel; }
	public int getRank() { return rank; }
	public void setRank(int rank) { this.rank = rank; }
	/**
	 * Returns the same field as getMaxLevel.
	 */
	public int getSensorProfile() { return maxLevel; }

	public boolean isDetected() { return detected; }
	public void setDetected(boolean detected) { this.detected = detected; }
	public boolean isDestroyed() { return destroyed; }
	public boolean isMovable() { return movable; }
	public void setMovable(boolean movable) { this.movable = movable; }
	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }
	public boolean isPaused() { return paused; }
	public boolean isMarked() { return marked; }
	public void setMarked(boolean marked) { this.marked = marked; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	/** set while the ship retreats (ShipAi.setMode); shown as retreated */
	public boolean isTargetable() { return targetable; }
	/**
	 * A combatant whose targetable flag is set is skipped by all four target pickers.
	 */
	private boolean isCombatTarget() { return category.isCombatant() && !targetable; }
	public void setTargetable(boolean targetable) { this.targetable = targetable; }
	public boolean isLocked() { return locked; }
	public boolean isCriticalHull() { return criticalHull; }
	public boolean isDisabled() { return disabled; }
	public boolean isRetreating() { return retreating; }
	public boolean isInvulnerable() { return invulnerable; }
	/**
	 * No engine, or a maximum speed of zero or less, counts as immobile; below 0.5 speed counts as
	 * stopped.
	 */
	public boolean isImmobile() { return ship == null || ship.getMaxSpeed() <= 0; }
	public boolean isStopped() { return ship == null || ship.getSpeed() < 0.5f; }
	public boolean isAutoFire() { return autoFire; }
	public boolean isSelected() { return selected; }
	public boolean isSelectionHidden() { return selectionHidden; }
	public boolean isSecondaryWeapon() { return secondaryWeapon; }
	public boolean isBlocking() { return blocking; }
	/**
	 * A detected ship counts as revealed even without the revealed flag.
	 */
	public boolean isRevealed() { return revealed || detected; }
	public boolean isAnyLayer() { return anyLayer; }
	public boolean isBoostReady() { return boostReady; }
	public boolean isBoostDepleted() { return boostDepleted; }
	public boolean isControlPoint() { return controlPoint; }
	public boolean isUnderControl() { return underControl; }
	public float getLoad() { return load; }
	public int getStatus() { return status; }
	public void setAutoRemove(boolean autoRemove) { this.autoRemove = autoRemove; }
	public void setMaxFrames(int maxFrames) { this.maxFrames = maxFrames; }
	public int getPriority() { return priority; }

	public int getIconId() { return iconId; }
	public int getSpawnCount() { return spawnCount; }
	public int getSpawnLimit() { return spawnLimit; }
	public int getChargeTicks() { return chargeTicks; }
	public void setAimMode(int aimMode) { this.aimMode = aimMode; }
	public void setFullCharge(boolean fullCharge) { this.fullCharge = fullCharge; }
	/** age in updates; young objects take no part in collisions */
	public int getAmmo() { return tickCount; }
	public int getHitCount() { return hitCount; }
	public int getSp() { return sp; }
	public int getTb() { return tb; }
	public float getAgeTime() { return ageTime; }
	public float getLifeTime() { return lifeTime; }
	public float getRespawnTime() { return respawnTime; }
	public float getRespawnPenalty() { return respawnPenalty; }
	public float getControlCounter() { return controlCounter; }
	public int getControlState() { return controlState; }
	public int getControlTeam() { return controlTeam; }
	public int getControlPointNumber() { return controlPointNumber; }
	public int getBoardingTeam() { return boardingTeam; }
}
