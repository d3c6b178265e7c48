package bot;

/**
 * Identifies what a performer held by the ActionManager does; no kind is defined yet.
 */
public enum Actions {
}
