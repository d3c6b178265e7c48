package telvaTor;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An item of the environment as the agent knows it: what it offers (affordances), how attractive
 * it is and where it is. The item parameters file holds one per item class, place or player.
 */
@SuppressWarnings("serial")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class EItem implements Serializable {
	public String name;
	public String classOfItem;
	public ItemCathegory cathegory;
	public MessageType type;
	/**
	 * The world object this item was last made from
	 */
	public transient Object item;
	/**
	 * Subtracted from the attractivity while the item is locked by a plan
	 */
	public int decreaseOfAttractivity = 0;

	/**
	 * Not written to the item parameters file, and set at run time.
	 */
	@XmlTransient
	private Location location;
	/**
	 * With field access, JAXB writes every non-transient field, private ones included. The
	 * transient world object is left out.
	 */
	private long id;
	private ArrayList<Affordance> affordances = new ArrayList<Affordance>();
	private int fadeout;
	private int basicAttractivity;
	private int attractivity;

	/**
	 * Locks the item, so that another plan will not use it: its attractivity drops by its basic
	 * attractivity, and recovers while the item is not perceived.
	 */
	public void decreaseAttractivity() {
		// Assigns rather than adds, so locking the item again does not lower it further.
		decreaseOfAttractivity = basicAttractivity;
	}

	/**
	 * Sets the given activity as the attractivity of the item's affordances of the given type.
	 */
	public void changeAffordaceActivity(int activity, AffordanceType type) {
		// Every affordance of that type is changed and counted. An item without one is unchanged.
		for (Affordance aff : affordances) {
			if (aff.type == type) {
				aff.attractivity = activity;
				aff.counter++;
			}
		}
	}

	/**
	 * A filled-in item with one affordance. Location, id and attractivity keep their defaults.
	 */
	public static EItem exampleItem() {
		EItem item = new EItem();
		item.name = "Apple";
		item.classOfItem = "XPickups.HealthPack";
		item.affordances.add(new Affordance(AffordanceType.TO_EAT));
		item.fadeout = 10;
		item.basicAttractivity = 15;
		return item;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The live list: changes made through it change the item.
	 */
	public ArrayList<Affordance> getAffordances() {
		return affordances;
	}

	/**
	 * Keeps its own copy of the list.
	 */
	public void setAffordances(ArrayList<Affordance> affordances) {
		// A null list throws a NullPointerException here.
		this.affordances = new ArrayList<Affordance>(affordances);
	}

	public int getFadeout() {
		return fadeout;
	}

	public void setFadeout(int fadeout) {
		this.fadeout = fadeout;
	}

	public int getBasicAttractivity() {
		return basicAttractivity;
	}

	public void setBasicAttractivity(int basicAttractivity) {
		this.basicAttractivity = basicAttractivity;
	}

	public int getAttractivity() {
		return attractivity;
	}

	public void setAttractivity(int attractivity) {
		this.attractivity = attractivity;
	}

	public String toString() {
		return name;
	}
}
