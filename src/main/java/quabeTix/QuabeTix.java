package quabeTix;

/**
 * An end event of the decision making system: its type and the object it is about.
 */
public class QuabeTix {
	private final QuabeTixType type;
	/**
	 * The payload depends on the type: an action, an intention, or a list of intentions.
	 */
	private final Object object;

	public QuabeTix(QuabeTixType type, Object object) {
		this.type = type;
		this.object = object;
	}

	public QuabeTixType getType() {
		return type;
	}

	public Object getObject() {
		return object;
	}
}
