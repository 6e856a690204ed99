package unnamed;

/** The time source a player runs on. */
public interface Clock {
}
