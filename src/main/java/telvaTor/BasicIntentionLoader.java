/*
 * Builds the agent's forest of basic intentions from JAXB-mapped XML plans. importIntentionForest
 * reads plans/Loader.xml under the given directory for a list of plan files and unmarshals each
 * into an Intention. It then converts each action's real time limit into logic ticks and replaces
 * the unmarshalled atomic actions with factory-built ones. Finally it expands intentions marked as
 * extensions of other root intentions. The other public methods only write example XML files to
 * the working directory.
 */
package telvaTor;

import atomicActions.AtomicAction;
import atomicActions.AtomicActionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import utils.StringListWrapper;
import utils.TimeUtils;

/**
 * Loader for basic intentions from xml files.
 * Plans are stored in different files in the plans directory; Loader.xml lists the files to load.
 *
 */
class BasicIntentionLoader {

    /**
     * Writes an example Intention.xml with two actions to the working directory; errors are
     * printed, not thrown.
     */
    public static void createFirstXMLEntry(){

    	Intention intention = Intention.exampleOfIntention();
    	Action action = Action.exampleAction();
    	Action action2 = new Action();
    	intention.setActions(new ArrayList<Action>());
    	intention.getActions().add(action);
    	intention.getActions().add(action2);
    	
          File file = new File("Intention.xml");
          try (FileOutputStream outputFile = new FileOutputStream(file)) {
                  JAXBContext context = JAXBContext.newInstance(Intention.class);
                  Marshaller m = context.createMarshaller();
                  m.marshal(intention, outputFile);
          } catch (Exception e) {
      				System.err.println("Error in creating intention entry! "+e);
          }

    }

    /**
     * Writes an example Loader.xml naming Intention.xml and Eating.xml, in the format
     * importIntentionForest reads.
     */
    public static void xmlLoaderEntry(){
        StringListWrapper list = new StringListWrapper();
        list.list.add("Intention.xml");
        list.list.add("Eating.xml");

        File file = new File("Loader.xml");
        try (FileOutputStream outputFile = new FileOutputStream(file)) {
                JAXBContext context = JAXBContext.newInstance(StringListWrapper.class);
                Marshaller m = context.createMarshaller();
                m.marshal(list, outputFile);
        } catch (Exception e) {
    				System.err.println("Error in creating Loader Entry! "+e);
        }
    }

    /**
     * Loads file with list of intentions to load from file Loader.xml in directory given as parameter.
     * Then each listed file is loaded in the structure.
     * Atomic actions in the loaded intentions are recreated by the atomic action factory.
     * Constructed forest of intentions is returned as function result.
     * @param directory
     * @param module
     * @return forest of intentions
     */
    public static ArrayList<Intention> importIntentionForest(String directory, DecisionModuleImpl module) {
        long time = System.currentTimeMillis();
        ArrayList<Intention>  basicIntentions     = new ArrayList<Intention>();
        // directory is joined without a separator, so it must already end with one, e.g. "data/"
        // gives data/plans/Loader.xml.
        File file = new File(directory+"plans"+File.separator+"Loader.xml");
        JAXBContext context;
        Unmarshaller u;
        StringListWrapper wrapper = null;
        ArrayList<String>           listOfFiles         = new ArrayList<String>();
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        // External entities are switched off for the stream readers used by both unmarshal steps
        // below.
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

        try (FileInputStream reader = new FileInputStream(file)){
            context = JAXBContext.newInstance(StringListWrapper.class);
            u = context.createUnmarshaller();
            wrapper = (StringListWrapper) u.unmarshal(xmlInputFactory.createXMLStreamReader(reader));
        } catch(Exception e){
            module.agent.getLog().severe("Error in loading Loader.xml\n" + e);
            System.err.println("Error in loading Loader.xml\n" + e);
        }
        // If Loader.xml cannot be read, the list stays empty and an empty forest is returned.
        if (wrapper != null)
            listOfFiles = wrapper.list;
        module.agent.getLog().info("List of root intentions to load: "+listOfFiles);
        Intention tempIntention = null;
        for (String name : listOfFiles){
            file = new File(directory+"plans"+File.separator+name);
            try (FileInputStream reader = new FileInputStream(file)){
                context = JAXBContext.newInstance(Intention.class);
                u = context.createUnmarshaller();
                tempIntention = (Intention)u.unmarshal(xmlInputFactory.createXMLStreamReader(reader));
                basicIntentions.add(tempIntention);
            }catch(Exception e){
                // A plan file that fails to load is logged and skipped; the others still load.
                module.agent.getLog().severe("Error in loading intention: "+name+"\n"+e);
            }
        }

        // Retyping runs before expandIntentions, so the copies made there are taken from roots
        // already processed here.
        for (Intention individual : basicIntentions){
            ArrayList<Action> actionsWithAtomicActions = getActionsWithAtomicActions(individual, module.log);
            retypeAtomicActions(actionsWithAtomicActions,module);
            module.agent.getLog().info("Basic intention: "+individual.getName()+" successfully loaded.");
        }
        
        expandIntentions(basicIntentions,module);

        time = System.currentTimeMillis() - time;
        module.agent.getLog().info("Intentions loaded in: "+time+"ms");
        return basicIntentions;
    }

    
    /**
     * Walks the intention tree breadth-first, one level at a time: intentions are drained into
     * their actions, actions into their subintentions. A subintention flagged extend is replaced
     * in its action by a serialized copy of the root intention with the same name; if several
     * roots share that name, the last one wins. The copy, not the placeholder, is queued, so its
     * own subintentions are expanded too. Roots flagged extension are dropped from the list at the
     * end, while copies already placed in the tree stay.
     */
    private static void expandIntentions(ArrayList<Intention> list,DecisionModuleImpl module){
    	
    	Queue<Intention> qi = new LinkedList<Intention>();
    	Queue<Action> qa = new LinkedList<Action>();
    	
    	for (Intention i: list) qi.add(i);//list==initial queue

    	while (!qi.isEmpty()){

    		while (!qi.isEmpty()){
    			Intention intention = qi.poll();
    			if (intention.getActions() != null){
    				for (Action act: intention.getActions()){
    					qa.add(act);
    				}
    			}
    		}

    		while (!qa.isEmpty()){
    			Action action = qa.poll();
    			if (action.intentions != null){
    				for(int i = 0; i < action.intentions.size(); i++){
    					Intention intention = action.intentions.get(i);
    					if (intention.extend){
    						for (Intention sub: list){
    							if (intention.getName().equals(sub.getName())){
    								Intention copy = sub.cloneBySerialize(module.agent,module);
    								
    								action.intentions.set(i,copy);
    								intention = copy;
    							}
    						}

    					}
    					qi.add(intention);
    				}
    			}
    		}	
    	}

    	// REMOVE INTENTIONS WHICH WERE ONLY FOR EXTENSION
    	Iterator<Intention> iter = list.iterator();
    	while(iter.hasNext()){
    		Intention intention = iter.next();
    		if (intention.extension){
    				iter.remove();
    		}
    		
    	}

    }

    
    /**
     * Writes an example Loader.xml.
     * @param args
     */
    public static void main(String[] args){

        xmlLoaderEntry();

    }



    /**
     * Collects, depth-first, every action in the intention and its subintentions that holds atomic
     * actions; an action with both atomic actions and subintentions is added and also descended
     * into. As a side effect it sets each visited action's timeLimit from its realTimeLimit in
     * minutes. A null intention or action list yields an empty list.
     */
    protected static ArrayList<Action> getActionsWithAtomicActions(Intention individual){
        ArrayList<Action> result = new ArrayList<Action>();

        if (individual == null)
            return result;
        if (individual.getActions() == null)
            return result;
            
        for (Action action: individual.getActions()){
            action.timeLimit = TimeUtils.minutesToTicksOfLogic(action.realTimeLimit);
            if (action.atomicActions != null)
            if (action.atomicActions.size() > 0) // action directly with atomic actions
                result.add(action);
            if (action.intentions != null)
            if (action.intentions.size() > 0){ // action with subintentions
                for (Intention intention: action.intentions){
                    result.addAll(getActionsWithAtomicActions(intention));
                }
            }
        }
        return result;
    }

    /**
     * Same walk as the overload above, also logging each converted time limit at fine level.
     */
    protected static ArrayList<Action> getActionsWithAtomicActions(Intention individual, Logger log){
        ArrayList<Action> result = new ArrayList<Action>();

        if (individual == null)
            return result;
        if (individual.getActions() == null)
            return result;
            
        for (Action action: individual.getActions()){
            action.timeLimit = TimeUtils.minutesToTicksOfLogic(action.realTimeLimit);
            log.fine("Time limit:"+action.timeLimit+" real time: "+action.realTimeLimit);
            if (action.atomicActions != null)
            if (action.atomicActions.size() > 0) // action directly with atomic actions
                result.add(action);
            if (action.intentions != null)
            if (action.intentions.size() > 0){ // action with subintentions
                for (Intention intention: action.intentions){
                    result.addAll(getActionsWithAtomicActions(intention,log));
                }
            }
        }
        return result;
    }

    /**
     * Replaces each atomic action in place with a fresh instance of the same type from
     * AtomicActionFactory, bound to the owning action and the agent, and carries over its
     * attractivity.
     */
    private static void retypeAtomicActions(ArrayList<Action> actionsWithAtomicActions,DecisionModuleImpl module) {

        ArrayList<AtomicAction> actions = null;

        for (Action action: actionsWithAtomicActions){
            actions = action.atomicActions;

            for (int i = 0; i< actions.size();i++){
                AtomicAction act = actions.get(i);

                int attractivity = act.attractivity;


                // An entry whose type is null is removed here and not put back; the next entry
                // then stands at i, so i is not advanced past it.
                actions.remove(i);
                if (act != null)
                if (act.type != null){

                    act = AtomicActionFactory.getInstace().getAction(act.type,action,module.agent);
                    act.attractivity = attractivity;                        
                    actions.add(i, act);
                }else{
                    i--;
                }

            }
        }
    }



}
