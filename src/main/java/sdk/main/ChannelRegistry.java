package sdk.main;

/**
 * Registers the channel's own bridge modules; this build ships none.
 */
public class ChannelRegistry {

    private static final ChannelRegistry INSTANCE = new ChannelRegistry();

    public static ChannelRegistry getInstance() {
        return INSTANCE;
    }

    public void register() {
    }
}
