package unnamed;

/** The device's own encoder profiles, which the HDR backup provider (MultiRoleHolder kind 5) extends. */
public interface BaseProfilesProvider extends ProfilesProvider {
}
