package unnamed;

/** Player identities; UNSET keys limits that apply to any player. */
public enum PlayerIds {
    UNSET
}
