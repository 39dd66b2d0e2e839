/*
 * Builds and tears down a TWL widget screen that lists ships page by page and offers buttons to
 * select ships, assign them to fleets 1 to 4, mark flagships and issue orders. toggle and refresh
 * call showPanel, which first calls hidePanel to remove the tracked widgets and then rebuilds
 * every row from the current world, so each rebuild shows live ship state. The action classes in
 * this package keep a reference to the panel and read or write its package-private fields: the
 * selection set, scroll offset, page size and modifier flags. setRootPane must be called before
 * the panel is shown, because every add and remove goes through rootPane.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.utility.Camera;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.text.LocalizedText;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.twl.ImgButton;
import org.newdawn.slick.twl.RootPane;

/**
 * Join and orders panel.
 */
public class FleetControlPanel {

	// The state of the current world
	BattleState world;
	
	/**
	 * Used both to draw the title and to measure text widths in truncateText.
	 */
	private UnicodeFont font;
		
	/**
	 * Supplies the alert panel's nation and name widths, which cap the owner and description text
	 * in each row.
	 */
	private Hud layout;

	// not used
	private Button unusedButtonA;
	private Button unusedButtonB;
	
	// list of ships visible for assigning 
	List visibleShips = new ArrayList();

	// labels used for various purposes
	private List nameLabels = new ArrayList();
	private List fleetLabels = new ArrayList();
	private List infoLabels = new ArrayList();
	private List orderLabels = new ArrayList();
	
	// buttons used for various purposes
	private List flagshipButtons = new ArrayList();
	/**
	 * Recreated on each showPanel; hidePanel removes the instances from the previous build.
	 */
	private ImgButton scrollUpButton;
	private ImgButton scrollDownButton;
	
	/**
	 * Both help labels are created once per panel and reused: showPanel adds them again and
	 * hidePanel removes them each time.
	 */
	Label assignmentLabel = new Label(fleetAssignmentTitle.translate());
	Label ordersLabel = new Label(ordersTitle.translate());
	/**
	 * Fleet and order buttons are keyed by fleet number and order id so that hidePanel can find
	 * and remove them before clearing the maps.
	 */
	private HashMap fleetButtons = new HashMap();
	private HashMap orderButtons = new HashMap();
	/**
	 * Ship toggles are keyed by spawn index. ShipSelectAction uses this map to flip buttons during
	 * range selection, and only ships on the current page have entries.
	 */
	HashMap shipButtons = new HashMap();

	private RootPane rootPane;
	
	// GUI panel state variables
	boolean visible = false;
	/**
	 * Number of ships skipped before the first shown row. The scroll actions move it in steps of
	 * pageSize and keep it at zero or above.
	 */
	int scrollOffset = 0;
	/**
	 * Visible ship count from the last showPanel; ScrollDownAction uses it to stop paging past the
	 * end.
	 */
	int shipCount = 0;
	/**
	 * Rows are placed at y = 100 + rowHeight × row, with rows counted from 1.
	 */
	private int rowHeight = 32;
	/**
	 * 8 × 32 = 256 pixels, which the constructor subtracts from the display height to size a page.
	 */
	private int sidebarWidth = 8*rowHeight;
	/**
	 * Default page size, which the three-argument constructor replaces.
	 */
	int pageSize = 10;
	
	// variables for selecting ships
	TreeSet selectedShips = new TreeSet();
	/**
	 * Set by setModifierKeys. ShipSelectAction uses shift for range selection and only logs ctrl
	 * and alt.
	 */
	boolean shiftDown = false;
	boolean ctrlDown = false;
	boolean altDown = false;
	/**
	 * Spawn index of the last toggled ship, or -1 before any toggle; it is the anchor for shift
	 * range selection.
	 */
	int lastSelectedShip = -1;
	
	// some text shown
	public static final LocalizedText fleetControlPanelTitle = 
		new LocalizedText("strategical.fleet.control.panel","Fleet control panel");
	public static final LocalizedText fleetAssignmentTitle = 
		new LocalizedText("strategical.fleet.assignment","Fleet assignment");
	public static final LocalizedText ordersTitle = 
		new LocalizedText("strategical.fleet.orders","Orders");
	public static final LocalizedText flagshipTitle = 
		new LocalizedText("strategical.flagship","Flagship");
	
	// order names
	public static final LocalizedText noneOrder = 
		new LocalizedText("strategical.order.none","None");
	/**
	 * Each LocalizedText pairs a translation key with its default text. orderText maps numeric
	 * order ids onto these.
	 */
	public static final LocalizedText engageOrder = 
		new LocalizedText("strategical.order.engage","Engage");
	public static final LocalizedText holdOrder = 
		new LocalizedText("strategical.order.hold","Hold");
	public static final LocalizedText moveOrder = 
		new LocalizedText("strategical.order.move","Move");
	public static final LocalizedText followOrder = 
		new LocalizedText("strategical.order.follow","Follow");
	public static final LocalizedText patrolOrder = 
		new LocalizedText("strategical.order.patrol","Patrol");
	public static final LocalizedText scoutOrder = 
		new LocalizedText("strategical.order.scout","Scout");
	public static final LocalizedText guardOrder = 
		new LocalizedText("strategical.order.guard","Guard");
	public static final LocalizedText repairOrder = 
		new LocalizedText("strategical.order.repair","Repair");
	public static final LocalizedText retreatOrder = 
		new LocalizedText("strategical.order.retreat","Retreat");
	public static final LocalizedText surrenderOrder = 
		new LocalizedText("strategical.order.surrender","Surrender");
	public static final LocalizedText kamikazeOrder = 
		new LocalizedText("strategical.order.kamikaze","Kamikaze");
	public static final LocalizedText cloakOrder = 
		new LocalizedText("strategical.order.cloak","Cloak");
	public static final LocalizedText uncloakOrder = 
		new LocalizedText("strategical.order.uncloak","Uncloak");
		
	/**
	 * Leaves world, font and layout unset; only the three-argument constructor fills them.
	 */
	public FleetControlPanel() {
	}

	/**
	 * Resets every collection and the visible flag, then sizes the page from the screen using
	 * integer division: a 768-pixel display gives (768 − 256) / 32 = 16 rows.
	 */
	public FleetControlPanel(BattleState world, Hud hud, UnicodeFont font) {
		this.world = world;
		this.font = font;
		this.layout = hud;

		visibleShips = new ArrayList();
		flagshipButtons = new ArrayList();
		nameLabels = new ArrayList();
		fleetLabels = new ArrayList();
		infoLabels = new ArrayList();
		orderLabels = new ArrayList();
		shipButtons = new HashMap();
		fleetButtons = new HashMap();
		orderButtons = new HashMap();
		selectedShips = new TreeSet();
		visible = false;
		
		// use a dynamic value mesured in rows that fits the screen for the browser page size
		pageSize = (FW3GameContainer.displayHeight-sidebarWidth)/rowHeight;
		
	}

	/**
	 * Only draws the title at a fixed spot; the graphics, player and camera arguments are not
	 * read.
	 */
	public void render(Graphics display, SpaceShip player, Camera camera) {		
		font.drawString(50, 50, fleetControlPanelTitle.translate());
	}	


	/**
	 * Returns its argument so the call can be used inline.
	 */
	public RootPane setRootPane(RootPane rp) {
		rootPane = rp;
		return rp;
	}


	/**
	 * Flips visibility and then either rebuilds or removes the widgets to match.
	 */
	public void toggle() {
		visible = ! visible;
		if (visible) {
			showPanel();
		}
		else {
			hidePanel();
		}
	}
	
	/**
	 * hidePanel runs first so that repeated calls from scrolling or refresh don't stack duplicate
	 * widgets on the root pane.
	 */
	final void showPanel() {
			
		// remove the old widgets
		hidePanel();

		// The up button sits at the top left and the down button 120 pixels above the bottom edge.
		scrollUpButton = new ImgButton("data/gui/up.png");
		scrollUpButton.addCallback(new ScrollUpAction(this));
		scrollUpButton.setTheme("buttonSet");
		rootPane.add(scrollUpButton);
		scrollUpButton.adjustSize();
		scrollUpButton.setPosition(50,50);
		
		scrollDownButton = new ImgButton("data/gui/down.png");
		scrollDownButton.addCallback(new ScrollDownAction(this));
		scrollDownButton.setTheme("buttonSet");
		rootPane.add(scrollDownButton);
		scrollDownButton.adjustSize();
		scrollDownButton.setPosition(50,FW3GameContainer.displayHeight-120);
		
		// add help lables
		rootPane.add(assignmentLabel);
		assignmentLabel.adjustSize();
		assignmentLabel.setPosition(900,100);
		
		rootPane.add(ordersLabel);
		ordersLabel.adjustSize();
		ordersLabel.setPosition(900,350);	
		
		// get visible ship list depending on the perspective
		visibleShips = new ArrayList();
		// Lists only ships that have a primary part with health above zero.
		for (SpaceShip ship : (List<SpaceShip>)world.getAlliedObjects()) {
			if (ship.getPrimaryPart() != null && ship.getPrimaryPart().getHealth() > 0) {
				visibleShips.add(ship);
			}
		}
		// decide if this is an enemy control panel
		int facing = ((SpaceShip)world.getObjectsByName()
				.get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId))).getFacing();
		// When the local player's flagship has facing 2, the allied list is dropped and enemy
		// ships are listed instead, using the same health filter.
		if (facing == 2) {
			visibleShips = new ArrayList();
			for (SpaceShip ship : (List<SpaceShip>)world.getEnemyObjects()) {
				if (ship.getPrimaryPart() != null && ship.getPrimaryPart().getHealth() > 0) {
					visibleShips.add(ship);
				}
			}
		}
		
		// count the ships for scrolling the list
		shipCount = visibleShips.size();
		
		// add ship rows
		int currentItem = 0;
		// currentItem counts from 1, so the page shows items scrollOffset+1 through
		// scrollOffset+pageSize; for example, offset 16 with page size 16 shows items 17 to 32 in
		// rows 1 to 16.
		for (SpaceShip ship : (List<SpaceShip>)visibleShips) {
			currentItem++;
			// scroll ships
			if (currentItem > scrollOffset && currentItem <= pageSize + scrollOffset) {
				// The row number passed on is relative to the page, so positions restart at the
				// top after each scroll.
				addShipRow(currentItem - scrollOffset,ship);

				// not all ships are viable for being the flagship
				// e.g. an AI ship could NOT be in a human player fleet 
				addFlagshipButton(currentItem-scrollOffset, ship);
			}
		}
		
				
		// Fleet and order buttons don't depend on the ship list, so they are rebuilt even when the
		// list is empty.
		addFleetButtons();
		addOrderButtons();
	}


	/**
	 * Builds one row of widgets at y = 100 + 32 × row: a description label, a selection toggle,
	 * the fleet number, charge and hull info, and the current order. Each widget is recorded so
	 * that hidePanel can remove it.
	 */
	private void addShipRow(int currentItem, SpaceShip ship) {
		// Ships whose spawn index has no registered player name are shown as owned by AI.
		String ownerName = PlayerRegistry.getPlayerName(ship.getSpawnIndex());
		if (ownerName == null) {
			ownerName = "AI";
		}
		// The owner name is first cut to the nation column width, and then the whole description
		// is cut to the name column width.
		String truno = truncateText(ownerName,layout.getAlertPanel().getNationWidth());
		String shipDescription = ship.getSpawnIndex() + " " 
			+ ship.getCategory().getName() + " " + truno;
		Label shipLabel = 
			new Label(truncateText(shipDescription,layout.getAlertPanel().getNameWidth()));
		rootPane.add(shipLabel);
		shipLabel.adjustSize();
		shipLabel.setPosition(50,100+rowHeight*currentItem);
		nameLabels.add(shipLabel);
		
		ToggleButton shipButton = new ToggleButton();
		shipButton.setTheme("buttonGeneric");
		// NOTE! the currentItem goes to pretty much zero when scrolling,
		// so we better use absolute numbers here
		shipButton.addCallback(new ShipSelectAction(
				this,ship.getSpawnIndex(),shipButton));
		rootPane.add(shipButton);
		shipButton.setVisible(true);
		// critical hull damage makes ships disordered
		if (ship.isDestroyed() || ship.isCriticalHull()) {
			// Destroyed or critical-hull ships get the alternate theme and a disabled toggle, so
			// they can't be picked by a click.
			shipButton.setTheme("buttonGenericR");
			shipButton.reapplyTheme();
			shipButton.setEnabled(false);
		} else {
			shipButton.setEnabled(true);
		}
		shipButton.adjustSize();
		shipButton.setPosition(250,100+rowHeight*currentItem);
		// The ship name is cut to 100 pixels, and the button is then forced to 150×25 whatever the
		// text size.
		shipButton.setText(truncateText(ship.getName(),100));
		// fixed size for the ship button
		shipButton.setSize(150,25);
		// mark the button as selected if it happens to be so
		if (selectedShips.contains(ship.getSpawnIndex())) {
			// The toggle state is restored from selectedShips, which survives rebuilds, so the
			// selection persists across scrolling and refresh.
			shipButton.setActive(true);
		}
		// Keyed by spawn index, the same id that is stored in selectedShips.
		shipButtons.put(ship.getSpawnIndex(),shipButton);
		
		// The fleet column shows the ship's loop count, the value that FlagshipAction and
		// OrderAction send as the fleet number.
		Label fleetLabel = new Label(ship.getLoopCount()+"");
		rootPane.add(fleetLabel);
		fleetLabel.adjustSize();
		fleetLabel.setPosition(630,100+rowHeight*currentItem);
		fleetLabels.add(fleetLabel);
		
		// Average charge is shown only when statistics exist; otherwise the info label shows a
		// leading space followed by the hull percent.
		String descriptionValue = "";
		if (ship.getStatistics() != null) {
			descriptionValue = ship.getStatistics().getAverageCharge() + "";
		}
		Label infoLabel = new Label(
				descriptionValue + " " + ship.getHullPercent());
		rootPane.add(infoLabel);
		infoLabel.adjustSize();
		infoLabel.setPosition(550,100+rowHeight*currentItem);
		infoLabels.add(infoLabel);

		// The order text stays empty for a ship without a parent unless one of the overrides below
		// applies.
		String orderName = "";
		if (ship.getParent() != null) {
			orderName = orderText(ship.getParent().getActiveMode());
		}
		// Critical hull overrides the parent's order, and destroyed overrides both, because these
		// checks run in this order.
		if (ship.isCriticalHull()) {
			orderName = TargetInfoPanel.derelictText.translate();
		}
		if (ship.isDestroyed()) {
			orderName = TargetInfoPanel.destroyedText.translate();
		}
		Label orderLabel = new Label(orderName);
		rootPane.add(orderLabel);
		orderLabel.adjustSize();
		orderLabel.setPosition(700,100+rowHeight*currentItem);
		orderLabels.add(orderLabel);
	}
	
	/**
	 * Only ships whose spawn index maps to a player name get a flagship button, so AI-owned rows
	 * have none.
	 */
	private void addFlagshipButton(int currentItem, SpaceShip ship) {
		if (PlayerRegistry.getPlayerName(ship.getSpawnIndex()) != null) { 
			ToggleButton flagshipButton = new ToggleButton();
			flagshipButton.setTheme("buttonGeneric");
			flagshipButton.addCallback(new FlagshipAction(this,ship.getSpawnIndex()));
			rootPane.add(flagshipButton);
			flagshipButton.setVisible(true);
			flagshipButton.setPosition(430,100+rowHeight*currentItem);
			flagshipButton.setText(flagshipTitle.translate());
			flagshipButton.adjustSize();
			flagshipButtons.add(flagshipButton);
		}
	}

	/**
	 * Builds four assign buttons numbered 1 to 4, spaced 40 pixels apart from x = 900 and each
	 * bound to its fleet number.
	 */
	private void addFleetButtons() {
		// fleets to join (assign)
		for (int i=1;i<5;i++) {
			Button fleetButton = new Button();
			fleetButton.setTheme("buttonGeneric");
			fleetButton.addCallback(new AssignFleetAction(this,i));
			rootPane.add(fleetButton);
			fleetButton.setVisible(true);
			fleetButton.adjustSize();
			fleetButton.setPosition(900+(i-1)*40,150);
			fleetButton.setText(""+i);
			fleetButton.setSize(25,25);
			fleetButtons.put(i,fleetButton);
		}
	}
	
	/**
	 * Lays out order ids 1 to 11 in rows of three, then adds cloak (17) and uncloak (18) on a row
	 * of their own.
	 */
	private void addOrderButtons() {
		// orders 
		int row = 0;
		for (int i=1;i<12;i++) {
			Button orderButton = new Button();
			orderButton.setTheme("buttonGeneric");
			orderButton.addCallback(new OrderAction(this,i));
			rootPane.add(orderButton);
			orderButton.setVisible(true);
			// move, patrol, kamikaze, scout and surrender are disabled
			if (i == 3 ||
					i == 5 ||
					i == 12 ||
					i == 6 ||
					i == 10
			) {
				// A disabled button keeps its callback but can't be clicked.
				orderButton.setEnabled(false);
			}
			
			orderButton.adjustSize();
			// x comes from i % 3, so ids 1 and 2 sit at 1000 and 1100 and id 3 at 900. The row
			// advances after each multiple of 3, which puts ids 10 and 11 on row 3 at y = 520.
			orderButton.setPosition(900+(i % 3)*100,400+row*40);
			orderButton.setText(orderText(i));
			orderButtons.put(i,orderButton);
			if (i % 3 == 0) {
				row++;
			}
		}
		
		// cloak and uncloak
		Button cloakButton = new Button();
		cloakButton.setTheme("buttonGeneric");
		cloakButton.addCallback(new OrderAction(this,17));
		rootPane.add(cloakButton);
		cloakButton.setVisible(true);
		cloakButton.adjustSize();
		// The cloak row sits at y = 590, below the last order row.
		cloakButton.setPosition(900,590);
		cloakButton.setText(cloakOrder.translate());
		orderButtons.put(17,cloakButton);
		
		Button unCloakButton = new Button();
		unCloakButton.setTheme("buttonGeneric");
		unCloakButton.addCallback(new OrderAction(this,18));
		rootPane.add(unCloakButton);
		unCloakButton.setVisible(true);
		unCloakButton.adjustSize();
		unCloakButton.setPosition(1000,590);
		unCloakButton.setText(uncloakOrder.translate());
		orderButtons.put(18,unCloakButton);
	}

	/**
	 * Called at the start of each showPanel and when the panel is toggled off. It removes the
	 * widgets from the root pane and empties the three button maps.
	 */
	public void hidePanel() {
		// remove the old selectables
		for (ToggleButton but : (List<ToggleButton>)flagshipButtons) {
			rootPane.removeChild(but);	
		}
		for (Label lab : (List<Label>)nameLabels) {
			rootPane.removeChild(lab);
		}
		for (Label lab : (List<Label>)fleetLabels) {
			rootPane.removeChild(lab);
		}
		for (Label lab : (List<Label>)infoLabels) {
			rootPane.removeChild(lab);
		}
		for (Label lab : (List<Label>)orderLabels) {
			rootPane.removeChild(lab);
		}
		for (Integer but : (Set<Integer>)shipButtons.keySet()) {
			ToggleButton b = (ToggleButton)shipButtons.get(but);
			rootPane.removeChild(b);
		}
		shipButtons.clear();
		for (Integer but : (Set<Integer>)fleetButtons.keySet()) {
			Button b = (Button)fleetButtons.get(but);
			rootPane.removeChild(b);
		}
		fleetButtons.clear();
		for (Integer but : (Set<Integer>)orderButtons.keySet()) {
			Button b = (Button)orderButtons.get(but);
			rootPane.removeChild(b);
		}
		orderButtons.clear();
		rootPane.removeChild(scrollUpButton);
		rootPane.removeChild(scrollDownButton);
		rootPane.removeChild(assignmentLabel);
		rootPane.removeChild(ordersLabel);
	}
	
	// rebuild the panel if it is visible
	public void refresh() {
		if (visible) {
			showPanel();
		}
	}

	/**
	 * Returns str unchanged if it fits. Otherwise it grows a prefix one character at a time and
	 * returns the first prefix whose text plus "..." exceeds width. For example, if "Destro..."
	 * fits but "Destroy..." doesn't, the result is "Destroy...".
	 */
	private String truncateText(String str, int width) {
		String trunkated = str;
		if (font.getWidth(str) > width) {
			StringBuilder sb = new StringBuilder();
			for(int n = 0; n < str.length(); n++) {
				sb.append(str.charAt(n));
				if (font.getWidth(sb + "...") > width) 
					return sb + "...";
			}
		}
		return trunkated;
	}

	/**
	 * Any id without a case falls to None, including 11, so the order button for id 11 is labelled
	 * None.
	 */
	private String orderText(int order) {
		switch (order) {
		case -1:
			return noneOrder.translate();
		case 1:
			return engageOrder.translate();
		case 2:
			return holdOrder.translate();
		case 3:
			return moveOrder.translate();
		case 4:
			return followOrder.translate();
		case 5:
			return patrolOrder.translate();
		case 6:
			return scoutOrder.translate();
		case 7:
			return guardOrder.translate();
		case 8:
			return repairOrder.translate();
		case 9:
			return retreatOrder.translate();
		case 10:
			return surrenderOrder.translate();
		case 12:
			return kamikazeOrder.translate();
		default:
			return noneOrder.translate();
		}
	}

	/**
	 * Only stores the flags; they take effect the next time a ShipSelectAction runs.
	 */
	public void setModifierKeys(boolean shift, boolean control, boolean alt) {
		this.shiftDown = shift;
		this.ctrlDown = control;
		this.altDown = alt;
	}

}
