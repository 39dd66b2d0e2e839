package com.fenneza.fw3.scenario;

/**
 * Per-ship overrides from a scenario. Any int left at UNSET (-1) means the scenario does not
 * change that value; OFF and ON are for flag-like ints such as aiEnabled.
 */
public class ScenarioModification {

	/**
	 * -1 doubles as the unset marker, so a real value of -1 cannot be expressed for any of these
	 * fields.
	 */
	public static final int UNSET = -1;
	public static final int OFF = 0;
	public static final int ON = 1;

	private String name;
	private String relativePoint;
	private int posX, posY, xRelative, yRelative, course, team;
	private String target;
	private int armor, hull, shieldFore, shieldStarboard, shieldAft, shieldPort;
	private String followedShip;
	private int guardedPointX, guardedPointY, guardedPointRadius, speed, throttle, heading, turnRate,
		weaponMode, aiEnabled, order;

	/**
	 * speed, throttle, heading, turnRate and weaponMode are only set here, because reset leaves
	 * them out. Calling reset later would keep whatever those five held. The guarded-point values
	 * are set twice, here and in reset.
	 */
	public ScenarioModification () {
		guardedPointX = UNSET;
		guardedPointY = UNSET;
		guardedPointRadius = UNSET;
		speed = UNSET;
		throttle = UNSET;
		heading = UNSET;
		turnRate = UNSET;
		weaponMode = UNSET;
		reset();
	}

	/**
	 * The string fields default to empty rather than null, so checks for them should test length.
	 */
	private void reset() {
		name = "";
		relativePoint = "";
		posX = UNSET;
		posY = UNSET;
		xRelative = UNSET;
		yRelative = UNSET;
		team = UNSET;
		course = UNSET;
		target = "";
		armor = UNSET;
		hull = UNSET;
		shieldFore = UNSET;
		shieldStarboard = UNSET;
		shieldAft = UNSET;
		shieldPort = UNSET;
		aiEnabled = UNSET;
		order = UNSET;
		followedShip = "";
		guardedPointX = UNSET;
		guardedPointY = UNSET;
		guardedPointRadius = UNSET;
	}

	@Override
	public String toString() {
		return "ScenarioModificationObject [aiEnabled=" + aiEnabled + ", armor="
			+ armor + ", course=" + course + ", followedShip=" + followedShip
			+ ", guardedPointRadius=" + guardedPointRadius + ", guardedPointX="
			+ guardedPointX + ", guardedPointY=" + guardedPointY + ", hull="
			+ hull + ", name=" + name + ", order=" + order
			+ ", relativePoint=" + relativePoint + ", shieldAft=" + shieldAft
			+ ", shieldFore=" + shieldFore + ", shieldPort=" + shieldPort
			+ ", shieldStarboard=" + shieldStarboard + ", target=" + target
			+ ", team=" + team + ", x=" + posX + ", xRelative=" + xRelative
			+ ", y=" + posY + ", yRelative=" + yRelative + "]";
	}

	/**
	 * @return the posX
	 */
	public int getPosX() {
		return posX;
	}

	/**
	 * @param posX the posX to set
	 */
	public void setPosX(int posX) {
		this.posX = posX;
	}

	/**
	 * @return the posY
	 */
	public int getPosY() {
		return posY;
	}

	/**
	 * @param posY the posY to set
	 */
	public void setPosY(int posY) {
		this.posY = posY;
	}

	/**
	 * @return the course
	 */
	public int getCourse() {
		return course;
	}

	/**
	 * @param course the course to set
	 */
	public void setCourse(int course) {
		this.course = course;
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

	/**
	 * @return the team
	 */
	public int getTeam() {
		return team;
	}

	/**
	 * @param team the team to set
	 */
	public void setTeam(int team) {
		this.team = team;
	}

	/**
	 * @return the armor
	 */
	public int getArmor() {
		return armor;
	}

	/**
	 * @param armor the armor to set
	 */
	public void setArmor(int armor) {
		this.armor = armor;
	}

	/**
	 * @return the hull
	 */
	public int getHull() {
		return hull;
	}

	/**
	 * @param hull the hull to set
	 */
	public void setHull(int hull) {
		this.hull = hull;
	}

	/**
	 * @return the shieldFore
	 */
	public int getShieldFore() {
		return shieldFore;
	}

	/**
	 * @param shieldFore the shieldFore to set
	 */
	public void setShieldFore(int shieldFore) {
		this.shieldFore = shieldFore;
	}

	/**
	 * @return the shieldStarboard
	 */
	public int getShieldStarboard() {
		return shieldStarboard;
	}

	/**
	 * @param shieldStarboard the shieldStarboard to set
	 */
	public void setShieldStarboard(int shieldStarboard) {
		this.shieldStarboard = shieldStarboard;
	}

	/**
	 * @return the shieldAft
	 */
	public int getShieldAft() {
		return shieldAft;
	}

	/**
	 * @param shieldAft the shieldAft to set
	 */
	public void setShieldAft(int shieldAft) {
		this.shieldAft = shieldAft;
	}

	/**
	 * @return the shieldPort
	 */
	public int getShieldPort() {
		return shieldPort;
	}

	/**
	 * @param shieldPort the shieldPort to set
	 */
	public void setShieldPort(int shieldPort) {
		this.shieldPort = shieldPort;
	}

	/**
	 * @return the xRelative
	 */
	public int getXRelative() {
		return xRelative;
	}

	/**
	 * @param xRelative the xRelative to set
	 */
	public void setXRelative(int xRelative) {
		this.xRelative = xRelative;
	}

	/**
	 * @return the yRelative
	 */
	public int getYRelative() {
		return yRelative;
	}

	/**
	 * @param aiEnabled the aiEnabled to set
	 */
	public void setAiEnabled(int aiEnabled) {
		this.aiEnabled = aiEnabled;
	}

	/**
	 * @param yRelative the yRelative to set
	 */
	public void setYRelative(int yRelative) {
		this.yRelative = yRelative;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return the relativePoint
	 */
	public String getRelativePoint() {
		return relativePoint;
	}

	/**
	 * @param relativePoint the relativePoint to set
	 */
	public void setRelativePoint(String relativePoint) {
		this.relativePoint = relativePoint;
	}

	/**
	 * @return the aiEnabled
	 */
	public int getAiEnabled() {
		return aiEnabled;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param followedShip the followedShip to set
	 */
	public void setFollowedShip(String followedShip) {
		this.followedShip = followedShip;
	}

	/**
	 * @return the followedShip
	 */
	public String getFollowedShip() {
		return followedShip;
	}

	/**
	 * @param guardedPointX the guardedPointX to set
	 */
	public void setGuardedPointX(int guardedPointX) {
		this.guardedPointX = guardedPointX;
	}

	/**
	 * @return the guardedPointX
	 */
	public int getGuardedPointX() {
		return guardedPointX;
	}

	/**
	 * @param guardedPointY the guardedPointY to set
	 */
	public void setGuardedPointY(int guardedPointY) {
		this.guardedPointY = guardedPointY;
	}

	/**
	 * @return the guardedPointY
	 */
	public int getGuardedPointY() {
		return guardedPointY;
	}

	/**
	 * @param guardedPointRadius the guardedPointRadius to set
	 */
	public void setGuardedPointRadius(int guardedPointRadius) {
		this.guardedPointRadius = guardedPointRadius;
	}

	/**
	 * @return the guardedPointRadius
	 */
	public int getGuardedPointRadius() {
		return guardedPointRadius;
	}

	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * @return the speed
	 */
	public int getSpeed() {
		return speed;
	}

	/**
	 * @param throttle the throttle to set
	 */
	public void setThrottle(int throttle) {
		this.throttle = throttle;
	}

	/**
	 * @return the throttle
	 */
	public int getThrottle() {
		return throttle;
	}

	/**
	 * @param heading the heading to set
	 */
	public void setHeading(int heading) {
		this.heading = heading;
	}

	/**
	 * @return the heading
	 */
	public int getHeading() {
		return heading;
	}

	/**
	 * @param turnRate the turnRate to set
	 */
	public void setTurnRate(int turnRate) {
		this.turnRate = turnRate;
	}

	/**
	 * @return the turnRate
	 */
	public int getTurnRate() {
		return turnRate;
	}

	/**
	 * @param weaponMode the weaponMode to set
	 */
	public void setWeaponMode(int weaponMode) {
		this.weaponMode = weaponMode;
	}

	/**
	 * @return the weaponMode
	 */
	public int getWeaponMode() {
		return weaponMode;
	}
}
