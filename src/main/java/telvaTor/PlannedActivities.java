package telvaTor;

/**
 * This class enumerates activities which are planned for an agent in a 
 * normal day.
 *
 */
enum PlannedActivities {	
//------------------------------ "external" planned activities -------------------------------
	SWIM, 
	FRISBEE,
	
//------------------------------ "internal" planned activities -------------------------------	
	SCHOOL,
	STUDY,
	WORK,
	
//------------------------------ free time -------------------------------	
	SEE_A_MOVIE,
	SEE_A_PLAY,
}/// end of PlannedActivities.java
