package scheduler;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import utils.TimeUtils;

/**
 * Class for general, probabilistic agent planning application.
 */
public class DefaultProbability implements ProbabilityDistribution {

	/**
	 * Reseeded with the current time by every constructor and by setExampleTransitions.
	 */
	Random random = new Random();

	/**
	 * Intervals with their transitions, keyed by the state the transitions start from.
	 */
	Map<IState, List<SInterval>> stateIntervalTable = null;
	
	/**
	 * @param time Hour in a day.
	 * @param day Day of the week.
	 * @param previousState Given state that agent is actually in.
	 * @return Returns HashMap of possible next states with it's probabilities.
	 */
	public Map<IState, Double> getStateTransitionsProbabilities(double time, int day, IState previousState){
		Map<IState, Double> resultMap = new HashMap<IState, Double>();		
		
		// A state with no intervals yields an empty map rather than null.
		if(stateIntervalTable.get(previousState) != null){
			for(SInterval interval : stateIntervalTable.get(previousState))
				if( interval.isApplicable(time, day)  ){
					for(StateTransition sTran : interval.getTransitions()){					
						// Later applicable intervals overwrite earlier probabilities for the same
						// target state.
						resultMap.put(sTran.getTargetState(), sTran.getProbability());
					}
				}
		}
		return resultMap;
	}
	
	/**
	 * @param time Actual hour in the day.
	 * @param day Day of the week. 
	 * @param previousState Actual state.
	 * @return Transition computed to next state, based on the given parameters and probability distribution.
	 */
	public IState computeNextState(double time, int day, IState previousState){
		// Roulette-wheel selection: probabilities are summed in map iteration order until they
		// reach the random value.
		Map<IState, Double> transitionProbabilities = getStateTransitionsProbabilities(time, day, previousState);
		// In [0.0, 1.0), so a full distribution summing to 1.0 always returns a state.
		double randomValue = random.nextDouble();
		double currentValue = 0.0;
	
		for(IState state : transitionProbabilities.keySet()){
			currentValue += transitionProbabilities.get(state);
			// Example: probabilities 0.5 and 0.5 with randomValue 0.7 pass the first (0.5) and
			// return the second (1.0).
			if(randomValue <= currentValue){
				return state;
			}			
		}
		
		// fall back to the transitions defined for day 0
		transitionProbabilities = getStateTransitionsProbabilities(time, 0, previousState);
		// The sum starts again, so the same random value draws from day 0's own probabilities.
		currentValue = 0.0;
	
		for(IState state : transitionProbabilities.keySet()){
			currentValue += transitionProbabilities.get(state);
			if(randomValue <= currentValue){
				return state;
			}			
		}

		// Retries from Default; if Default itself has no transition for this hour, an exception is
		// thrown, which stops the recursion.
		if(!previousState.getItention().equals("Default"))
			return computeNextState(time, day, new State("Default"));
		else
			throw new RuntimeException("Transition not defined!");
	}

	/**
	 * Adds a transition from one state to another, valid in the given hour interval of the given day.
	 */
	public void addStateTransition(int from, int to, int day, IState fromState, IState toState, double probability){
		// Requires stateIntervalTable to be non-null; it is set by every constructor except when a
		// null map is passed.
		List<SInterval> stateIntervals = stateIntervalTable.get(fromState);
		
		if(stateIntervals == null){
			stateIntervals = new ArrayList<SInterval>();
			stateIntervalTable.put(fromState, stateIntervals);
		}
		
		SInterval intervalToAddTo = null;			
		for(SInterval interv : stateIntervals){
			// Intervals are matched only on exact from, to and day, so overlapping ranges become
			// separate intervals.
			if(interv.getFrom() == from && interv.getTo() == to && interv.getDay() == day){
				intervalToAddTo = interv;
				break;
			}
		}
		
		if(intervalToAddTo != null){
			for(StateTransition sTran : intervalToAddTo.getTransitions()){
				// Duplicate targets are detected by intention string, not by object identity.
				if(sTran.getTargetState().getItention().equals(toState.getItention()))
					throw new RuntimeException("State transition already there!");
			}			
			
			// The target is rebuilt as a new State holding just the intention.
			StateTransition stateTrans = new StateTransition(new State(toState.getItention()), probability);
			intervalToAddTo.getTransitions().add(stateTrans);
		}else{					
			StateTransition stateTrans = new StateTransition(new State(toState.getItention()), probability);
			
			ArrayList<StateTransition> newStateTransitionList = new ArrayList<StateTransition>();
			newStateTransitionList.add(stateTrans);
			
			intervalToAddTo = new SInterval(newStateTransitionList, from, to, day);
			stateIntervals.add(intervalToAddTo);
		}
	}
	
	/**
	 * Example method for manual manipulation with probabilistic agent scheduling.
	 */
	public void setExampleTransitions(){
		// Replaces any existing table, discarding previously added transitions.
		stateIntervalTable = new HashMap<IState, List<SInterval>>();
		random.setSeed(TimeUtils.getTimeInMilis());
		
		// All example transitions use day 0, which computeNextState also uses as fallback for
		// other days.
		addStateTransition(7, 20, 0, new State("ISleep"), new State("IWork"),  1.0);
		addStateTransition(7, 20, 0, new State("IWork"), new State("IWork"),  0.5);
		addStateTransition(7, 20, 0, new State("IWork"), new State("IEntertainment"), 0.5);
		// IEntertainment sums to only 0.5 here; the other half falls through to the Default
		// transitions.
		addStateTransition(7, 20, 0, new State("IEntertainment"), new State("IEntertainment"), 0.5);		
		addStateTransition(7, 20, 0, new State("Default"), new State("IWork"), 1.0);
				
		addStateTransition(20, 22, 0, new State("Default"), new State("IEntertainment"),  1.0);
		addStateTransition(20, 22, 0, new State("IWork"), new State("IStudy"),  0.8);
		addStateTransition(20, 22, 0, new State("IWork"), new State("IEntertainment"), 0.2);
		addStateTransition(20, 22, 0, new State("IStudy"), new State("IStudy"), 0.8);
		addStateTransition(20, 22, 0, new State("IStudy"), new State("IEntertainment"), 0.2);
				
		// Hours 22 to 24 define only Default, so every state ends up there via the Default retry.
		addStateTransition(22, 24, 0, new State("Default"), new State("IGoToPub"), 1.0);
		
		
		addStateTransition(0, 7, 0, new State("ISleep"), new State("ISleep"), 1.0);
		addStateTransition(0, 7, 0, new State("Default"), new State("ISleep"), 1.0);
}
	
	/**
	 * Uses the given map directly as the table, so later additions change the caller's map.
	 */
	public DefaultProbability(Map<IState, List<SInterval>> stateIntervalTable){
		this.stateIntervalTable = stateIntervalTable;
		random.setSeed(TimeUtils.getTimeInMilis());
	}
	
	/**
	 * Each entry's transitions share its hour range and day.
	 */
	public DefaultProbability(String directory, String planningFilename){
		stateIntervalTable = new HashMap<IState, List<SInterval>>();
		random.setSeed(TimeUtils.getTimeInMilis());
		
		ArrayList<ProbabilisticSchedulerEntry> schedulerEntries = loadTransitionEntries(directory, planningFilename);
		for(ProbabilisticSchedulerEntry entry : schedulerEntries){
			for(ProbabilisticSchedulerTransitionEntry transitionEntry : entry.transitions){
				addStateTransition(entry.from, entry.to, entry.day, new State(transitionEntry.fromIntention), new State(transitionEntry.toIntention), transitionEntry.probability);
			}
		}		
	}
	
	private ArrayList<ProbabilisticSchedulerEntry> loadTransitionEntries(String directory, String filename){
		// directory must already end with a separator; the two are concatenated as given.
		File file = new File(directory + filename);
		ProbabilisticSchedulerEntryListWrapper wrapper = null;
		try (FileInputStream reader = new FileInputStream(file)) {
			JAXBContext context;
			context = JAXBContext.newInstance(ProbabilisticSchedulerEntryListWrapper.class);
			Unmarshaller u = context.createUnmarshaller();
			wrapper = (ProbabilisticSchedulerEntryListWrapper) u.unmarshal(reader);
		} catch (Exception e) {System.err.println("Error in loading " + filename + "\n" + e);}
		// A load failure gives an empty list, so no transition is defined.
		if(wrapper == null){
			return new ArrayList<ProbabilisticSchedulerEntry>();
		}
		return wrapper.list;
	}
	
	
	/**
	 * Wraps the intention string in a new State.
	 */
	public IState computeNextState(double counter, int dayCounter, String nextState) {
		return computeNextState(counter, dayCounter, new State(nextState));	
	}
}
