package standin;

import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Configuration;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BeginMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.translator.shared.events.MapPointListObtained;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the UT2004 game with its GameBots2004 server, in process. The world is read from a
 * map file whose lines are "navpoint ID X Y Z", "item ID CLASS X Y Z" or "player ID X Y Z"; bots
 * spawn at the first nav point. Each tick it moves every living bot toward its last Move target
 * at a fixed speed, then sends it a BeginMessage with the time, the nav point list on its first
 * tick, an update for every object it sees (within the view distance) or has just lost sight of,
 * and ItemPickedUp when it reaches an item. It prints each Configuration it gets.
 */
public class StandInServer {
	public static final double VIEW_DISTANCE = 2500;
	public static final double SPEED = 500;
	public static final double PICKUP_RADIUS = 50;

	private final LinkedHashMap<UnrealId, NavPoint> navPoints = new LinkedHashMap<>();
	private final List<Item> items = new ArrayList<>();
	private final List<Player> players = new ArrayList<>();
	private final List<Body> bodies = new ArrayList<>();
	private int time = 0;

	/**
	 * A bot's body in the world.
	 */
	public class Body {
		public final String name;
		public Location location;
		public double speed = 0;
		public Location target = null;
		final UT2004Bot bot;
		final HashSet<UnrealId> seen = new HashSet<>();
		final HashSet<UnrealId> touching = new HashSet<>();
		boolean started = false;

		Body(String name, Location location) {
			this.name = name;
			this.location = location;
			bot = new UT2004Bot(this);
		}

		public void command(Object command) {
			if (command instanceof Move)
				target = ((Move) command).getFirstLocation();
			else if (command instanceof Configuration)
				System.out.println(name + ": " + command);
		}
	}

	public StandInServer(String mapFile) {
		try {
			for (String line : Files.readAllLines(Paths.get(mapFile))) {
				String[] p = line.trim().split("\\s+");
				if (p.length < 5 || p[0].startsWith("#"))
					continue;
				UnrealId id = new UnrealId(p[1]);
				int n = p.length;
				Location location = new Location(Double.parseDouble(p[n - 3]), Double.parseDouble(p[n - 2]), Double.parseDouble(p[n - 1]));
				if (p[0].equals("navpoint"))
					navPoints.put(id, new NavPoint(id, location, false));
				else if (p[0].equals("item"))
					items.add(new Item(id, new ItemType(p[2]), location, false));
				else if (p[0].equals("player"))
					players.add(new Player(id, location, false));
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the map " + mapFile, e);
		}
	}

	/**
	 * Connects a new bot, spawned at the first nav point.
	 */
	public UT2004Bot connect(String name) {
		Body body = new Body(name, navPoints.values().iterator().next().getLocation());
		bodies.add(body);
		return body.bot;
	}

	/**
	 * Runs one tick for the living bots; false when none is left.
	 */
	public boolean tick() {
		if (bodies.stream().noneMatch(b -> b.bot.isAlive()))
			return false;
		time++;
		for (Body body : bodies) {
			if (!body.bot.isAlive())
				continue;
			body.speed = 0;
			if (body.target != null) {
				double distance = body.location.getDistance(body.target);
				body.speed = Math.min(SPEED, distance);
				body.location = distance <= SPEED ? body.target : new Location(
						body.location.x + (body.target.x - body.location.x) * SPEED / distance,
						body.location.y + (body.target.y - body.location.y) * SPEED / distance,
						body.location.z + (body.target.z - body.location.z) * SPEED / distance);
			}
			body.bot.deliver(new BeginMessage(time));
			if (!body.started)
				body.bot.deliver(new MapPointListObtained(new LinkedHashMap<>(navPoints)));
			for (NavPoint n : navPoints.values())
				if (isSeen(body, n.getId(), n.getLocation()))
					body.bot.deliver(new WorldObjectUpdatedEvent<>(new NavPoint(n.getId(), n.getLocation(), body.seen.contains(n.getId()))));
			for (Player p : players)
				if (isSeen(body, p.getId(), p.getLocation()))
					body.bot.deliver(new WorldObjectUpdatedEvent<>(new Player(p.getId(), p.getLocation(), body.seen.contains(p.getId()))));
			for (Item i : items) {
				if (isSeen(body, i.getId(), i.getLocation()))
					body.bot.deliver(new WorldObjectUpdatedEvent<>(new Item(i.getId(), i.getType(), i.getLocation(), body.seen.contains(i.getId()))));
				// Items never vanish in this stub, and a pickup is sent again each time the body
				// comes back within the radius, unlike UT2004, where a picked-up item is gone
				// until it respawns.
				if (body.location.getDistance(i.getLocation()) > PICKUP_RADIUS)
					body.touching.remove(i.getId());
				else if (body.touching.add(i.getId()))
					body.bot.deliver(new ItemPickedUp(i.getId(), i.getType(), i.getLocation()));
			}
			body.started = true;
		}
		return true;
	}

	/**
	 * Updates whether the body sees the object; true when an update is due: the object is seen,
	 * was just lost sight of, or this is the body's first tick.
	 */
	private boolean isSeen(Body body, UnrealId id, Location location) {
		// Sight here depends on distance alone, unlike UT2004, where walls and the bot's facing
		// also decide what it sees.
		boolean visible = body.location.getDistance(location) <= VIEW_DISTANCE;
		boolean changed = visible ? body.seen.add(id) : body.seen.remove(id);
		return visible || changed || !body.started;
	}
}
