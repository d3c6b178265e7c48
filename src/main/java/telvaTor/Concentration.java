/*
 * Estimates concentration on an action: attention minus 5 when its intention is inactive,
 * otherwise a fitted curve over the action's time.
 */
package telvaTor;

class Concentration {

	public double dyn = 0.5;
	public int max_days = 1;
	public double default_effort_koef = GlobalParameters.DEFAULT_EFFORT_COEFICIENT;
	int number_of_things  = 50;
	int max_links = 100;

	public static int concentrationOnAction(Action action, int time){
		if (action.intentionActivity <= 0){
			return action.attention - 5;
		}

		// fitted curve of concentration over the time spent on the action
		double A = 1737.0;
		double B = -35.44;
		double C = -0.09544;
		double D = 0.4999;
		
		double x;
		
		if (action.time == 0){
			x = 1.0;	
		}else{
		// x is twice the time, or 1 for time 0; time 5 gives x = 10 and a result of 20.
		x = action.time * 2;
		}

  		return (int) Math.round(A*Math.exp(B/x + C*x) + D);
	}
}
