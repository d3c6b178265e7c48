package telvaTor;

import java.io.Serializable;

/**
 * This class contains all the dynamic system parameters which cannot be fixed before running the program.
 */
public final class AgentParameters implements Serializable {


	/**
	 * Max number of items in inventory
	 */

	public static int numberOfItemsInInventory = 3;

	//These parameters are changing in time based on obstacles met, hungriness...


	/**
	 * The higher the value is, the trial is taking less time and plans with shorter durations have bigger profit.
	 * Range: 0 - 1
	 */
	
	public double effortCoeficient = 0;

	/**
	 * the higher the value is, the attribute has stronger significance
	 * range: 0 - 1
	 */
	
	public double effortAttributeCoeficient = 0;


	//memory parameters

	/**
	 * The number of items that will be remembered in the tried places arrays per class of item
	 */
	public static int numberOfTriedPlacesInMemory = 2;

	//agent characteristics


	/**
	 * when nor in stimuli, nor in memory, the percentage of probability of non random
	 * scanning to occur so that the decision of the agent is not purely random
	 */
	public static double biasProbability = 0.5;
	

	/**
	 * Maximum limit for number of perceived items, the bigger the slower
	 */
	
	public static final int maxNumberOfPerceivedItems = 10;
	
	/**
	 * Both coefficients stay 0 until updateCoeficients runs. The static fields are shared by all
	 * instances and are not written when an instance is serialized.
	 */
	public AgentParameters()
	{
	}

	//changes the coeficients according to the given stimulus stress
	public void updateCoeficients(double stress)
	{
		// The two coefficients always sum to 1. For example, a default of 0.8 with stress 0.4
		// gives 0.6 and 0.4. Stress is not clamped, so a large stress moves both coefficients
		// outside 0–1.
		effortCoeficient = GlobalParameters.DEFAULT_EFFORT_COEFICIENT - stress/2;
		effortAttributeCoeficient = 1 - effortCoeficient;
	}

}
