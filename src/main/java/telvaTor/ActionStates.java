package telvaTor;

/**
 * State of the action which defines what we are doing and if the action have finished, failed,...
 * TERMINATED and FAILED are end states; executeAtomicActions does nothing more for them.
 */
enum ActionStates {
    PRESTATE, //state before the execution is performed
    SEARCH_FOR_SOURCES, //processing search either in memory or perceptive field
    EXECUTE, //the action is being executed
    TERMINATED, //successfully finished
    FAILED, //failed during different stages of execution
    FADOUT //fadeout of action
}
