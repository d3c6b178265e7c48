package telvaTor;

/**
 * Represents what the specific item or object in the environment can be used for.
 * The bottom-up model is used to generate correct affordances
 */
public enum AffordanceType {

	/**
	 * Serialized objects and XML store these constants by name, so renaming or removing one breaks
	 * loading of saved data. They also serve as keys in Action.satisfyingItems.
	 */
	TO_EAT(),
	TO_WASH(),//use item for washing own body
	TO_CLEAN(),//use item for cleaning environment
	TO_SHOOT_AT(), //shoot at the object
	TO_SHOOT_WITH(), //use item to shoot at other items 
	TO_RUN_IN(),//Move to some place and play
	//drink: take a bottle and pour water, then drink the water
	TO_PUT_WATER_IN(),
    TO_CLEAN_WITH(),
    PLAYER(), //this thing is a player
    TO_GREET(), //I can greet somebody, wave to him...
    TO_READ(), //read a book, newspaper
    TO_THROW_WITH(), //throw with item the target, 
    TO_SWIM_IN(), 
    TO_BRUSH_TEETH(),//use particular item for brushing teeth 	
	
    
    /**
     * The leading underscore is part of the constant name, so any lookup by name has to include
     * it.
     */
    _TO_DRINK(), 
    _TO_PLAY_AT(),
    _TO_STUDY_AT(),
    _TO_PLAY_ON(),
    _TO_STUDY_ON(),
    _TO_SLEEP_IN(), 
    _HOME(), //an item is your own home - real, symbolic or virtual
    _TO_SWIM_INSIDE(),
    _HAS_INTERNET(),
    _TO_COOK_IN(),
    _TO_WASH_UP(),
    _LAY_DOWN_AT(),
    _TO_RUN_AROUND(),
	_TO_WASH_TOTALY(),//I can use an item to wash my body totally
	_TO_GO_ON_TOILET(),
	_TO_SHOP_IN(),
	_TO_EAT_IN(),
	_TO_DRINK_IN(),
	_TO_SEE_A_PLAY(),
	_TO_SEE_A_MOVIE(),
	_TO_BUILD_SHIPS(),
	_TO_SELL_GROCERIES(),
	_TO_STARE_AT(),
	_TO_WORK_AT(),
	_TO_WASH_WITH(),
	_FOOD_STORE(),
	TO_WEAR(),
	TO_PLAY_WITH(),
	EASY_GAME(),//I want to play some easy game
	DIFFICULT_GAME(),//I want to play something difficult
	_TO_HAVE_MASS_GATHERING_AT(),
	_TO_SEE_EXHIBITION_IN();
   
    //TODO, TO_DRINK, TO_SEE, TO_LISTEN, TO_EXPLORE
    
}
