package com.fenneza.fw3.scenario;

/**
 * Life cycle of a mission goal; it starts WAITING and reset returns it there.
 */
public enum MissionGoalStatus {

	WAITING, // base, en attent
	ACTIVE, // actif, objectif en court
	FINISHED_NEUTRAL, // obj cache éléminé mais non encore accompli 
	FINISHED_SUCCESS, // Vicory, objectif accompli 
	FINISHED_FAIL; // Defeat, objectif non accompli 
}
