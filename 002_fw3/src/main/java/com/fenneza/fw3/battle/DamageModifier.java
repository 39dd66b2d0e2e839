package com.fenneza.fw3.battle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Scales damage by target subsystem and damage type. Matching is by substring, not equality.
 */
public class DamageModifier {
	
	public static final String SHIELDS_TYPE = "shields";
	public static final String ARMOR_TYPE = "armor";
	public static final String HULL_TYPE = "hull";
	public static final String IGNORE_TYPE = "ignore";
	
	private String key;
	private String damageType;
	private String targets;
	private float multiplier;
	
	
	public DamageModifier(String key, String damageType, String targets, float multiplier){
		this.key = key;
		this.damageType = damageType;
		this.targets = targets;
		this.multiplier = multiplier;
	}
	
	public DamageModifier(DamageModifier oldModifier){
		this.key = oldModifier.key;
		this.damageType = oldModifier.damageType;
		this.multiplier = oldModifier.multiplier;
		this.targets = oldModifier.targets;
	}
	
	public DamageModifier(){
	}

	/**
	 * 
	 * @param target the targeted subsystem, e.g. shields, armor or hull
	 * @param damageType the damage type used
	 * @param modifiers list of modifiers to be applied
	 * @param inactiveModifiers overriding modifiers by key
	 * @return a accumulated multiplier to adjust damage values
	 */
	public static float computeMultiplier(String target, String damageType, List modifiers, HashMap inactiveModifiers) {
		float accumMultiplier = 1.0f;
		if(target == null){
			return accumMultiplier; 
		}
		if(damageType == null){
			damageType = "";
		}
		Iterator iterator = modifiers.iterator();
		while(iterator.hasNext()){
			DamageModifier modifier = (DamageModifier)iterator.next();
			
			//single multiplier computation
			float singleMultiplier = 1.0f;
			// targets is a string searched with contains, so "hull" matches a targets value of
			// "shields,hull". A null targets value throws.
			if(modifier.getTargets().contains(target) && (modifier.getDamageType() == null || damageType.contains(modifier.getDamageType()))){
				singleMultiplier = singleMultiplier * modifier.getMultiplier();
			
				// The override is looked up by key among the inactive modifiers. A negative
				// override multiplier cancels the modifier (×1), while a non-negative one scales
				// it. For example, 1.5 with override 0.5 gives 0.75.
				DamageModifier override = (DamageModifier)inactiveModifiers.get(modifier.getKey());
				if(override != null){
					if(override.getMultiplier() < 0.0f){
						//override multiplier
						singleMultiplier = 1.0f;
					}else{
						//apply override multiplier multiplied by original multiplier
						singleMultiplier = singleMultiplier * override.getMultiplier();
					}
				}

			}
			//accumulation of single multiplier
			accumMultiplier = accumMultiplier * singleMultiplier;
		}
		return accumMultiplier;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDamageType() {
		return damageType;
	}

	public void setDamageType(String damageType) {
		this.damageType = damageType;
	}

	public String getTargets() {
		return targets;
	}

	public void setTargets(String targets) {
		this.targets = targets;
	}

	public float getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}
	
	
}
