package telvaTor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import utils.Interval;
import utils.ScheduleEntryListWrapper;
import utils.TimeUtils;

/**
 * This class have following tasks:
 * 1. Scheduler has to create at the beginning of every day
 * a new planning of future activities 
 *
 */
@SuppressWarnings("serial")
public class Scheduler implements Serializable{
	protected ArrayList<Intention> allIntentions = null;
	protected HashMap<String, Intention> nameToIntention = null;
	
	/**
	 * log is transient, so a deserialized instance needs setLog before it schedules.
	 */
	protected transient Logger log = null;
	
	/*these variables tell where the agent is in time*/
	private int day = 0;
	private int week = 0; // of a month
	private int dayOfWeek = 0; // again it is not ticks, it is days of week
	
	protected ArrayList<Interval> freeTime = null;
	protected ArrayList<Boolean> freePartsOfTheDay = null; 
	
	//schedule of day intentions and ist parameters
	protected ArrayList<Intention> daySchedule = null;
	// schedule of every intention with dates
	protected ArrayList<ScheduleEntry> activityScheduling = null;
	protected ArrayList<ScheduleEntry> extraScheduling;
	
	protected Random rnd = null;
	
	/* time of waking up in minutes from the beginning of the day*/
	protected int agentsAlarm = 400; 
	
	/**
	 * Intentions are indexed by getName(). A repeated name keeps the later intention.
	 */
	public Scheduler(ArrayList<Intention> intentions,
			Logger log, String directory, String planningFilename){
		allIntentions = intentions;
		nameToIntention = new HashMap<String, Intention>();
		for(Intention intention : intentions){
			nameToIntention.put(intention.getName(), intention);
		}
		this.log = log;		
		
		// 1. create this planning
		freePartsOfTheDay = new ArrayList<Boolean>();
		freeTime = new ArrayList<Interval>();
		daySchedule = new ArrayList<Intention>();
		
		//2. load the Planning for each PlannedActivities
		activityScheduling = loadPlanning(directory, planningFilename);	
		
		rnd = new Random(System.currentTimeMillis());
	}
	
	/**
	 * Leaves every field null.
	 */
	public Scheduler(){		
	}
	
	/**
	 * only one method to differ between program scheduling and
	 * initial scheduling	
	 * @param counter
	 */
	public ArrayList<Intention> scheduleNewDay(int counter){
		//I have to remove for every intention activation intervals
		for(Intention intention : nameToIntention.values()){
			// Cleared first because scheduleOtherActions starts a new interval list only when this
			// is null.
			intention.setActivationIntervals(null);
		}
		
		daySchedule.clear();
		
		// Today is ........
		day = counter/GlobalParameters.LENGHT_OF_A_DAY;
		week = 0;
		// dayOfWeek runs 1 to 7. Example: day 9 gives 3.
		dayOfWeek = (day%7) + 1;
		freeTime.clear();
		freePartsOfTheDay.clear();
		//for now first 3 entries in freeTime Time for activities or free time
		for(int i = 0; i < 3; i++){
			freePartsOfTheDay.add(true);
		}
		
		// Order matters: basic actions create freeTime, normal actions take the start of each
		// part, and other actions fill what remains.
		scheduleBasicActions(counter);
		scheduleNormalActions();
		scheduleSpecialActions();
		scheduleOtherActions();
		return daySchedule;
	}
	
	protected void setLog(Logger log){
		this.log = log;
	}
	
	private String printFreeTime(){
		String result = "";
		for(Interval interval : freeTime){
			result += interval.toString() + " \n";
		}
		return result;
	}
	
	/**
	 * Schedules sleeping, hygiene and eating and the free time between them.
	 */
	private void scheduleBasicActions(int start){
		rnd.setSeed(System.currentTimeMillis());
		
		// wakeup
		int dayBegins = start + TimeUtils.minutesToTicksOfLogic(agentsAlarm 
					+ rnd.nextInt(40));
		// got to bed, 23:20
		int dayEnds = start + 
			TimeUtils.minutesToTicksOfLogic(1400 // from 0 to 23:20
					+ rnd.nextInt(40));
		
		Intention sleep = nameToIntention.get("ISleep");
		Intention eat = nameToIntention.get("IEat");
		Intention hygiene = nameToIntention.get("IHygiene");
	
		ArrayList<Interval> activationIntervals = new ArrayList<Interval>();
		//TODO activation of eating is listed like a normal actions		
		/* ISleep
		 * is free in following Intervals
  		 * --------------------------------
		|		sleep		|	free	|		sleep		|
		|-------------------|-----------|-------------------|
		|					dayBegins				dayEnds	|
		*/					
		activationIntervals.add(new Interval(start, dayBegins, 30));		
		activationIntervals.add(new Interval(dayEnds, start + GlobalParameters.LENGHT_OF_A_DAY, 30));
		// Sleep is activated from the day's start until waking and from bedtime to the day's end,
		// with 30.
		sleep.setActivationIntervals(activationIntervals);
		
		/* IHygiene 
		 * is free in following Intervals
  		 * --------------------------------
		|hygiene|	free		before	|					|hygiene|
		|-------|-------------------|	free			|-------|
		|	   dayBegins	  	                     dayEnds		|*/				
		activationIntervals = new ArrayList<Interval>();		
		// Hygiene runs 5 to 15 minutes after waking and 45 to 35 minutes before bedtime.
		activationIntervals.add(new Interval(dayBegins + 
				TimeUtils.minutesToTicksOfLogic(5), 
				dayBegins + TimeUtils.minutesToTicksOfLogic(15), 
				55)); //hier Geschaeftsgrad
		
		//activity in the evening up to hygiene		
		activationIntervals.add(new Interval(dayEnds - 
				TimeUtils.minutesToTicksOfLogic(45), 
				dayEnds - TimeUtils.minutesToTicksOfLogic(35), 
				55));//hier Geschaeftsgrad
		hygiene.setActivationIntervals(activationIntervals);
		
		/* IEat
		 * is free in following Intervals
  		 * --------------------------------
		|	eat	|free|		eat		|free|		eat			|	free		|
		|-------|----|---------------|----|---------------|-------------------|
		|	   dayBegins			    	  		  	                    day Ends|*/				
		activationIntervals = new ArrayList<Interval>();		
		//breakfast	
		activationIntervals.add(new Interval(dayBegins + 
				TimeUtils.minutesToTicksOfLogic(20), 
				dayBegins + TimeUtils.minutesToTicksOfLogic(40), 
				60));			
		//lunch
		int timeOfLunch = start + GlobalParameters.LENGHT_OF_A_DAY / 2
					+ TimeUtils.minutesToTicksOfLogic(rnd.nextInt(60) - 30);
		activationIntervals.add(new Interval(timeOfLunch, timeOfLunch 
				+ TimeUtils.minutesToTicksOfLogic(40), 60));	
		//dinner
		int timeOfDinner = start + GlobalParameters.LENGHT_OF_A_DAY/2 
						+ GlobalParameters.LENGHT_OF_A_DAY/4
						+ TimeUtils.minutesToTicksOfLogic(rnd.nextInt(60) - 90);
		activationIntervals.add(new Interval(timeOfDinner, timeOfDinner 
				+ TimeUtils.minutesToTicksOfLogic(40), 60));
		eat.setActivationIntervals(activationIntervals);
		
		
		//now tell the Schedulers that this time parts can be freely related to the intentions
		freeTime.add(new Interval(dayBegins 
					+ TimeUtils.minutesToTicksOfLogic(60), //one hour after waking up
				timeOfLunch - TimeUtils.minutesToTicksOfLogic(15), 10));
		freeTime.add(new Interval(timeOfLunch + 
				TimeUtils.minutesToTicksOfLogic(60), //one hour after lunch begins
			timeOfDinner - TimeUtils.minutesToTicksOfLogic(25), 10));
		freeTime.add(new Interval(timeOfDinner + 
				TimeUtils.minutesToTicksOfLogic(55), //55 minutes after dinner begins
			dayEnds - TimeUtils.minutesToTicksOfLogic(60), 10));
		
		daySchedule.add(sleep);
		daySchedule.add(eat);
		daySchedule.add(hygiene);		
		log.config("after BASIC ACTION: \n" + printIntentions(daySchedule));
	}
	/**
	 * adds the intentions of the loaded planning to the free parts of the day
	 * according to their probability of performance
	 */
	private void scheduleNormalActions(){
		Intention intention = null;
		ArrayList<Interval> activationIntervals = null; 
		boolean toAdd = false;
		int currentDay = dayOfWeek; 
		for(ScheduleEntry entry : activityScheduling){
			intention = null;
			toAdd = false;
			activationIntervals = null;						
			// Part i+1 is used when its probability is at least a uniform draw. Several parts can
			// go to one intention.
			for(int i = 0; i < 3; i++){
				if(entry.probabilityOfPerformance(currentDay, i+1, week) 
						>= rnd.nextDouble()){
					if(activationIntervals == null){
						activationIntervals = new ArrayList<Interval>();
					}
					intention = nameToIntention.get(entry.intention);
					toAdd = true;
					//here I have to put intervalls -of activity
					addInterval(i, intention, activationIntervals);
				}
			}			
			if(toAdd){
				intention.setActivationIntervals(activationIntervals);
				daySchedule.add(intention);
			}
		}	
		log.config("after NORMAL ACTIONS: \n" + printIntentions(daySchedule));
	}
	//here I put the planned Activities activation intervals
	private void addInterval(int index, Intention intention,
			ArrayList<Interval> activationIntervals){
		Interval actInterval = null;
		Interval newFreeInterval = null;
		int temp = 0;
		//at begin of interval
		temp = freeTime.get(index).getLeftSide();
		// Example: a Gaussian draw of 0 gives 45 and -2 gives 5, which is raised to the floor of
		// 20.
		int activation = (int)((rnd.nextGaussian() + 1) * 20) + 25;
		activation = activation < 20 ? 20: activation;
		actInterval = new Interval(temp, temp + intention.getTimeLimit(), 
				activation);
		// The free part now starts 5 minutes after the new activity ends and carries weight 0.
		newFreeInterval = new Interval(
				(temp + intention.getTimeLimit() + TimeUtils.minutesToTicksOfLogic(5)),
				freeTime.get(index).getRightSide(), 0);
		activationIntervals.add(actInterval);
		freeTime.remove(index);
		freeTime.add(index, newFreeInterval);
	}
	
	/**
	 * fills the remaining free time with randomly chosen free time activities
	 */
	private void scheduleOtherActions(){
		Intention intention = null;
		Interval interval = null;
		String name = null;
		ArrayList<Interval> activationIntervals = new ArrayList<Interval>();
		log.config("Free time: \n" + printFreeTime());
		rnd.setSeed(System.currentTimeMillis());
		// Keeps filling a part while more than 60 minutes remain.
		for(int i = 0; i < freeTime.size(); i++){						
			interval = freeTime.get(i);
			//while the free interval is longer than 60 minutes randomly add some free time intention
			while(interval.getIntervalSize() > TimeUtils.minutesToTicksOfLogic(60)){
				// Each activity in turn is taken with chance 0.3. If none is drawn, name ends as
				// the last value.
				for(FreeTimeActivities trick : FreeTimeActivities.values()){
					name = trick.toString();
					if(rnd.nextDouble()> 0.7){
						break;
					}
				}
				intention = nameToIntention.get(name);
				// The time limit is cut to the part's size before the interval is added.
				intention.restrictTimeLimits(interval.getIntervalSize());
				if(intention.getActivationIntervals() == null){					
					activationIntervals = new ArrayList<Interval>();
					addInterval(i, intention, activationIntervals);
					intention.setActivationIntervals(activationIntervals); 
				}
				else{
					// An intention may get several intervals in one day but is listed in
					// daySchedule once.
					addInterval(i, intention, intention.getActivationIntervals());
				}
				interval = freeTime.get(i);
				if(!daySchedule.contains(intention)){
					daySchedule.add(intention);
				}
			}  
		} 
		
		log.info("after OTHER ACTIONS: \n" + printIntentions(daySchedule));		
	}///end schedulesOtherActions
	
	/**
	 * special events like holydays, birthdays etc.
	 */
	private void scheduleSpecialActions(){
	}
	
	// ------ methods interact with XML files here --------------------------------------
	
	/**
	 * Creates an example XML file Plan.xml with a planning of activities.
	 */
	private static void createFirstXMLEntry(){
		// Writes two example entries to Plan.xml in the working directory. Errors are only
		// printed.
		ScheduleEntryListWrapper list = new ScheduleEntryListWrapper();
		list.list.add(ScheduleEntry.getExample());
		list.list.add(ScheduleEntry.getExample());
		try{
		File file = new File("Plan.xml");
		FileOutputStream outputFile = new FileOutputStream(file);
		
		JAXBContext context = JAXBContext.newInstance(ScheduleEntryListWrapper.class);
		//marshaller is object of a facade
		Marshaller m = context.createMarshaller();
		m.marshal(list, outputFile);
		}catch(Exception e){
			System.err.println("Error in creating Plan.xml! " + e);
		}
	}
	

	private ArrayList<ScheduleEntry> loadPlanning(String directory, String filename){
		// directory needs a trailing separator. Example: "data/" gives "data/config/Plan.xml".
		File file = new File(directory + "config" + File.separator + filename);
		ScheduleEntryListWrapper wrapper = null;
		try (FileInputStream reader = new FileInputStream(file)) {

		 //use ScheduleEntryListWrapper because an ArrayList can't created analogous
		// to classes being created out of an XML file		
		JAXBContext context = JAXBContext.newInstance(ScheduleEntryListWrapper.class);
		//unmarshaller is object of a facade
		Unmarshaller u = context.createUnmarshaller();
		// no DTDs and external entities
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// DTDs and external entities are turned off before parsing.
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		wrapper = (ScheduleEntryListWrapper) u.unmarshal(xif.createXMLStreamReader(reader));
		} catch (Exception e) { 
			System.err.println("Error in loading " + filename + "\n" + e);
			log.severe("Error in loading " + filename + "\n" + e);
		}		
		// A load failure gives an empty list, so no planned activities are scheduled.
		if(wrapper == null){
			return new ArrayList<ScheduleEntry>();
		}
		return wrapper.list;		
	}
	
	private static String printIntentions(List<Intention> intentions){
		String result = "";
		for(Intention intention : intentions){
			result += intention.getName() + " " + intention.getActivationIntervals();
			result += "\n";
		}
		return result;
	}

// ======================= called from program ==========================================
	/**
	 * this method is intended to change lifestyle: it reloads the planning
	 * and sets a new alarm
	 */
	public void changeLifestyle(String directory, String planningFilename, 
			int alarm){
		activityScheduling.clear();		
		activityScheduling = loadPlanning(directory, planningFilename);
		agentsAlarm = alarm;
	}
	
}// end of Scheduler.java
