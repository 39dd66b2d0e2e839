package com.fenneza.fw3.parts.damage;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.SpaceShip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.newdawn.slick.XMLPackedSheet;

/**
 * Picks damage sprites at random from an idle pool as damage grows; ids move idle -> active, or
 * idle -> finished when excluded by another sprite.
 */
public class DamageSpriteManager
{
private static final int SPRITE_DELAY = 1500;

protected XMLPackedSheet sheet;

/** Le cache des sprites qui existent dns la feuille de sprites du sprite de dégats du vaisseau. */
private HashMap sprites = new HashMap();

/** Les sprites inactifs attendant d'être activés par un dommage (tirés au hasard). */
private List idlePool = new ArrayList();

/** Les sprites actifs. */
private List activeIds = new ArrayList(); 

/** Les sprites finis, ne pouvant plus être activés. */
private List finishedIds = new ArrayList();

/** Un compteur du nombre de sprites qui ont été activés. */
private int activatedCount = 0;

private Random random = new Random();


/**
 * Renders every active sprite; while any sprite emits, the ship's damage emission delay is
 * refreshed to SPRITE_DELAY.
 */
public void render(SpaceShip ship, int delta, float angle, float postAngle)
{
	Integer currentId = 0;
	for (Iterator i = activeIds.iterator(); i.hasNext(); )
	{
		currentId = (Integer) i.next();
		DamageSprite d = (DamageSprite) sprites.get(currentId);
		
		if (d.isActive())
		{
			d.render(ship, delta, angle, postAngle);
		
			if (d.isEmitting())
			{
				ship.setDamageEmissionDelay(SPRITE_DELAY);
			}
		}
	}
}

public void translate(float angleStar, float angleParticle, float angleParralax)
{
	Integer currentId = 0;
	for (Iterator i = activeIds.iterator(); i.hasNext(); )
	{
		currentId = (Integer) i.next();
		DamageSprite d = (DamageSprite) sprites.get(currentId);
		
		if (d.isActive()) d.translate(angleStar, angleParticle, angleParralax);
	}
}



/**
 * Stops every sprite in the cache, active or not, but only when the mouse cursor is hidden.
 */
public void resetSprites()
{
	Set keySet = sprites.keySet();
	Iterator i = keySet.iterator();
	while (i.hasNext())
	{
		DamageSprite d = (DamageSprite) sprites.get(i.next());
		// Dans le cas où la souris est visible, ne surtout pas faire le stop 
		// car ceci force la mise à bidon des références de l'image (...). 
		if ( ! FW3GameContainer.damageParticlesDelayedLoading) d.stop();
	}
}

/**
 * Activates at most one idle sprite per call; damage outside 0..1 is ignored.
 */
public void activateRandom(float currentDamagePercent)
{
	if (currentDamagePercent > 1F) return;
	if (currentDamagePercent < 0F) return;
		
	// Si le bassin d'idéaux est vide, aucun sprite ne peut être activé.  
	if (idlePool.size() <= 0) return;
	
	// Aucun sprite activable au-delà de 80% de dommages.
	float factor = 1F - currentDamagePercent - 0.2F;
	// Example: at 50% damage the factor is 0.3, so with 10 sprites activation stops once 3 have
	// been activated.
	if (factor <= 0F) factor = 0F;
	
	// activatedCount is never decremented here, so the cap only rises as the damage percent falls.
	if ((sprites.size() * factor) > activatedCount && idlePool.size() > 0)
	{
		// Déterminer une position au hasard.
		int index = random.nextInt(idlePool.size());
		
		// remove(int) returns the id being taken out, so the id leaves the pool before activation.
		Integer nextId = (Integer) idlePool.remove(index);
		DamageSprite nextDS = (DamageSprite) sprites.get(nextId);
		
		// Parer le cas où la souris est visible. Dans ce contexte, si le sprite 
		// n'est pas stoppé, il demeure toujours visible lorsqu'un autre utilise 
		// les même références (source, particlesystem, etc.).          
		if (FW3GameContainer.damageParticlesDelayedLoading) nextDS.stop();
		
		nextDS.setActive(true);
		
		activeIds.add(nextId);
		nextDS.randomizeVariation();
		
		// Si ce sprite en exclut d'autres, il ne peuvent plus jamais 
		// être invoqués ou être considérés pour être invoqués.
		consumeIds(nextDS.getExcludedIds());
		
		activatedCount++;
	}
}

/**
 * Takes a comma-separated list of ids; ids not in the idle pool, such as active ones, are left
 * alone.
 */
private void consumeIds(String listOfIds)
{
	if (listOfIds == null) return;
	
	Integer current = 0;
	String[] segments = listOfIds.split(",");		
	for (String s : segments)
	{
		try
		{
			current = Integer.parseInt(s);
			
			if (idlePool.contains(current))
			{
				// current is an Integer, so this calls remove(Object) and removes by value, not by
				// index.
				idlePool.remove(current);
				finishedIds.add(current);
			}
		}
		catch (NumberFormatException e)
		{
			// segment vide ou non numérique, ignoré. 
		}
	}
}


public DamageSpriteManager()
{
	
}

/**
 * Copy constructor: deep-copies every sprite and puts all of them back in the idle pool, so the
 * copy starts with no damage shown.
 */
public DamageSpriteManager(DamageSpriteManager damageSpriteManagerCopy)
{
	// x Clone de la table des sprites et idéaux. 
	idlePool = new ArrayList();
	sprites = new HashMap();
	
	Integer currentId = 0;
	Set keySet = damageSpriteManagerCopy.sprites.keySet();
	Iterator i = keySet.iterator();
	while (i.hasNext())
	{
		currentId = (Integer) i.next();
		DamageSprite ds = new DamageSprite((DamageSprite) damageSpriteManagerCopy.sprites.get(currentId));
		
		sprites.put(ds.getId(), ds);
		idlePool.add(ds.getId());
	}
	
	// x Copie de la feuille texture du damage sprite manager, bien que la référence soit partagée. 
	this.sheet = damageSpriteManagerCopy.sheet;
	
	// x Réinitialisation des autres variables intermédiaires. 
	activeIds = new ArrayList();
	finishedIds = new ArrayList();
	
	activatedCount = 0;
	
	random = new Random();
}


public void loadSheet(String path, String metaDataPath)
{
	this.sheet = new XMLPackedSheet(path, metaDataPath);
}

public void addSprite(DamageSprite ds)
{
	// An id already present replaces the cached sprite but is added to the idle pool a second
	// time.
	sprites.put(ds.getId(), ds);
	idlePool.add(ds.getId());
}


public XMLPackedSheet getSheet()
{
	return sheet;
}

public HashMap getSprites()
{
	return sprites;
}

}
