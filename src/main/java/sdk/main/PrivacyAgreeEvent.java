package sdk.main;

/**
 * EventBus message carrying the user's privacy choice from the consent screen to PrivacyService.
 */
public class PrivacyAgreeEvent {

    public final boolean agreed;

    public PrivacyAgreeEvent(boolean agreed) {
        this.agreed = agreed;
    }
}
